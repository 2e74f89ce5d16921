/*
 * Collects a recharge code, submits it through BoxApi and, on a reply that carries data, updates
 * the cached box parameters (state, expiry date, remaining count). It then persists those
 * parameters as JSON under "key_parameter", posts event 1037 and closes. The dialog registers
 * itself on the default EventBus in doBusiness and unregisters when it is detached from its
 * window. While it is registered it closes on event code 1036 or 1037, so its own success post
 * also reaches it. setListener and doBusiness dereference views bound in initView, so initView has
 * to run before them.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.entity.ReportSong;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.KeyboardUtils;
import com.norverex.kcnew.widget.ScaleContainer;

import event2.EventMessage;

import net.callback.ReportSongCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeCodeDialog extends IBaseDialog {

    private RelativeLayout closeLayout;
    private EditText inputText;
    private ScaleContainer completeButton;

    public RechargeCodeDialog(@NonNull Context context) {
        super(context);
    }

    public RechargeCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RechargeCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public int getLayoutResId() { return R.layout.dialog_recharge_code; }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) { }

    @Override
    public void doBusiness() {
        // The check stops a repeated doBusiness call from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Shows the soft keyboard after a delay and focuses the field, so the user can type the
        // code at once.
        KeyboardUtils.showKeyboardDelayed(inputText);
        inputText.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {
        int messageCode = message.getCode();
        switch (messageCode) {
            case 1036:
                dismiss();
                break;

            case 1037: // 充值成功
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void initView(Bundle bundle, View view) {
        // The back key may cancel the dialog, but a tap outside does not, so a stray touch cannot
        // discard a half-typed code.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.color_00000000);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window stays centered by gravity, and lp.y shifts it vertically by the px_70
        // dimension.
        lp.y = getContext().getResources().getDimensionPixelSize(R.dimen.px_70);
        window.setAttributes(lp);

        closeLayout = (RelativeLayout) findViewById(R.id.mClose);
        inputText = (EditText) findViewById(R.id.etText);
        completeButton = (ScaleContainer) findViewById(R.id.mComplete);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in doBusiness, so the bus stops referencing a dialog that
        // is no longer shown.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListener() {
        closeLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.mClose:
                dismiss();
                break;

            case R.id.mComplete:
                // The code is sent exactly as typed; an empty field is passed on as an empty
                // string.
                String code = inputText.getText().toString();

                BoxApi.getInstance().recharge(new ReportSongCallback() {
                    @Override
                    public void onResponse(ReportSong response, int id) {
                        if (response != null && response.getData() != null) {
                            // Remaining count is total minus used; for example, total 30 and
                            // number 12 give 18, which is stored as the string "18".
                            int remainDays = response.getData().getTotalNumber() - response.getData().getNumber();
                            KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setBoxstate(response.getData().getStatus());
                            KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setExpiredate(response.getData().getExpiredate());
                            KTVControlUtils.getInstance().getLogInfo().getData().getParameters().setRemainday(remainDays + "");

                            // Serializing the whole login info after its parameters change keeps
                            // the persisted copy matching the in-memory one.
                            String values = new Gson().toJson(KTVControlUtils.getInstance().getLogInfo());
                            SpUtils.getInstance().put("key_parameter", values, true);

                            Toast.makeText(appContext, "充值成功", Toast.LENGTH_SHORT).show();
                            // Other subscribers learn of the recharge from this event; this dialog
                            // receives it too and is also dismissed directly below.
                            EventBus.getDefault().post(new EventMessage<>(1037));

                            RechargeCodeDialog.this.dismiss();
                        }
                        else {
                            // Without data, the server's message is shown and the dialog stays
                            // open for another attempt.
                            Toast.makeText(appContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request failures show a generic failure toast and leave the dialog open.
                        Toast.makeText(appContext, "充值失败", Toast.LENGTH_SHORT).show();
                    }
                }, code);
                break;

            default:
                break;
        }
    }

}
