/*
 * Fragment-based notice with a single confirm view: clicking it calls the optional
 * OnItemClickListener and then dismisses. Window styling is applied in loadLazyData through
 * getDialog(): not cancelable, transparent background, centered, and a fixed px_514 by px_216
 * size.
 */
package com.norverex.kcnew.widget.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseFragmentDialog;

public class RetryDialog extends IBaseFragmentDialog {

    TextView confirmView;

    private OnItemClickListener clickListener;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_retry;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        confirmView = (TextView) findViewById(R.id.confirm);
    }

    @Override
    protected void loadLazyData() {

        // Neither the back key nor an outside tap closes it, so the confirm view is the only way
        // out.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        Window win = getDialog().getWindow();
        win.setBackgroundDrawableResource(R.color.color_00000000);
        win.setGravity(Gravity.CENTER);
        // Width and height come from dimension resources, so the size follows the px_514 and
        // px_216 values rather than the content.
        win.setLayout(getResources().getDimensionPixelSize(R.dimen.px_514),
                getResources().getDimensionPixelSize(R.dimen.px_216));
        win.setAttributes(win.getAttributes());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }


    public interface OnItemClickListener {
        void onClick();
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void setListener() {
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        int id = view.getId();
        if (id == R.id.confirm) {
            // The listener is optional; with none set, the click only dismisses.
            if (null != clickListener) {
                clickListener.onClick();
            }
            dismiss();
        }
    }

}
