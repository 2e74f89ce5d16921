/*
 * Shows a centered dialog with a package description and a payment QR code. The caller constructs
 * it with the package fields, calls loadPayQrCode to fill in the text and the code, and then shows
 * it. For a package id of -1, the QR code encodes a recharge page URL built locally from the
 * device key. For any other id, it encodes a pay URL fetched from BoxApi. While attached, the
 * dialog listens on EventBus and closes on either of two codes; it unregisters when detached from
 * its window.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.entity.payQRInfo;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.QrCodeUtils;
import com.norverex.kcnew.wxapi.ToastHelper;

import net.callback.PayQRInfoCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event2.EventMessage;

/**
 * Description:二维码实时充值dialog
 */
public class BuyPayDialog extends IBaseDialog {
    /**
     * Set from the constructor's first argument. A value of -1 selects the locally built recharge
     * URL in loadPayQrCode.
     */
    int packageId;
    String packageName;
    /**
     * Set from the constructor's number argument. It is added to giveNumber for the displayed
     * count and sent with the purchase request.
     */
    int amount;
    int giveNumber;
    /**
     * Chooses the description text. 0 and 1 use the two buy_way strings, 2 shows the package name,
     * and any other value leaves the text as laid out.
     */
    int PackageType;
    private RelativeLayout close;

    private TextView chongzhifangshi;
    private ImageView erweima;
    String extra;
    /**
     * Last pay URL received from the server; it stays empty until a purchase response with data
     * arrives.
     */
    String tudizhi = "";
    /**
     * Parameters are stored under different names: amount becomes packageId and number becomes
     * amount.
     */
    public BuyPayDialog(@NonNull Context context, int amount, String name, int number, int giveNumber, int buyType) {
        super(context);
        this.packageId = amount;
        this.packageName = name;
        this.amount = number;
        this.giveNumber = giveNumber;
        this.PackageType = buyType;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(Bundle savedInstanceState, View view) {
        // The back key may cancel the dialog, but a tap outside may not.
        this.setCancelable(true);
        //点击空白区域是否取消
        this.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //设置背景透明
        window.setBackgroundDrawableResource(R.color.color_00000000);

        // Moves the window down from its centered position by the px_70 dimension.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = getContext().getResources().getDimensionPixelSize(R.dimen.px_70);
        window.setAttributes(lp);

        close = (RelativeLayout) findViewById(R.id.close);
        chongzhifangshi = (TextView) findViewById(R.id.taocan);

        erweima = (ImageView) findViewById(R.id.qr);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 设置控件监听事件
     */
    @Override
    public void setListener() {
        close.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {
        // Registration happens here and is undone in onDetachedFromWindow. The guard avoids
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 处理控件的点击事件
     *
     * @param view 点击的View
     */
    @Override
    public void onWidgetClick(View view) {
        //关闭二维码
        dismiss();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_buy_pay;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(EventMessage event) {
        switch (event.getCode()) {
            case 1036:
                this.dismiss();
                break;
            case 1037:
                this.dismiss();
                break;
        }
    }

    /**
     * 显示套餐说明并加载支付二维码
     */
    public void loadPayQrCode() {
        LogUtils.n("tag", "number: " + amount + "giveNumber: " + giveNumber);
        // The integer sum is computed before the string is appended. Example: amount 10 and
        // giveNumber 2 show 12 followed by the buy_way string.
        if (PackageType == 0) {
            chongzhifangshi.setText(amount + giveNumber + appContext.getResources().getString(R.string.buy_way_first));
        } else if (PackageType == 1) {
            chongzhifangshi.setText(amount + giveNumber + appContext.getResources().getString(R.string.buy_way_second));
        } else if (PackageType == 2) {
            chongzhifangshi.setText(packageName);
        }

        // For -1, the recharge-code page URL is built from baseUrl and the device key and encoded
        // at 300 by 300 pixels without a network call. This matches the -1 id given to the
        // recharge-code entry in BuyDialog.
        if (packageId == -1) {
            erweima.setImageBitmap(QrCodeUtils.createQrBitmap(ApiConfig.baseUrl + "/page/mall/czCodeUrl?ktvBoxId=" + KTVControlUtils.getInstance().getDeviceKey(), 300, 300, null));
        } else {
            // For any other id, the server is asked for a pay URL for packageId and amount. The QR
            // code is drawn from payUrl only when the response and its data are present. A missing
            // body or a failed call shows an error toast, and the image keeps what the layout
            // shows.
            BoxApi.getInstance().purchasePackage(new PayQRInfoCallback() {
                @Override
                public void onResponse(payQRInfo mPayQr, int id) {
                    if (mPayQr != null && mPayQr.getData() != null) {
                        tudizhi = mPayQr.getData().getPayUrl();
                        erweima.setImageBitmap(QrCodeUtils.createQrBitmap(tudizhi, 300, 300, null));
                    } else {
                        ToastHelper.showShort(getContext().getResources().getString(R.string.erweimacuowu));
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastHelper.showShort(getContext().getResources().getString(R.string.erweimacuowu));
                }
            }, packageId, amount);
        }

    }
}
