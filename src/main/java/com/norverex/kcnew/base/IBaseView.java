package com.norverex.kcnew.base;

import android.os.Bundle;
import android.view.View;

/**
 * The steps a base screen runs once its layout exists: data, views, listeners, then business.
 * Clicks on views that use the screen as listener arrive in onWidgetClick.
 */
public interface IBaseView extends View.OnClickListener {
    int getLayoutResId();

    void initData(Bundle bundle);

    void initView(Bundle savedInstanceState, View contentView);

    void setListener();

    void doBusiness();

    void onWidgetClick(View view);
}
