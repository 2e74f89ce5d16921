/*
 * Transient, toast-like message: a centered, transparent window without background dimming shows
 * one text chosen by showTip. doBusiness schedules the dialog's own dismissal 1500 ms later.
 * showTip writes into a view bound in initView, so it has to be called after initView.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;

public class TipTopDialog extends IBaseDialog {

    private TextView showTextView;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;

    private OnClickListener confirmListener;

    @Override
    public int getLayoutResId() { return R.layout.dialog_tip_top; }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) { }

    public TipTopDialog(@NonNull Context context) {
        super(context);
    }
    public TipTopDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface  OnClickListener{
//        点击确定的回调方法
        void onConfirm();
    }

    public void showTip(int tipType) {
        // Types 1 to 3 take their text from string resources, 4 sets fixed text, and any other
        // value leaves the current text unchanged.
        switch (tipType) {
            case 1://置顶
                showTextView.setText(getContext().getResources().getString(R.string.top_success));
                break;
            case 2://添加
                showTextView.setText(getContext().getResources().getString(R.string.add_success));
                break;
            case 3://收藏
                showTextView.setText(getContext().getResources().getString(R.string.coll_success));
                break;
            case 4://未开放
                showTextView.setText("尚未开放");
            default:
                break;
        }
    }

    @Override
    public void initView(Bundle bundle, View view) {
        // Clearing the dim flag keeps the screen behind at full brightness while the tip is shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        // The back key does not close it, but an outside tap does, before the timed dismissal.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setAttributes(window.getAttributes());
        window.setFlags(32, 32);

        showTextView = (TextView) findViewById(R.id.show_text);
    }

    public void setConfirmListener(OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void doBusiness() {
        // The no-argument Handler uses the calling thread's Looper, so the delayed dismiss runs on
        // the thread that called doBusiness.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                //execute the task
                TipTopDialog.this.dismiss();
            }
        }, 1500);
    }

    @Override
    public void setListener() { }

    @Override
    public void onWidgetClick(View v) { }

}
