package com.norverex.kcnew.base.mvp;

/**
 * What every screen offers its presenter: a short message and closing itself.
 */
public interface IView {
    void toast(String msg);

    void finishself();
}
