package com.norverex.kcnew.base.mvp;

/**
 * Holds the view that the screen attaches while it exists; the base screens attach and detach it.
 */
public class BasePresenter<V> {
    private volatile V view;

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        this.view = null;
    }

    protected V getView() {
        return view;
    }
}
