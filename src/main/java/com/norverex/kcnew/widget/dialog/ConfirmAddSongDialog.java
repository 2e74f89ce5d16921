/*
 * Shows a single-message confirmation dialog with confirm, cancel and close buttons, whose text
 * comes from a numeric tip type or is given directly. initView finds the views. Callers then pick
 * the text with setTipType or setMessage and register an OnClickListener. Taps go through
 * onWidgetClick, which dismisses the dialog and reports confirm or cancel to that listener. Tip
 * types that hide the button area also start a three-second timer that dismisses the dialog on its
 * own.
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

/**
 * 二次确认提示弹窗
 */

public class ConfirmAddSongDialog extends IBaseDialog {


    /**
     * These view references are assigned only in initView, so setTipType and setMessage must not
     * be called before it has run, or they hit null fields.
     */
    private TextView cancelButton,confirmButton,messageText;
    private LinearLayout bgLayout;
    private ImageView closeButton;
    /**
     * Single receiver for confirm and cancel taps; each call to setConfirmListener replaces the
     * previous one, and it may stay null.
     */
    private OnClickListener listener;

    /**
     * Maps a tip type from 1 to 18 to a message; any other value leaves the text unchanged but
     * still runs the auto-dismiss check below. Types 1, 5, 7, 8, 9, 13 and 15 also hide bgLayout,
     * which turns the dialog into a short notice.
     */
    public void setTipType(int type) {
        switch (type) {
            case 1:
                messageText.setText(getContext().getResources().getString(R.string.confrim_addsong));
                bgLayout.setVisibility(View.GONE);
                break;
            case 2:
                messageText.setText(getContext().getResources().getString(R.string.go_myapp));
                break;
            case 3:
                messageText.setText(getContext().getResources().getString(R.string.go_toupin));
                break;
            case 4:
                messageText.setText(getContext().getResources().getString(R.string.go_nw_tv));
                break;
            case 5:
                messageText.setText(getContext().getResources().getString(R.string.go_usb_drive));
                bgLayout.setVisibility(View.GONE);
                break;
            case 6:
                messageText.setText(getContext().getResources().getString(R.string.is_update));
                break;
            case 7:
                messageText.setText(getContext().getResources().getString(R.string.play_limit));
                bgLayout.setVisibility(View.GONE);
                break;
            case 8:
                messageText.setText(getContext().getResources().getString(R.string.coll_repeat));
                bgLayout.setVisibility(View.GONE);
                break;
            case 9:
                messageText.setText(getContext().getResources().getString(R.string.coll_success));
                bgLayout.setVisibility(View.GONE);
                break;
            case 10:
                messageText.setText(getContext().getResources().getString(R.string.is_diaconnect));
                break;
            case 11:
                messageText.setText(getContext().getResources().getString(R.string.set_pw_tip));
                break;
            case 12:
                messageText.setText(getContext().getResources().getString(R.string.is_delete_coll));
                break;
            case 13:
                messageText.setText(getContext().getResources().getString(R.string.coll_limit));
                bgLayout.setVisibility(View.GONE);
                break;
            case 14:
                messageText.setText(getContext().getResources().getString(R.string.is_restart));
                break;
            case 15:
                messageText.setText(getContext().getResources().getString(R.string.confrim_load));
                bgLayout.setVisibility(View.GONE);
                break;
            case 16:
                // Types 16 to 18 set literal text rather than string resources.
                messageText.setText("是否删除本地歌曲？");
                break;
            case 17:
                messageText.setText("是否分享二维码到微信？");
                break;
            case 18:
                messageText.setText("没有权限将无法使用外部存储，是否重新获取权限？");
                break;
        }

        // The check reads the current visibility, not the type, so any call made while bgLayout is
        // hidden schedules a dismiss. Example: setTipType(9) hides it and the dialog closes 3000
        // ms later, while setTipType(6) on a dialog whose bgLayout is still visible schedules
        // nothing and waits for a button.
        if(bgLayout.getVisibility()==View.GONE){
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },3000);
        }
    }

    /**
     * Sets free text and hides bgLayout, but unlike setTipType it schedules no automatic dismiss.
     */
    public void setMessage(String message) {
        messageText.setText(message);
        bgLayout.setVisibility(View.GONE);
    }

    public interface OnClickListener{
        void onConfirm();
        void onCancel();
    }

    public void setConfirmListener(OnClickListener confirmListener){
        this.listener = confirmListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_confrim_addsong;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        // Removes the dimming behind the dialog and makes the window background transparent, so
        // only the centred layout's own drawing shows.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setAttributes(window.getAttributes());
        cancelButton = findViewById(R.id.cancel);
        closeButton=findViewById(R.id.close);
        confirmButton = findViewById(R.id.confirm);
        messageText = findViewById(R.id.show_text);
        bgLayout = findViewById(R.id.bg);
    }

    @Override
    public void setListener() {
        // All three buttons route to this dialog, and onWidgetClick tells them apart by view id.
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            // Dismisses before calling onConfirm, so the listener runs while the dialog is already
            // closing.
            case R.id.confirm:
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.cancel:
                // Cancel reports to the listener first and dismisses afterwards; both happen only
                // when a listener is set.
                if(listener!=null){
                    listener.onCancel();
                    dismiss();
                }
                break;
            // Close only dismisses and notifies no listener.
            case R.id.close:
                dismiss();
                break;
        }
    }

    public ConfirmAddSongDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmAddSongDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


}
