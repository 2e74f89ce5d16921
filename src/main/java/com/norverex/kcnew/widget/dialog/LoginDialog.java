/*
 * Shows a non-cancellable login progress dialog with a message, a progress bar and a close
 * control. setText and setProgress may be called before the views exist. Until then the values are
 * held in fields and applied once initView has found the views. After that, the setters write to
 * the views directly.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.widget.ScaleContainer;

public class LoginDialog extends IBaseDialog {

    private ScaleContainer closeContainer;

    private String text = "";
    private int progress = 0;

    private TextView textView;
    private ProgressBar progressBar;

    public LoginDialog(@NonNull Context context) {
        super(context);
    }

    public LoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * textView serves as the marker for both views because initView assigns textView and
     * progressBar together; once it is set, the progress field is no longer updated.
     */
    public void setProgress(int progress) {
        if (this.textView == null) {
            this.progress = progress;
        } else {
            this.progressBar.setProgress(progress);
        }
    }

    public void setText(String text) {
        if (this.textView == null) {
            this.text = text;
        } else {
            this.textView.setText(text);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        // Neither the back key nor an outside tap closes the dialog; only the close control or
        // dismissDialog does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LogUtils.log("LoginDialog", "mText: " + text + ",mProgress: " + progress);

        this.textView = (TextView) findViewById(R.id.tvText);
        this.progressBar = (ProgressBar)  findViewById(R.id.pbLoad);
        this.closeContainer = (ScaleContainer) findViewById(R.id.close);


        // Applies the text and progress stored before the views existed; for example, an earlier
        // setProgress(40) shows 40 here.
        this.textView.setText(text);
        this.progressBar.setProgress(progress);

    }

    @Override
    public void setListener() {
        closeContainer.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * 关闭弹框
     */
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_login;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }
}
