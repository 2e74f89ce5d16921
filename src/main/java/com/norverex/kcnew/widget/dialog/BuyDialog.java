/*
 * Shows a centered purchase dialog that lists paid packages in a horizontal list, with a
 * recharge-code entry placed first. doBusiness registers with EventBus and asks BoxApi for channel
 * data. The response is flattened into the shared valuations list, and setupPackageList then
 * builds the adapter from that list. Tapping an entry closes this dialog and opens the next step:
 * RechargeCodeDialog for the first entry, BuyPayDialog with a QR code on large screens, or
 * PaySelectDialog otherwise. Either of two EventBus codes dismisses it, and dismissing it
 * unregisters it from EventBus.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.adapter.BuyMiniAdapter;
import com.norverex.kcnew.base.IBaseFragmentDialog;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.entity.BuyInfo;
import com.norverex.kcnew.utils.KeyboardUtils;
import com.norverex.kcnew.widget.ScaleContainer;
import com.norverex.kcnew.wxapi.ToastHelper;
import com.norverex.kcnew.wxapi.WxHelper;

import java.util.ArrayList;
import java.util.List;

import net.callback.BuyInfoCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event2.EventMessage;

public class BuyDialog extends IBaseFragmentDialog {
    private BuyMiniAdapter adapter;

    private RelativeLayout close;
    private ScaleContainer btnToLeft;
    private ScaleContainer btnToRight;
    private RecyclerView recyclerView;
    /**
     * Flattened package valuations that back the adapter. Index 0 is the recharge-code entry
     * inserted by setupPackageList, so adapter positions map one-to-one onto this list.
     */
    private final List<BuyInfo.DataBean.PackagesBean.PackageValuationBean> valuations = new ArrayList<>();


    @Override
    protected void loadLazyData() {
        setCancelable(false);
        //点击空白区域是否取消
        this.getDialog().setCanceledOnTouchOutside(true);

        Window window = this.getDialog().getWindow();
        // The window background is transparent so only the layout draws, and the window is fixed
        // to the px_1400 by px_800 dimension resources instead of wrapping its content.
        window.setBackgroundDrawableResource(R.color.color_00000000);
        //设置背景布局居中对其
        window.setGravity(Gravity.CENTER);
        //设置窗口布局
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.px_1400), getResources().getDimensionPixelSize(R.dimen.px_800));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_buy;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        close = (RelativeLayout) findViewById(R.id.close);
        btnToLeft = (ScaleContainer) findViewById(R.id.btnToLeft);
        btnToRight = (ScaleContainer) findViewById(R.id.btnToRight);
    }


    /**
     * Builds the horizontal list from valuations, which must already hold the server entries. It
     * prepends the recharge-code entry, so calling it again without the valuations.clear() in
     * doBusiness would insert that entry twice. Each call creates a new adapter.
     */
    private void setupPackageList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 首项为充值码入口
        BuyInfo.DataBean.PackagesBean.PackageValuationBean packageValuationBean = new BuyInfo.DataBean.PackagesBean.PackageValuationBean();
        packageValuationBean.setGiveNumber(0);
        packageValuationBean.setName(getResources().getString(R.string.chongzhima));
        packageValuationBean.setDiscount("");
        packageValuationBean.setValuationPrice(0.0);
        packageValuationBean.setPrice("");
        packageValuationBean.setId(-1);
        packageValuationBean.setValuationType(2);
        valuations.add(0, packageValuationBean);

        adapter = new BuyMiniAdapter(R.layout.item_buy, valuations);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // isTablet chooses the payment flow; isTest only feeds the log line.
                // WxHelper.register runs on every tap, before any pay dialog is created.
                Boolean isTablet = KeyboardUtils.isLargeScreen(getContext());
                Boolean isTest = ApiConfig.baseUrl.indexOf("czserver01") != -1;
                WxHelper.register(getContext());
                LogUtils.n("设备类型", "isTablet: " + isTablet + ",test: " + isTest);

                // Each branch shows the next dialog before dismissing this one, and the dismissal
                // also unregisters this dialog from EventBus through onDismiss.
                if (position == 0) {
                    RechargeCodeDialog mRechargeCodeDialog = new RechargeCodeDialog(getContext());
                    mRechargeCodeDialog.show();
                    dismiss();
                } else {
                    if (isTablet) {
                        // Arguments follow BuyPayDialog's constructor order: package id, name, end
                        // time (stored there as amount), give number and valuation type.
                        // loadPayQrCode must be called so the description and QR code get filled
                        // in.
                        BuyPayDialog payAccountDialog = new BuyPayDialog(getContext(), valuations.get(position).getId(),
                                valuations.get(position).getName(),
                                valuations.get(position).getEndTime(),
                                valuations.get(position).getGiveNumber(),
                                valuations.get(position).getValuationType());
                        payAccountDialog.loadPayQrCode();
                        payAccountDialog.show();
                        dismiss();
                    } else {
                        // PaySelectDialog receives the whole valuation bean, and refreshPlanView
                        // is called before show.
                        PaySelectDialog mPaySelectDialog = new PaySelectDialog(getContext(), valuations.get(position));
                        mPaySelectDialog.refreshPlanView();
                        mPaySelectDialog.show();
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        close.setOnClickListener(this);
        btnToLeft.setOnClickListener(this);
        btnToRight.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {
        // The guard stops a repeated doBusiness call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BoxApi.getInstance().getChannel(new BuyInfoCallback() {
            @Override
            public void onResponse(BuyInfo mBuyInfo, int id) {
                // A null body is ignored without feedback. Any exception while walking the data,
                // such as a null package or valuation list, is caught and shown as a toast
                // prefixed with getBuy.
                if (mBuyInfo != null) {
                    try {
                        List<BuyInfo.DataBean.PackagesBean> packages = mBuyInfo.getData().getPackages();

                        valuations.clear();

                        // Each package expands into one entry per valuation, and the package's id,
                        // name, valuation type, discount and price are copied onto that entry.
                        // Example: two packages with three and two valuations give five entries;
                        // setupPackageList then prepends the recharge-code entry, for six
                        // positions.
                        for (int i = 0; i < packages.size(); i++) {
                            List<BuyInfo.DataBean.PackagesBean.PackageValuationBean> mpackageValuation = packages.get(i).getPackageValuation();
                            for (int j = 0; j < mpackageValuation.size(); j++) {
                                BuyInfo.DataBean.PackagesBean.PackageValuationBean mPackageValuationBean = mpackageValuation.get(j);
                                mPackageValuationBean.setId(packages.get(i).getId());
                                mPackageValuationBean.setName(packages.get(i).getName());
                                mPackageValuationBean.setValuationType(packages.get(i).getValuationType());
                                mPackageValuationBean.setDiscount(packages.get(i).getDiscount());
                                mPackageValuationBean.setPrice(packages.get(i).getPrice());

                                valuations.add(mPackageValuationBean);
                            }
                        }

                        setupPackageList();
                    } catch (Exception e) {
                        ToastHelper.showShort("getBuy：" + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged; setupPackageList is not called, so no adapter is
                // attached and the list stays empty.
                LogUtils.n("tag", "tag" + e.getMessage());
            }
        });
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.btnToLeft:
                // The arrow buttons shift the list by a fixed 100 pixels per tap, using a negative
                // offset for left.
                recyclerView.scrollBy(-100, 0);
                break;
            case R.id.btnToRight:
                recyclerView.scrollBy(100, 0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(EventMessage event) {
        // Codes 1036 and 1037 both close the dialog, and other codes are ignored. Delivery happens
        // on the main thread because dismiss touches the UI.
        switch (event.getCode()) {
            case 1036:
                dismiss();
                break;
            case 1037:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregistering here pairs with the registration in doBusiness.
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }
}
