/*
 * Shows a QR image kept at a fixed local file path, downloading it from a URL supplied by BoxApi
 * when the file is missing. initView computes qrPath and triggers the first load, doBusiness
 * subscribes to EventBus, and onDismiss unsubscribes. A successful download only writes the file,
 * and the image refreshes on the next loadQrCode call, which event 1052 triggers. Tapping the
 * image shows a spinner and requests a fresh URL after one second. firstLoad, shared by every
 * error callback, allows one retry before the error drawable is shown.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.base.IBaseFragmentDialog;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.entity.miniQrInfo;
import com.norverex.kcnew.utils.FileCopier;
import com.norverex.kcnew.utils.ImageLoader;
import com.norverex.kcnew.utils.StorageUtils;

import event2.EventMessage;

import net.callback.MiniQrInfoCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneDialog extends IBaseFragmentDialog {
    private ImageView qrImage;
    private RelativeLayout closeLayout;
    private ProgressBar progressBar;
    /**
     * Allows one automatic retry after a failed URL request. initView sets it back to true each
     * time the view is built.
     */
    private boolean firstLoad = true;
    /**
     * Empty until initView fills it, and loadQrCode and both download calls depend on it being set
     * first.
     */
    private String qrPath = "";
    @Override
    public void setListener() {
        closeLayout.setOnClickListener(this);
        qrImage.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_phone;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }
    @Override
    protected void initWindow() {
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setGravity(Gravity.CENTER);
        int width = getResources().getDimensionPixelSize(R.dimen.px_1787);
        int height = getResources().getDimensionPixelSize(R.dimen.px_820);
        // Fixes the dialog to the px_1787 by px_820 dimensions instead of wrapping its content.
        window.setLayout(width, height);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }
    @Override
    public void doBusiness() {
        // greenrobot EventBus rejects a second registration of the same subscriber, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.log("微信点歌二维码","phone: " + SpUtils.getInstance().getBoolean("key_qrcode", true));
    }

    @Override
    public void initView(Bundle savedInstanceState,View mContentView) {
        qrImage = (ImageView) findViewById(R.id.mWeixinQR);
        closeLayout = findViewById(R.id.close);
        progressBar = findViewById(R.id.loading);
        final String qrUrlPath = StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName);
        // The file path is fixed, so every download overwrites the same image and the existence
        // check in loadQrCode sees it on the next call.
        qrPath = qrUrlPath + "/" + StorageUtils.qrCodeFileName;
        firstLoad = true;
        loadQrCode();
        // Loads the file path directly. When the file is still missing, the qr_error drawable is
        // the fallback until a later reload finds the downloaded file.
        ImageLoader.getInstance().loadUrl(context, qrPath, "", qrImage, -1, R.drawable.qr_error);
        qrImage.setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMessage event) {
        int code = event.getCode();
        switch (code) {
            // Hides the spinner shown by an image tap and reloads. If the file now exists,
            // loadQrCode takes its display branch instead of fetching again.
            case 1052:
                LogUtils.log("微信点歌二维码","EVENT_REFRESH_QR");
                progressBar.setVisibility(View.GONE);
                loadQrCode();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ends the subscription made in doBusiness so a dismissed dialog stops reacting to event
        // 1052.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Displays the file when it exists. Otherwise it asks BoxApi for the QR URL and only downloads
     * it to qrPath, with no display in that path.
     */
    private void loadQrCode() {
        Boolean isExists = FileUtils2.isFileExists(qrPath);
        LogUtils.log("微信点歌二维码","isExists: " + isExists);
        if (!isExists) {
            BoxApi.getInstance().getMiniProgramUrl(new MiniQrInfoCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // First failure: the request is retried once and the flag is cleared right
                    // after the retry is issued. Any later failure goes to the error branch.
                    if (firstLoad) {
                        loadQrCode();
                        firstLoad = false;
                    }else {
                        // A blank path with qr_error as the error drawable replaces whatever image
                        // was showing.
                        ImageLoader.getInstance().loadUrl(getContext(), " ", "", qrImage, -1, R.drawable.qr_error);
                    }
                }

                @Override
                public void onResponse(miniQrInfo miniQrInfo, int i) {
                    // A null response or null data is ignored, so nothing is downloaded and the
                    // image keeps its current content.
                    if (miniQrInfo != null&&miniQrInfo.getData()!=null) {
                        FileCopier.getInstance().download(miniQrInfo.getData().getUrl(), qrPath, getContext());
                    }
                }
            });
        } else {
            ImageLoader.getInstance().loadUrl(context, qrPath, "", qrImage,-1,R.drawable.qr_error);
        }
    }
    @Override
    public void onWidgetClick(View v) {
        int id=v.getId();
         switch (id){
             case R.id.close:{
                 dismiss();
             }break;
             // Unlike loadQrCode, the tap requests a URL even when the file exists and downloads
             // over it. The Handler posts to the current thread's looper after 1000 ms.
             case R.id.mWeixinQR: {
                 LogUtils.log("微信点歌二维码","mWeixinQR");
                 progressBar.setVisibility(View.VISIBLE);
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         BoxApi.getInstance().getMiniProgramUrl(new MiniQrInfoCallback() {
                             @Override
                             public void onError(Call call, Exception e, int i) {
                                 if (firstLoad) {
                                     loadQrCode();
                                     firstLoad = false;
                                 } else {
                                     ImageLoader.getInstance().loadUrl(getContext(), " ", "", qrImage, -1, R.drawable.qr_error);//图片加载错误
                                 }
                                 // Hidden on error and on an empty response. After a download
                                 // starts the spinner stays visible until event 1052 hides it.
                                 progressBar.setVisibility(View.GONE);
                             }

                             @Override
                             public void onResponse(miniQrInfo miniQrInfo, int i) {
                                 if(miniQrInfo!=null&&miniQrInfo.getData()!=null){
                                     FileCopier.getInstance().download(miniQrInfo.getData().getUrl(), qrPath, getContext());
                                 }else {
                                     progressBar.setVisibility(View.GONE);
                                 }
                             }
                         });
                     }
                 },1000);
             }break;
             default:break;

         }
    }

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Glide.get(PcApplication.getApplication()).clearMemory();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
