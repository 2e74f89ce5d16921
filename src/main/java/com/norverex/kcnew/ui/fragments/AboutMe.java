/*
 * A mostly static page fragment whose only behaviour is its back icon: a click lets a hosting
 * HomeActivity call updateVideoScale, then triggers the activity's back press.
 */
package com.norverex.kcnew.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norverex.kcnew.R;
import com.norverex.kcnew.base.BaseFragment;
import com.norverex.kcnew.base.mvp.BasePresenter;
import com.norverex.kcnew.ui.activitys.HomeActivity;

public class AboutMe extends BaseFragment {

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is returned and initPresenter does nothing, so this page has no MVP layer.
        return null;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.about_me;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
    }

    @Override
    public void initView(Bundle bundle, View view) {
        // The fragment itself is passed as the back icon's click listener.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void doBusiness() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onWidgetClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // When the fragment is detached, getActivity is null and the click is simply ignored.
            if (getActivity() != null) {
                // let the home screen react before this page is closed
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).updateVideoScale();
                }
                // The back press closes the page only after any scale update has run.
                getActivity().onBackPressed();
                return;
            }
            return;
        }
    }
}
