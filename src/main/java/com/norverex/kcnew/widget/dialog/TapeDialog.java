/*
 * Non-cancelable progress dialog with a text line, a progress bar and tip and jump buttons that
 * stay hidden until showTipContainer or showButtons reveals them. setText and setProgress may be
 * called before the views exist; they then store the value in fields, which initView applies once
 * the views are bound. The tip and close buttons just dismiss, while the jump button posts event
 * 1002 carrying a new TapeFragment and then dismisses.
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
import com.norverex.kcnew.ui.person.TapeFragment;
import com.norverex.kcnew.widget.ScaleContainer;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class TapeDialog extends IBaseDialog {

    private ScaleContainer tipContainer;
    private ScaleContainer jumpContainer;
    private ScaleContainer closeContainer;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Buffered values used only when setters are called before initView binds the views.
     */
    private int progress = 0;
    private String text = "";

    @Override
    public int getLayoutResId() { return R.layout.dialog_tape; }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) { }

    @Override
    public void doBusiness() { }

    public TapeDialog(@NonNull Context context) {
        super(context);
    }

    public TapeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showTipContainer() {
        // Touches the view directly, so it needs initView to have run first.
        tipContainer.setVisibility(View.VISIBLE);
    }

    public void showButtons() {
        tipContainer.setVisibility(View.VISIBLE);
        jumpContainer.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        // A null textView means initView has not run yet, so the value is buffered. After binding,
        // calls go straight to the views and the fields are no longer updated.
        if (textView == null) {
            this.progress = progress;
            return;
        }

        progressBar.setProgress(progress);
    }

    public void setText(String text) {
        if (textView == null) {
            this.text = text;
            return;
        }

        textView.setText(text);
    }

    @Override
    public void initView(Bundle bundle, View view) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LogUtils.d("LoginDialog", "mText: " + text + ",mProgress: " + progress);

        textView = (TextView) findViewById(R.id.tvText);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        tipContainer = (ScaleContainer) findViewById(R.id.mTip);
        jumpContainer = (ScaleContainer) findViewById(R.id.mJump);
        closeContainer = (ScaleContainer) findViewById(R.id.mClose);

        // Applies whatever was buffered by earlier setText or setProgress calls.
        textView.setText(text);
        progressBar.setProgress(progress);

        tipContainer.setOnClickListener(this);
        jumpContainer.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps their space in the layout, so revealing them later does
        // not shift the other views.
        tipContainer.setVisibility(View.INVISIBLE);
        jumpContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListener() {
        closeContainer.setOnClickListener(this);

        tipContainer.setOnClickListener(this);
        jumpContainer.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            // Tip and close share one path: both only dismiss.
            case R.id.mTip:
            case R.id.mClose:
                dismiss();
                break;

            case R.id.mJump:
                // The event is posted before dismiss, so subscribers get the fragment even though
                // the dialog then closes.
                EventBus.getDefault().post(new EventMessage<>(1002, new TapeFragment()));

                dismiss();
                break;

            default:
                break;
        }
    }

}
