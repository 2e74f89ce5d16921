package com.norverex.kcnew.base.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Creates the screen's presenter and attaches the screen to it while the screen exists.
 */
public abstract class MVPBaseActivity extends AppCompatActivity {
    private BasePresenter presenter;

    protected BasePresenter createPresenter() {
        return null;
    }

    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePresenter basePresenter = getPresenter();
        if (basePresenter != null && this instanceof IView) {
            basePresenter.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        BasePresenter basePresenter = getPresenter();
        if (basePresenter != null) {
            basePresenter.detach();
        }
        super.onDestroy();
    }
}
