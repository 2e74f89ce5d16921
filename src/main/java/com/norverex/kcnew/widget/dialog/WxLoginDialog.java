/*
 * A dialog fragment that shows a WeChat login QR code. doBusiness registers it with EventBus and
 * shows the QR image cached in SpUtils as Base64. If nothing is cached, it asks WeChatLoginHelper
 * for a new code. onMessageEvent handles the result: code 2028 carries the image bytes, which are
 * shown and cached, and code 2030 carries an error message, which is shown with an error image.
 * Tapping the QR asks for a new code, and onDismiss unregisters from EventBus.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.base.IBaseFragmentDialog;
import com.norverex.kcnew.wxapi.WeChatLoginHelper;

import event2.EventMessage;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WxLoginDialog extends IBaseFragmentDialog {

    private RelativeLayout closeLayout;
    private ImageView qrImage;
    private TextView tipText;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        closeLayout = (RelativeLayout) findViewById(R.id.close);
        qrImage = (ImageView) findViewById(R.id.qr);
        tipText = (TextView) findViewById(R.id.taocan);

    }

    @Override
    public void setListener() {
        closeLayout.setOnClickListener(this);
        qrImage.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_wx_login;
    }

    @Override
    public void doBusiness() {
        // The isRegistered check stops a second register call if doBusiness runs again while the
        // fragment is still subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String walletString = SpUtils.getInstance().getString("key_wechat_login", "");
        LogUtils.d("扫描登录二维码", "imageString: " + walletString);
        // The default "" means no QR image has been cached, so a new one is requested and the
        // events below fill in the image.
        if (walletString.equals("")) {
            WeChatLoginHelper.requestAccessToken();
            tipText.setText("获取微信登录二维码中,请稍后");
        } else {
            // Reverses the Base64.DEFAULT encoding done when the bytes were cached in the 2028
            // case, giving back the same image bytes.
            byte[] data = Base64.decode(walletString, Base64.DEFAULT);
            LogUtils.d("扫描登录二维码", "data: " + data.length);
            Bitmap bitmap = WeChatLoginHelper.decodeBitmap(data);
            Glide.with(PcApplication.getApplication()).load(bitmap).into(qrImage);
            tipText.setText("请使用微信扫码登录\n(如出错,请点击二维码刷新)");
        }
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.qr:
                // The new image arrives through the 2028 event and then replaces the cached one.
                WeChatLoginHelper.requestAccessToken();
                tipText.setText("获取微信登录二维码中...");
                break;
        }
    }

    /**
     * Runs on the main thread, so the Glide and TextView updates happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.getCode()) {
            case 2028:
                byte[] data = (byte[]) event.getData();
                Bitmap bitmap = WeChatLoginHelper.decodeBitmap(data);
                Glide.with(PcApplication.getApplication()).load(bitmap).into(qrImage);
                tipText.setText("请使用微信扫码登录\n(如出错,请点击二维码刷新)");
                // The bytes are cached as Base64 text so that the next doBusiness can show the
                // code without requesting a new one.
                String qrCode = new String(Base64.encode(data, Base64.DEFAULT));
                SpUtils.getInstance().put("key_wechat_login", qrCode);
                break;
            case 2030:
                // If the event carries null data, toString throws, and the exception is logged
                // before the image or text changes.
                try {
                    String msg = event.getData().toString();
                    Glide.with(PcApplication.getApplication()).load(R.drawable.qr_error).into(qrImage);
                    tipText.setText("获取二维码失败，请点击重新获取(" + msg + ")");
                } catch (Exception e) {
                    LogUtils.e("个人", "二维码e: " + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected void loadLazyData() {
        // Back presses still close the dialog, but touches outside the window do not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setGravity(Gravity.CENTER);
        // Fixes the window to the px_600 by px_467 dimension resources, centred on a transparent
        // background.
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.px_600), getResources().getDimensionPixelSize(R.dimen.px_467));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Balances the registration made in doBusiness, so the dismissed dialog no longer receives
        // QR events.
        EventBus.getDefault().unregister(this);
    }
}
