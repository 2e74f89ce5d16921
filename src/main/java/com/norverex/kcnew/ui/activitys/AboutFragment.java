/*
 * Shows a one-time message dialog with confirm and cancel labels when the fragment's lazy data
 * load runs, using the host activity's dialog helper. Each of the dialog's three buttons and each
 * other lifecycle hook does nothing.
 */
package com.norverex.kcnew.ui.activitys;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norverex.kcnew.base.BaseActivity;
import com.norverex.kcnew.base.BaseFragment;
import com.norverex.kcnew.base.mvp.Presenter;
import com.norverex.kcnew.widget.dialog.DialogClickListener;

public class AboutFragment extends BaseFragment {

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    @Override
    protected void loadLazyData() {

        ((BaseActivity) getActivity()).showMessageDialogOnce("123", "确定", "取消", new DialogClickListener() {
            @Override
            public void doLeft() {

            }

            @Override
            public void doMiddle() {

            }

            @Override
            public void doRight() {

            }
        });
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is created, so no MVP layer sits behind this fragment.
        return null;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void doBusiness() {

    }
}
