/*
 * Declares an MVP view type that adds no methods to IView, so code can depend on it by type alone.
 */
package com.norverex.kcnew.ui.views;

import com.norverex.kcnew.base.mvp.IView;

public interface IHomeView extends IView {
}
