/*
 * Shows one package's price label and lets the user pick one of four payment rows, then starts the
 * flow for that row when the confirm container is tapped. The base dialog builds it through
 * getLayoutResId, initView (binds views and places the window), setListener and doBusiness
 * (subscribes to EventBus). Row clicks only update selectedType and the highlight. The confirm
 * click reads selectedType and either calls WxHelper, posts a signed Alipay order string as event
 * 2045, opens a tip dialog, or hands off to BuyPayDialog. Events 1036 and 1037 close the dialog,
 * and the subscription ends in onDetachedFromWindow.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.entity.BuyInfo;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.SignUtils;
import com.norverex.kcnew.widget.ScaleContainer;
import com.norverex.kcnew.wxapi.WxHelper;

import crypto.AlipaySigner;

import event2.EventMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectDialog extends IBaseDialog {
    private ScaleContainer closeButton;
    private  ScaleContainer selectContainer;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout,thirdLayout,fourthLayout;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView comboText;
    /**
     * Chosen payment row, from 1 for rlFirst to 4 for rlFourth; only the row click cases change
     * it. It starts at 1 to match the first-row highlight that refreshPlanView applies.
     */
    private int selectedType = 1;

    /**
     * Set once in the constructor and read by every label and payment branch without a null check,
     * so callers must pass a non-null package.
     */
    private final BuyInfo.DataBean.PackagesBean.PackageValuationBean packageData;

    public PaySelectDialog(@NonNull Context context,BuyInfo.DataBean.PackagesBean.PackageValuationBean data) {
        super(context);
        this.packageData = data;
        LogUtils.log("支付1","data： "+ packageData);
    }

    @Override
    public void setListener() {
        closeButton.setOnClickListener(this);
        selectContainer.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        fourthLayout.setOnClickListener(this);
    }

    /**
     * Runs on the main thread because dismiss touches the UI. Only codes 1036 and 1037 close the
     * dialog, and events arrive only between doBusiness and onDetachedFromWindow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(EventMessage event) {
        int code = event.getCode();
        switch (code) {
            case 1036:
            case 1037:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the package label and highlights the first row, so it must run after initView has
     * bound comboText and firstLayout. For valuation types 0 and 1 the label is the paid count
     * plus the bonus count followed by a unit string, for example endTime 30 and giveNumber 5 give
     * "35" plus buy_way_first. Type 2 shows the package name, and any other type leaves the label
     * as it was.
     */
    public void refreshPlanView(){
        LogUtils.log("支付2","data： "+ packageData);
        int number = packageData.getEndTime();
        int type = packageData.getValuationType();
        int giveNumber = packageData.getGiveNumber();
        String couponName = packageData.getName();
        LogUtils.log("tag","number: " + number + "giveNumber: " + giveNumber);
        if (type == 0){
            comboText.setText((number + giveNumber) + appContext.getResources().getString(R.string.buy_way_first));
        }else if (type == 1){
            comboText.setText((number + giveNumber) + appContext.getResources().getString(R.string.buy_way_second));
        }else if (type == 2){
            comboText.setText(couponName);
        }
        firstLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_selected));
        firstText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
    @Override
    public void doBusiness() {
        // greenrobot EventBus throws when the same subscriber registers twice, so the check keeps
        // a repeated doBusiness call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.log("支付4","data： "+ packageData);
    }

    @Override
    public void initView(Bundle savedInstanceState,View mContentView) {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // 居中显示
        window.setGravity(Gravity.CENTER);
        // 设置window背景
        window.setBackgroundDrawableResource(R.color.color_00000000);
        // 获取window的默认属性对象
        WindowManager.LayoutParams params = window.getAttributes();
        // With CENTER gravity, y moves the window away from the vertical center by the px_70
        // dimension rather than placing it at an absolute position.
        params.y = getContext().getResources().getDimensionPixelSize(R.dimen.px_70);

        // The changed y only takes effect once the attributes are written back to the window.
        window.setAttributes(params);
        closeButton=findViewById(R.id.close);
        comboText =findViewById(R.id.taocan);
        selectContainer = findViewById(R.id.mSelect);

        firstLayout = findViewById(R.id.rlFirst);
        secondLayout = findViewById(R.id.rlSecond);
        thirdLayout = findViewById(R.id.rlThird);
        fourthLayout = findViewById(R.id.rlFourth);

        firstText = findViewById(R.id.tvFirst);
        secondText = findViewById(R.id.tvSecond);
        thirdText = findViewById(R.id.tvThird);
        fourthText = findViewById(R.id.tvFourth);

        LogUtils.log("支付3","data： "+ packageData);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_pay_select;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in doBusiness so a closed dialog no longer receives pay
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Row clicks only record the choice and restyle. Payment starts only on the mSelect container
     * and uses whatever selectedType holds at that moment.
     */
    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.mSelect: {
                // WeChat branch: the inner break below leaves the switch early, which has the same
                // effect as the shared break after the block.
                if (selectedType == 1) {
                    int id = packageData.getId();
                    String name = packageData.getName();
                    int type = packageData.getValuationType();
                    int number = packageData.getEndTime();
                    int giveNumber = packageData.getGiveNumber();
                    String body = "";//body购买的套餐名称
                    String product_id = id + "";//套餐id
                    String total_fee = packageData.getPrice();//费用
                    // An empty price string falls back to the valuation price, so total_fee always
                    // goes through the same parsing below.
                    if (total_fee.equals("")){
                        total_fee = packageData.getValuationPrice().toString();
                    }
                    // Uses the same label rule as refreshPlanView, so the order description
                    // matches what the dialog showed.
                    if (type == 0){
                        body = (number + giveNumber) + appContext.getResources().getString(R.string.buy_way_first);
                    }else if (type == 1){
                        body = (number + giveNumber) + appContext.getResources().getString(R.string.buy_way_second);
                    }else if (type == 2){
                        body = name;
                    }
                    LogUtils.log("微信支付", "body: " + body + ",product_id: " + product_id + ",total_fee: " + total_fee);
                    // The amount is sent in hundredths, multiplied by 100 and floored, for example
                    // "25.5" becomes 2550. The last argument is endTime alone, without the bonus
                    // count. A non-numeric price makes Double.parseDouble throw a
                    // NumberFormatException.
                    WxHelper.pay(body, product_id, (int)Math.floor(Double.parseDouble(total_fee)*100) + "", number + "");
                    break;
                } else if (selectedType == 2) {
                    //支付宝支付
                    int id = packageData.getId();
                    // Alipay branch: it builds its own body and does not reuse the label text.
                    String name = packageData.getName();
                    int type = packageData.getValuationType();
                    int number = packageData.getEndTime();
                    int giveNumber = packageData.getGiveNumber();
                    String product_id = id + "";//套餐id
                    String total_fee = packageData.getPrice();//费用
                    if (total_fee.equals("")){
                        total_fee = packageData.getValuationPrice().toString();
                    }

                    // These values are joined with product id and count into a pipe-separated
                    // body, in the fixed order openId, product_id, number, machineId, productName.
                    String productName = SignUtils.getProductName();
                    String machineId = KTVControlUtils.getInstance().getDeviceKey();
                    String openId = "";
                    String wechatData = SpUtils.getInstance().getString("key_wechat_data", "");
                    // An empty or malformed stored value makes the JSONObject constructor throw,
                    // and a missing "unionid" makes getString throw. Either way the exception is
                    // caught and openId stays empty, so the body then starts with "|".
                    try {
                        JSONObject jsonObj = new JSONObject(wechatData);
                        openId = jsonObj.getString("unionid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String body = openId + "|" + product_id + "|" + number + "|" + machineId + "|" + productName;
                    LogUtils.log("支付宝支付", "body: " + body + ",product_id: " + product_id + ",total_fee: " + total_fee);
                    Map params = AlipaySigner.buildOrderParam("YOUR_ALIPAY_APP_ID", true, total_fee, body);
                    // The unsigned order string is built from params first, and the signature over
                    // the same params is appended after it as one more "&" segment.
                    String  orderinfo = AlipaySigner.toOrderString(params);
                    Log.d("支付宝支付","orderParam: " + orderinfo);
                    Log.d("支付宝支付", "rsa2: " + true);
                    orderinfo += "&" + AlipaySigner.signOrder(params, "YOUR_RSA2_PRIVATE_KEY", true);
                    // The finished order string leaves this dialog only through event 2045. This
                    // branch does not dismiss the dialog.
                    EventBus.getDefault().post(new EventMessage<>(2045, orderinfo));
                } else if (selectedType == 3) {
                    // Option 3 opens a tip dialog on top and leaves this one open.
                    TipTopDialog dialog = new TipTopDialog(appContext, R.style.dialog_fragment_style);
                    dialog.showTip(4);
                    dialog.show();
                }else if (selectedType == 4){
                    // Option 4 passes the package fields to BuyPayDialog, starts loading its QR
                    // code and shows it before closing this dialog, so only one payment dialog
                    // stays visible.
                    BuyPayDialog dialog = new BuyPayDialog(getContext(), packageData.getId(), packageData.getName(), packageData.getEndTime(), packageData.getGiveNumber(), packageData.getValuationType());
                    dialog.loadPayQrCode();
                    dialog.show();
                    dismiss();
                }
            }
            break;
            // Each row case sets selectedType and then rewrites all four backgrounds and
            // typefaces, which keeps exactly one row highlighted. A new row would need a line in
            // every case.
            case R.id.rlFirst: {
                selectedType = 1;
                firstLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_selected));
                secondLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                thirdLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                fourthLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));

                firstText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                secondText.setTypeface(Typeface.DEFAULT);
                thirdText.setTypeface(Typeface.DEFAULT);
                fourthText.setTypeface(Typeface.DEFAULT);
            }
            break;
            case R.id.rlSecond: {
                selectedType = 2;
                firstLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                secondLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_selected));
                thirdLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                fourthLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));

                firstText.setTypeface(Typeface.DEFAULT);
                secondText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                thirdText.setTypeface(Typeface.DEFAULT);
                fourthText.setTypeface(Typeface.DEFAULT);
            }
            break;
            case R.id.rlThird: {
                selectedType = 3;
                firstLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                secondLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                thirdLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_selected));
                fourthLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));

                firstText.setTypeface(Typeface.DEFAULT);
                secondText.setTypeface(Typeface.DEFAULT);
                thirdText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                fourthText.setTypeface(Typeface.DEFAULT);
            }
            break;
            case R.id.rlFourth: {
                selectedType = 4;
                firstLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                secondLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                thirdLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_not_selected));
                fourthLayout.setBackground(appContext.getResources().getDrawable(R.drawable.pay_selected));

                firstText.setTypeface(Typeface.DEFAULT);
                secondText.setTypeface(Typeface.DEFAULT);
                thirdText.setTypeface(Typeface.DEFAULT);
                fourthText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            break;
            default:
                break;
        }
    }
}
