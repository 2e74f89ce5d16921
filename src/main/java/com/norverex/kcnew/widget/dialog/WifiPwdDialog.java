/*
 * A dialog that asks for a Wi-Fi password and passes a non-empty entry to the listener set through
 * setConfirmListener, then closes itself. The cancel and close buttons just dismiss it. initView
 * removes the dim behind the window, gives it a transparent background and centres it.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;

public class WifiPwdDialog extends IBaseDialog {

    private EditText passwordEdit;
    private TextView confirmButton,cancelButton;
    private ImageView closeButton;
    private OnClickListener confirmListener;

    public WifiPwdDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // setCanceledOnTouchOutside(true) also makes the platform Dialog cancelable again, so
        // after these two calls both back presses and outside touches cancel it.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.color_00000000);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        passwordEdit=(EditText)findViewById(R.id.ed);
        cancelButton= (TextView) findViewById(R.id.cancel);
        closeButton= (ImageView) findViewById(R.id.close);
        confirmButton= (TextView) findViewById(R.id.confirm);

    }

    @Override
    public void setListener() {
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_wifi_pwd;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
            case R.id.close:
                dismiss();
                break;
            case R.id.confirm:
                // With no listener, or with an empty field, the click is ignored and the dialog
                // stays open. The text is read again when it is passed on.
                if(confirmListener!=null&&!TextUtils.isEmpty(passwordEdit.getText().toString())){
                    confirmListener.onConfirm(passwordEdit.getText().toString());
                    dismiss();
                }
                break;

        }
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void setConfirmListener(OnClickListener listener){
        confirmListener=listener;

    }


    public interface OnClickListener{
        void onConfirm(String pwd);
    }

}
