/*
 * Extends IView with two setState overloads: one takes a message, the other takes a message and a
 * second string.
 */
package com.norverex.kcnew.ui.views;

import com.norverex.kcnew.base.mvp.IView;

public interface IWelcomView extends IView {
    void setState(String msg);
    void setState(String msg, String show);
}
