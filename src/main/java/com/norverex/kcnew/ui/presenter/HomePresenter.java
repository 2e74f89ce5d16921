/*
 * Presenter bound to IHomeView that adds nothing to the base Presenter class.
 */
package com.norverex.kcnew.ui.presenter;

import com.norverex.kcnew.base.mvp.Presenter;
import com.norverex.kcnew.ui.views.IHomeView;

public class HomePresenter extends Presenter<IHomeView> {
}
