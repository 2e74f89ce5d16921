/*
 * Gives every activity in the app a shared lifecycle: onCreate applies the locale, toast setup and
 * window flags, registers with EventBus, inflates the layout, and then calls the subclass hooks in
 * a fixed order. HomeActivity gets extra handling: when it is restored from saved state it is
 * replaced by a fresh instance, it starts the WebSocket client service when a MAC address is
 * available, and it is the only activity that registers a connectivity receiver. EventBus messages
 * arrive on the main thread, where the disconnect and connect codes stop or restart that service
 * before each message goes on to the subclass's onEventMessage. Helpers launch activities and show
 * one message dialog at a time.
 */
package com.norverex.kcnew.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.FragmentUtils;
import com.hjq.permissions.XXPermissions;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.base.mvp.MVPBaseActivity;
import com.norverex.kcnew.broadcast.NetWorkChangReceiver;
import com.norverex.kcnew.service.JWebSocketClientService;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.utils.DeviceUtils;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.PermissionInterceptor;
import com.norverex.kcnew.widget.dialog.CMessageDialog;
import com.norverex.kcnew.widget.dialog.DialogClickListener;
import com.norverex.kcnew.wxapi.ToastHelper;

import event2.EventMessage;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends MVPBaseActivity implements IBaseView {

    /**
     * Set by setContentLayout and passed to initView. It stays null when the layout id is zero or
     * negative.
     */
    protected View contentView;
    private final String className = getClass().getSimpleName();
    protected Activity activity;
    //连接websocket服务
    Intent serviceIntent;
    /**
     * Stored only after the whole onCreate sequence completes without an exception.
     */
    public Bundle savedState;
    private NetWorkChangReceiver networkReceiver;

    /**
     * Stops any running instance first so that startService always starts it fresh. Stopping a
     * service that is not running does nothing.
     */
    private void startWebSocketService() {
        serviceIntent = new Intent(this, JWebSocketClientService.class);
        stopService(serviceIntent);
        startService(serviceIntent);
    }

    /**
     * Converts a count to thousands-of-1024 with one decimal place: 1536 gives "1.5", and 100
     * gives 0.0977, which rounds to "0.1". The pattern "##0.0" keeps a leading zero.
     */
    public static String formatSize(int size) {

        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        double b = size;
        return decimalFormat.format(b / 1024);

    }

    private void registerNetworkReceiver() {
        // The null check ensures that a repeated onStart on the same instance registers the
        // receiver only once.
        if (networkReceiver == null) {
            networkReceiver = new NetWorkChangReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Called for every EventBus message, after onMessageEvent has handled the network codes.
     */
    public abstract void onEventMessage(EventMessage event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup becomes a long toast showing its message instead of a crash.
        try {
            LogUtils.i("生命周期onCreate");
            XXPermissions.setInterceptor(new PermissionInterceptor());
            // Runs before super.onCreate and before any layout is inflated.
            KTVControlUtils.getInstance().applyLocale(this);
            //注册配置Toast
            ToastHelper.init(this);
            /**
             * setSoftInputMode 如果属性值太多就用|拼接起来
             * SOFT_INPUT_ADJUST_PAN:平移窗口内容，使输入焦点可见
             */
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // A HomeActivity rebuilt from non-empty saved state is thrown away. Restored fragments
            // are removed, a new HomeActivity is started, and this one finishes. super.onCreate
            // must run first, because the fragment manager needs it and the platform requires it
            // before returning.
            if (this instanceof HomeActivity && savedInstanceState != null && !savedInstanceState.isEmpty()) {
                super.onCreate(savedInstanceState);
                try {
                    //移除fragment栈
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment fragment = fragments.get(i);
                                getSupportFragmentManager().beginTransaction()
                                        .remove(fragment)
                                        .commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //注销EventBus

                EventBus.getDefault().unregister(this);

                Intent intent = new Intent(this,HomeActivity.class);
                startActivity(intent);
                finish();

                return;
            } else {
                //启动ws长连接
                if (this instanceof HomeActivity &&
                        !KTVControlUtils.getInstance().isServiceRunning
                                (this, JWebSocketClientService.class.getName()) && !TextUtils.isEmpty(DeviceUtils.getMacAddress(this))) {
                    LogUtils.i("ws1", "ws初始化1");
                    startWebSocketService();
                }

            }

            // Runs before the window feature request and before setContentView in
            // setContentLayout, because requestWindowFeature must come before any content is set.
            super.onCreate(savedInstanceState);
            //去掉标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Bundle extras = getIntent().getExtras();

            // The guard avoids a second register call for the same subscriber, which EventBus
            // rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The hooks run in this order: layout, initView with the inflated view, initData with
            // the intent extras (null when the intent has none), setListener, then doBusiness.
            int layoutResID = getLayoutResId();
            setContentLayout(layoutResID);
            initView(savedInstanceState, contentView);
            initData(extras);
            setListener();

            doBusiness();
            savedState = savedInstanceState;
        } catch (Exception e) {
            ToastHelper.showLong("通用：" + e.getMessage());
        }

    }

    @SuppressLint("ResourceType")
    protected void setContentLayout(@LayoutRes int mLayoutResID) {
        // A layout id of zero or below skips inflation and leaves contentView null.
        if (mLayoutResID <= 0) {
            return;
        }
        // Inflating with a null parent drops the layout_* attributes of the XML root view.
        contentView = LayoutInflater.from(this).inflate(mLayoutResID, null);
        setContentView(contentView);
    }

    protected void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));

    }

    public void openActivityWithBundle(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        // A null bundle leaves the intent with no extras.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {

        // With one entry or none on the back stack, this posts code 2042 with a null payload and
        // does not call super, so the activity is not finished here.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            EventBus.getDefault().post(new EventMessage<>(2042, null));

        } else {
            //弹出栈顶
            // The pop is queued, so the top fragment found below is still the one being popped.
            FragmentUtils.popBackStack(getSupportFragmentManager(), false);
            if (FragmentUtils.findTopFragment(getSupportFragmentManager()) != null) {
                FragmentUtils.removeFragment(FragmentUtils.findTopFragment(getSupportFragmentManager()));
            }
        }
    }

    //自定义处理响应方式，继续是否有子类自定义的点击响应方法
    @Override
    @CheckClick
    public void onClick(View v) {
        // 要处理的点击事件。
        onWidgetClick(v);
    }

    /**
     * Holds at most one dialog at a time. Each show method dismisses the previous dialog before
     * creating a new one.
     */
    private CMessageDialog messageDialog;

    /**
     * Dismisses and clears the dialog only if it is showing. A dialog that is not showing stays
     * referenced.
     */
    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Nothing in this class sets it back to false, so after the first showMessageDialogOnce call,
     * later calls return at once for the life of this instance.
     */
    private boolean messageShowing;

    public void showMessageDialog(String title, String msg, String confirm, DialogClickListener dialogClickListener) {
        dismissMessageDialog();
        // A finishing activity gets no new dialog, although the old one has already been dismissed
        // above.
        if (!isFinishing()) {
            try {
                messageDialog = new CMessageDialog(BaseActivity.this, title, msg, confirm, null, dialogClickListener, false, null, null);
                messageDialog.show();
            } catch (Exception e) {
                //防止退出时候的异常崩溃
            }

        }
    }

    public void showMessageDialogOnce(String title, String msg, String confirm, DialogClickListener dialogClickListener) {
        if (messageShowing) {
            return;
        }
        dismissMessageDialog();
        if (!isFinishing()) {
            try {
                // Set before show, so the flag stays true even if show throws.
                messageShowing = true;
                messageDialog = new CMessageDialog(title, msg, confirm, dialogClickListener, false, BaseActivity.this);
                messageDialog.show();
            } catch (Exception e) {
                //防止退出时候的异常崩溃
            }

        }
    }

    /**
     * 退出应用程序
     */
    @SuppressLint("MissingPermission")
    public void exitApp() {
        try {
            System.exit(0);
            System.gc();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
        } catch (Exception e) {
            //防止退出时候的异常崩溃
        }
        finish();
    }

    /**
     * Starts HomeActivity and then finishes this activity, so pressing back does not return here.
     */
    public void goHome() {
        openActivity(HomeActivity.class);
        finish();
    }

    @Override
    protected void onStart() {
        LogUtils.i("生命周期onStart");
        super.onStart();
        // Only HomeActivity listens for connectivity changes, and onDestroy unregisters that
        // receiver.
        if (this instanceof HomeActivity) {
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.i("生命周期onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.i("生命周期onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.i("生命周期onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i("生命周期onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the service only when this instance has set serviceIntent, either by starting the
        // service or by handling a disconnect event.
        if (serviceIntent != null) {
            stopService(serviceIntent);
            serviceIntent = null;
        }

        //网络变化
        if (networkReceiver != null) {
            // networkReceiver is non-null only after registerNetworkReceiver ran, so this matches
            // that registration.
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onRestart() {
        LogUtils.i("生命周期onRestart");
        super.onRestart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventMessage eventbus) {

        // The disconnect code stops the service and the connect code restarts it if needed. Every
        // code, including these two, still reaches onEventMessage below.
        switch (eventbus.getCode()) {
            case 1022://断网
                LogUtils.w("net_change", "关闭ws初始化3");
                // Keeps the intent in serviceIntent so that onDestroy also stops the service.
                serviceIntent = new Intent(this, JWebSocketClientService.class);
                stopService(serviceIntent);
                break;
            case 1023://联网
                if (!KTVControlUtils.getInstance().isServiceRunning
                        (this, JWebSocketClientService.class.getName())) {
                    LogUtils.i("ws1", "ws初始化1");
                    startWebSocketService();
                }
                LogUtils.w("net_change", "开启ws初始化2");
                break;
            default:
                break;
        }

        onEventMessage(eventbus);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
