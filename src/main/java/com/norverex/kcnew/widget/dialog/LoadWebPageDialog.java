/*
 * Displays a web page inside a fixed-size dialog fragment, with a loading progress bar and a close
 * control. show(manager, tag, url) records the address, loadLazyData sizes and centres the window,
 * and doBusiness configures the WebView, attaches the page and chrome clients and starts loading.
 * The clients drive the progress bar and turn page alerts into native dialogs. The page can call
 * getClient through the exposed script bridge. Dismissing the dialog destroys the WebView.
 */
package com.norverex.kcnew.widget.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseFragmentDialog;

public class LoadWebPageDialog extends IBaseFragmentDialog {


    private RelativeLayout closeLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Address to load; show(manager, tag, url) fills it in and doBusiness reads it once.
     */
    private String url = "";
    private TextView countdownText;
    int countdown = 5;

    /**
     * Intercepts navigation to one exact address, shows a toast and returns true so the WebView
     * does not load it; every other address gets the default handling.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            Log.i("ansen", "拦截url:" + uri);
            if (uri.equals("http://www.google.com/")) {
                Toast.makeText(context, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, uri);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar when a page finishes loading; onPageStarted shows it again for the
            // next page.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };


    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Replaces the WebView's own alert UI with a native AlertDialog. result.confirm()
            // releases the page script at once, without waiting for the button press, and
            // returning true marks the alert as handled.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定",null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes the 0 to 100 load percentage straight to the bar.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_load_web_page;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        closeLayout = findViewById(R.id.close);
        progressBar = findViewById(R.id.progressbar);
        countdownText = findViewById(R.id.display);
        webView = findViewById(R.id.webview);


    }

    @Override
    public void setListener() {
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void loadLazyData() {
        // The back key cancels the dialog but an outside tap does not; the window then gets a
        // fixed size from the px_1200 and px_800 dimensions.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setGravity(Gravity.CENTER);
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.px_1200), getResources().getDimensionPixelSize(R.dimen.px_800));

    }

    private void startCountdown() {
        countdownText.setText(countdown + "秒后可点击关闭");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown <= 0) {
                    countdownText.setText("");
                    closeLayout.setClickable(true);
                } else {
                    startCountdown();
                }
            }
        }, 1000);
    }

    @Override
    public void doBusiness() {
        try {
            closeLayout.setClickable(true);
            webView.loadUrl(url);
            // Exposes this dialog's @JavascriptInterface methods to page scripts under the name
            // android, so a page can call android.getClient(text).
            webView.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
            webView.setWebChromeClient(webChromeClient);
            webView.setWebViewClient(webViewClient);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            //不缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);  //支持缩放,默认为true。是下面那个的前提。
            webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        } catch (Exception ex) {
            // Any exception during setup is only logged, and the dialog stays open with whatever
            // had been configured before the failure.
            LogUtils.log("录音", "分享ex: " + ex.getMessage());
        }
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Destroys the WebView to release its resources when the dialog goes away; the field is
        // then null, so nothing may use webView after dismissal.
        webView.destroy();
        webView=null;
    }

    /**
     * url is stored right after super.show and must be in place before doBusiness reads it.
     */
    public void show(FragmentManager manager, String tag, String url) {
        super.show(manager, tag);
        this.url = url;
    }

    //js代码一定要用这个标签，否则点击没有反应
    @JavascriptInterface
    public void getClient(String message) {
        // Script bridge methods run on a WebView background thread rather than the UI thread, so
        // they must not touch views directly; this one only logs the text sent by the page.
        Log.i("ansen", "html调用客户端:" + message);
    }

}
