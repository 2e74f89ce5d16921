/*
 * Runs the start-up screen. Start-up waits for a privacy consent that is saved in preferences,
 * then sets up logging and device info and drives a login through WelcomePresenter. Without an IP
 * address it falls back to a saved login result or to a Wi-Fi picker. The presenter reports back
 * through the two setState methods and through event messages, and the activity answers by posting
 * work on its Handler: login retries, progress updates, a once-a-second scan poll and the jump to
 * HomeActivity. Update, download and retry dialogs chain presenter calls until onDatabaseReady or
 * one of the home transitions is reached.
 */
package com.norverex.kcnew.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.example.administrator.utilcode.AppUtils;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.R;
import com.norverex.kcnew.adapter.WifiAdapter;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.base.BaseActivity;
import com.norverex.kcnew.base.mvp.Presenter;
import com.norverex.kcnew.database.ClassInfoRepository;
import com.norverex.kcnew.database.SongDatabase;
import com.norverex.kcnew.entity.LogInfo;
import com.norverex.kcnew.ui.presenter.WelcomePresenter;
import com.norverex.kcnew.ui.views.IWelcomView;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.DeviceUtils;
import com.norverex.kcnew.utils.SignUtils;
import com.norverex.kcnew.utils.StorageUtils;
import com.norverex.kcnew.widget.MyLinearLayoutManager;
import com.norverex.kcnew.widget.WifiUtils;
import com.norverex.kcnew.widget.XRecyclerView;
import com.norverex.kcnew.widget.dialog.ConfirmAddSongDialog;
import com.norverex.kcnew.widget.dialog.DialogClickListener;
import com.norverex.kcnew.widget.dialog.LoadWebPageDialog;
import com.norverex.kcnew.widget.dialog.RetryDialog;
import com.norverex.kcnew.widget.dialog.WifiPwdDialog;
import com.norverex.kcnew.wxapi.ToastHelper;
import com.peepsky.softwarelibs.SoftWareManage;
import com.wang.avi.AVLoadingIndicatorView;

import event2.EventMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WelcomActivity extends BaseActivity implements IWelcomView {

    /**
     * Single presenter instance, also handed to the base class by createPresenter, so both work on
     * the same object.
     */
    private WelcomePresenter presenter = new WelcomePresenter();
    private ProgressBar progressBar;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView versionText, deviceIpText, channelText, tipText, hintText;
    private CheckBox wifiCheckBox;
    private XRecyclerView wifiListView;
    private View nwtSettingLayout;
    private LogInfo logInfo = new LogInfo();

    /**
     * Handler message codes. retryLogin, the retry dialog and the close button remove a pending
     * msgLoginRetry before posting a new one, and the scan poll does the same for msgScan.
     */
    private final int msgProgress = 1001;
    private final int msgLoginRetry = 1002;
    private final int msgCode1003 = 1003;
    private final int msgCode1004 = 1004;
    private final int msgScan = 1005;
    private final int msgGoHome = 1006;
    /**
     * Counts loginFail reports during this activity's life and is never reset, so once it passes 3
     * every further failure takes the fallback branch in retryLogin.
     */
    private int loginAttempts = 0;
    /**
     * Backing list of the Wi-Fi adapter, refilled in place by showWifiList, so an adapter position
     * indexes straight into it.
     */
    private List<ScanResult> wifiResults = new ArrayList<>();
    /**
     * SSID of the network last tapped, shown in the connecting tip by connectWifi.
     */
    private String ssid = "";

    /**
     * Records consent both in the field and in preference hasPrivacy, so checkPrivacy skips the
     * panel on later launches, then continues start-up.
     */
    private void acceptPrivacy() {
        privacyAccepted = true;
        findViewById(R.id.linearLayout1).setVisibility(View.GONE);
        SpUtils.getInstance().putBoolean("hasPrivacy", true);
        startInit();
    }

    /**
     * Enters HomeActivity with a room_name extra of a single space and finishes this screen so
     * back does not return here. It is reached from msgGoHome, from the saved-login branch of
     * retryLogin and from clearCacheAndEnterHome.
     */
    private void openHomeActivity() {
        Intent intent = new Intent();
        intent.putExtra("room_name", " ");
        intent.setClass(WelcomActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Entry point from doBusiness: startInit runs only after consent, either stored earlier or
     * given through acceptPrivacy. Until then the consent panel linearLayout1 stays visible with
     * its two underlined link texts.
     */
    private void checkPrivacy() {
        privacyAccepted = SpUtils.getInstance().getBoolean("hasPrivacy", false);
        if (privacyAccepted) {
            findViewById(R.id.linearLayout1).setVisibility(View.GONE);
            startInit();
        } else {
            findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
            TextView tvYinsi = findViewById(R.id.tv_yinsi);
            TextView tvXieyi = findViewById(R.id.tv_xieyi);
            tvYinsi.setOnClickListener(this);
            tvXieyi.setOnClickListener(this);
            tvYinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvXieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvYinsi.getPaint().setAntiAlias(true);
            tvXieyi.getPaint().setAntiAlias(true);
            setupPrivacySpans();
        }
    }


    public boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * background threads in startInit and the event callbacks can post view work here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 carries the percentage forwarded from event 1032.
                case msgProgress:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(msg.arg1);
                    break;
                // Each login attempt starts here; the presenter answers through setState, and
                // loginFail leads to retryLogin.
                case msgLoginRetry:
                    presenter.login();
                    break;
                case msgCode1003:

                    break;
                case msgCode1004:

                    break;
                // Polls the presenter's progress once a second. Removing before re-posting keeps a
                // single poll pending, and setState with scanEnd removes it to stop the loop.
                case msgScan:
                    int progress = presenter.getProgress();
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    msg.getTarget().removeMessages(msgScan);
                    msg.getTarget().sendEmptyMessageDelayed(msgScan, 1000);
                    break;
                case msgGoHome:
                    openHomeActivity();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs after consent. The inner try falls back to not initialised and an empty search text if
     * the preference reads fail; the outer try turns any other exception into a long toast.
     */
    public void startInit() {
        try {
            try {
                AppConstants.initialized = SpUtils.getInstance().getBoolean("appstore", false);
                AppConstants.searchText = SpUtils.getInstance().getString("appstoreZh", "");
            } catch (Exception e) {
                e.printStackTrace();
                AppConstants.initialized = false;
                AppConstants.searchText = "";
            }


            SoftWareManage.init(PcApplication.getApplication());
            // Log output is switched on only for debuggable builds.
            if (!PcApplication.isDebuggable(PcApplication.getApplication())) {
                LogUtils.log("开机处理", "关闭日志打印");
                LogUtils.getConfig().setLogSwitch(false);
            } else {
                LogUtils.log("开机处理", "开启日志打印");
                LogUtils.getConfig().setLogSwitch(true);
            }
            StorageUtils.getUsbPath();
            //更换加载动画
            loadingIndicator.setIndicator("BallSpinFadeLoaderIndicator");
            //设置版本号
            versionText.setText(getResources().getString(R.string.version_number) + "V" + AppUtils.getAppVersionName());
            if (!TextUtils.isEmpty(DeviceUtils.getIpAddress(this))) {
                deviceIpText.setText(getResources().getString(R.string.device_ip) + DeviceUtils.getIpAddress(this));
            } else {
                deviceIpText.setText(getResources().getString(R.string.device_ip) + getResources().getString(R.string.check_net));
            }
            SpUtils.getInstance().putBoolean("key_is_init", false);

            if (!TextUtils.isEmpty(SignUtils.getProductName())) {
                channelText.setText("渠道号：" + SignUtils.getProductName());
            }
            SpUtils.getInstance().putString("key_wechat_login", "");

            // Count of logins from preferences; together with key_parameter, the last login result
            // as JSON, it decides what an offline start may do.
            int LOGIN_TIMES = SpUtils.getInstance().getInt("LOGIN_TIMES", 0);
            // Online path: cache preparation runs off the main thread, and the first login is
            // posted one second after it finishes.
            if (!TextUtils.isEmpty(DeviceUtils.getIpAddress(this))) {
                LogUtils.log("开机处理", "登录3：");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.prepareCache();
                        handler.sendEmptyMessageDelayed(msgLoginRetry, 1000);
                    }
                }).start();
            } else {
                String key_parameter = SpUtils.getInstance().getString("key_parameter", "");
                LogUtils.log("开机处理", "loginTimes：" + LOGIN_TIMES);
                // Offline with more than 5 recorded logins or no saved parameter: the user is
                // asked to connect, the Wi-Fi panel opens, and a login is still tried after one
                // second. For example, LOGIN_TIMES 6 takes this branch even when a parameter is
                // saved.
                if (LOGIN_TIMES > 5 || key_parameter.equals("")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.prepareCache();
                        }
                    }).start();
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
                    showWifiList();
                    handler.sendEmptyMessageDelayed(msgLoginRetry, 1000);
                } else {
                    // Offline with a saved login: the stored JSON becomes the current LogInfo, and
                    // home opens five seconds after cache and class info are preloaded, with no
                    // login attempt.
                    LogUtils.log("开机处理", "parameter：" + key_parameter);
                    LogInfo info = new Gson().fromJson(key_parameter, LogInfo.class);
                    KTVControlUtils.getInstance().setLogInfo(info);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.prepareCache();
                            ClassInfoRepository.preloadDatabaseInfo();
                            handler.sendEmptyMessageDelayed(msgGoHome, 5000);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            ToastHelper.showLong(e.getMessage());
        }
    }

    /**
     * Handles loginFail. The first three failures each retry after one second. From the fourth on,
     * home opens with the saved LogInfo if a parameter is saved and LOGIN_TIMES is 5 or less;
     * otherwise a RetryDialog posts a new attempt two seconds after it is tapped.
     */
    public void retryLogin() {
        loginAttempts++;
        if (loginAttempts > 3) {
            int LOGIN_TIMES = SpUtils.getInstance().getInt("LOGIN_TIMES", 0);
            String key_parameter = SpUtils.getInstance().getString("key_parameter", "");

            if (LOGIN_TIMES > 5 || key_parameter.equals("")) {
                RetryDialog retryDialog = new RetryDialog();
                retryDialog.setOnItemClickListener(new RetryDialog.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        handler.removeMessages(msgLoginRetry);
                        handler.sendEmptyMessageDelayed(msgLoginRetry, 2000);
                    }
                });
                retryDialog.show(getSupportFragmentManager(), "RetryDialog");
            } else {
                LogInfo info = new Gson().fromJson(key_parameter, LogInfo.class);
                KTVControlUtils.getInstance().setLogInfo(info);

                openHomeActivity();
            }
        } else {
            LogUtils.log("开机处理", "登录2：");
            handler.removeMessages(msgLoginRetry);
            handler.sendEmptyMessageDelayed(msgLoginRetry, 1000);
        }
    }

    /**
     * Both buttons call onDatabaseReady with the same flag, so the dialog only holds the flow
     * until the user answers either way. The flag is true when setState got scanTip with value
     * true.
     */
    public void showConfirmDialog(final boolean flag) {
        ConfirmAddSongDialog mConfirmAddSongDialog = new ConfirmAddSongDialog(this, R.style.dialog_fragment_style);
        mConfirmAddSongDialog.setTipType(16);
        mConfirmAddSongDialog.setConfirmListener(new ConfirmAddSongDialog.OnClickListener() {
            @Override
            public void onCancel() {
                presenter.onDatabaseReady(flag);
            }

            @Override
            public void onConfirm() {
                presenter.onDatabaseReady(flag);
            }
        });
        mConfirmAddSongDialog.show();
    }

    @Override
    public Presenter createPresenter() {
        return presenter;
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yinsi:
                openPrivacyPage();
                break;

            case R.id.tv_xieyi:
                openServicePage();
                break;

            case R.id.btn_no:
                // Declining opens a second prompt. Its left button agrees after all and continues
                // start-up; its right button finishes the screen without saving consent.
                showMessageDialogOnce(getString(R.string.tip_login_tips3), getString(R.string.label_agree), getString(R.string.label_disagree)
                        , new DialogClickListener() {
                            @Override
                            public void doLeft() {
                                WelcomActivity.this.dismissMessageDialog();
                                 acceptPrivacy();
                            }

                            @Override
                            public void doMiddle() {

                            }

                            @Override
                            public void doRight() {
                                dismissMessageDialog();
                                finish();
                            }
                        });
                break;

            case R.id.btn_yes:
                acceptPrivacy();
                break;

            // Asks for a fresh scan and rebuilds the list 2.5 seconds later, giving the scan time
            // to deliver results.
            case R.id.btnRefresh:
                ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).startScan();
                handler.postDelayed(this::showWifiList, 2500);
                break;

            // Closing the Wi-Fi panel replaces any pending login with one three seconds later.
            case R.id.close:
                nwtSettingLayout.setVisibility(View.GONE);
                LogUtils.log("开机处理", "登录1：");
                handler.removeMessages(msgLoginRetry);
                handler.sendEmptyMessageDelayed(msgLoginRetry, 3000);
                break;

            default:
                break;
        }
    }

    @Override
    public void toast(String message) {

    }

    @Override
    public void setState(String tag, String value) {
        if (tag.equals("text")) {
            tipText.setText(value);
        } else if (tag.equals("scanTip")) {
            if (value.equals("true")) {
                showConfirmDialog(true);
            } else {
                showConfirmDialog(false);
            }
        } else if (tag.equals("scanEnd")) {
            handler.removeMessages(msgScan);
            progressBar.setVisibility(View.GONE);
            tipText.setText(value);
        }
    }

    /**
     * Mirrors preference hasPrivacy; set by checkPrivacy and acceptPrivacy.
     */
    protected boolean privacyAccepted = false;

    /**
     * Reached on toHomeActivity. Setting LOGIN_TIMES to 1 lets a later offline start with a saved
     * parameter go straight home. It then deletes the two picture files named in the current
     * LogInfo's parameters, plus video.zip and songnmel.zip, from the photo directory, and enters
     * home. The current LogInfo must carry data and parameters, since these steps dereference
     * them.
     */
    public void clearCacheAndEnterHome() {
        SpUtils.getInstance().putInt("LOGIN_TIMES", 1);
        File usbFile = new File(StorageUtils.getPhotoDir(""), KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getSingerPicFile());
        FileUtils2.deleteFile(usbFile);
        File preferentialFile = new File(StorageUtils.getPhotoDir(""), KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getCzClassPic());
        FileUtils2.deleteFile(preferentialFile);
        File videoFile = new File(StorageUtils.getPhotoDir(""), "video.zip");
        FileUtils2.deleteFile(videoFile);
        File songnmelFile = new File(StorageUtils.getPhotoDir(""), "songnmel.zip");
        FileUtils2.deleteFile(songnmelFile);
        openHomeActivity();
    }

    /**
     * Reached on downFail or event 1012. Without Songs.db, a RetryDialog lets the user start the
     * download again. With it, the ad and singer files are cleared and the flow continues as
     * onDatabaseReady(false).
     */
    public void checkDatabase() {
        File dbFile = new File(SongDatabase.dbDirectory + "/Songs.db");
        if (!dbFile.exists()) {
            RetryDialog retryDialog = new RetryDialog();
            retryDialog.setOnItemClickListener(() -> {
                presenter.downloadDatabase();
            });
            retryDialog.show(getSupportFragmentManager(), "RetryDialog");
        } else {
            presenter.clearAdAndSingerFiles();

            tipText.setText(getResources().getString(R.string.db_downloaded_fourth));
            presenter.onDatabaseReady(false);
        }
    }

    /**
     * 设置服务条款和隐私政策的点击事件
     */
    public void setupPrivacySpans() {
        // The offsets are character positions in the string resource, with the end exclusive: 14
        // to 20 covers characters 14 through 19. The first range opens the privacy page and the
        // second the service page, and each also gets the main colour.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.tip_login_tips1));

        //对 服务条款和 隐私政策 文字加下滑线，并添加点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openPrivacyPage();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openServicePage();
            }
        };

        ssb.setSpan(clickableSpan1, 14, 20, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpan2, 21, 27, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        ssb.setSpan(foregroundColorSpan, 14, 20, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        ssb.setSpan(foregroundColorSpan2, 21, 27, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setHighlightColor(getResources().getColor(R.color.bg_item_color));
        // LinkMovementMethod makes the ClickableSpans react to taps; the highlight colour is what
        // a pressed link shows.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);



        SpannableStringBuilder ssb2 = new SpannableStringBuilder();
        ssb2.append(getString(R.string.tip_login_tips2));

        //对 服务条款和 隐私政策 文字加下滑线，并添加点击事件
        ssb2.setSpan(clickableSpan1, 6, 10, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.setSpan(clickableSpan2, 13, 17, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb2.setSpan(foregroundColorSpan, 5, 11, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.setSpan(foregroundColorSpan2, 12, 18, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvXieyi = findViewById(R.id.tv_rule);
        tvXieyi.setHighlightColor(getResources().getColor(R.color.bg_item_color));
        tvXieyi.setMovementMethod(LinkMovementMethod.getInstance());
        tvXieyi.setText(ssb2);
    }

    @Override
    public void setState(String state) {
        if (state.equals("updateTips")) {
            ConfirmAddSongDialog mConfirmAddSongDialog = new ConfirmAddSongDialog(this, R.style.dialog_fragment_style);
            mConfirmAddSongDialog.setTipType(6);
            mConfirmAddSongDialog.setConfirmListener(new ConfirmAddSongDialog.OnClickListener() {
                @Override
                public void onCancel() {
                    presenter.checkDatabaseVersion(KTVControlUtils.getInstance().getLogInfo());
                }

                @Override
                public void onConfirm() {
                    presenter.downloadApkUpdate(KTVControlUtils.getInstance().getLogInfo());
                }
            });
            mConfirmAddSongDialog.show();
        } else if (state.equals("updateDBTips")) {
            presenter.checkDatabaseVersion(KTVControlUtils.getInstance().getLogInfo());
        } else if (state.equals("loginFail")) {
            retryLogin();
        } else if (state.equals("downFail")) {
            checkDatabase();
        } else if (state.equals("toHomeActivity")) {
            clearCacheAndEnterHome();
        } else if (state.equals("scanStart")) {
            handler.sendEmptyMessageDelayed(msgScan, 100);
        }
    }

    @Override
    public void finishself() {
    }

    @Override
    protected void onResume() {
        // The indicator runs while the screen is resumed and is hidden once it stops. The null
        // checks keep this from failing if the view was not found.
        super.onResume();
        if (loadingIndicator != null) {
            loadingIndicator.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }

    @Override
    public void onEventMessage(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 1011:
                progressBar.setVisibility(View.GONE);
                presenter.clearAdAndSingerFiles();

                tipText.setText(getResources().getString(R.string.db_downloaded_third));
                // The version is read from the stored login parameters.
                SpUtils.getInstance().putString("database_version", KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getSoftsongDbVer());
                presenter.onDatabaseReady(true);
                break;

            case 1032:
                Message message = Message.obtain();
                message.what = msgProgress;
                // The event data must be an Integer, or the cast throws ClassCastException.
                message.arg1 = (Integer) eventMessage.getData();
                handler.sendMessage(message);
                break;

            case 1012:
                checkDatabase();
                break;

            default:
                break;
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        // Binds the views that later steps use; progressBar, tipText and the Wi-Fi views are then
        // used without null checks.
        progressBar = findViewById(R.id.progress_bar);
        loadingIndicator = findViewById(R.id.mLoadingImg);
        versionText = findViewById(R.id.mID);
        deviceIpText = findViewById(R.id.tv_device_ip);
        channelText = findViewById(R.id.mChannel);
        hintText = findViewById(R.id.tv_tips);
        tipText = findViewById(R.id.mText);
        wifiCheckBox = findViewById(R.id.cbSetWiFi);
        wifiListView = findViewById(R.id.rvWifiList);
        nwtSettingLayout = findViewById(R.id.rlNwtSetting);

        findViewById(R.id.btnRefresh).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);
    }

    @Override
    public void doBusiness() {
        // Start of the screen's flow: the privacy gate first, then startInit.
        checkPrivacy();
    }

    /**
     * The network settings panel of an offline start: the scanned networks, strongest first, with
     * signal and lock. An open network is joined at once, a locked one asks for its password.
     */
    private void showWifiList() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        nwtSettingLayout.setVisibility(View.VISIBLE);
        wifiCheckBox.setChecked(wifiManager.isWifiEnabled());
        // The checkbox shows whether Wi-Fi is on and switches it directly. A new listener replaces
        // the old one each time the panel opens.
        wifiCheckBox.setOnCheckedChangeListener((button, checked) -> wifiManager.setWifiEnabled(checked));
        wifiResults.clear();
        wifiResults.addAll(WifiUtils.getScanResults());
        // Stronger signal first. For example, with first at -70 and second at -40, second minus
        // first is 30, which is positive, so -70 sorts after -40.
        Collections.sort(wifiResults, (first, second) -> second.level - first.level);
        WifiAdapter wifiAdapter = new WifiAdapter(R.layout.item_wifi, wifiResults);
        wifiAdapter.setOnItemClickListener((adapter, view, position) -> {
            ScanResult result = wifiResults.get(position);
            ssid = result.SSID;
            if (WifiUtils.getSecurityType(result) == 0) {
                connectWifi(result, "");
            } else {
                WifiPwdDialog wifiPwdDialog = new WifiPwdDialog(this);
                // The typed password is trimmed before it is used for the connection.
                wifiPwdDialog.setConfirmListener(pwd -> connectWifi(result, pwd.trim()));
                wifiPwdDialog.show();
            }
        });
        wifiListView.setLayoutManager(new MyLinearLayoutManager(this));
        wifiListView.setAdapter(wifiAdapter);
    }

    /**
     * A networkId of -1 means the configuration is not yet known to WifiManager, so it is added
     * first. enableNetwork with true also disables the other configured networks. A true result
     * only means the request was accepted, so the tip says connecting rather than connected.
     */
    private void connectWifi(ScanResult result, String pwd) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiConfiguration wifiConfig = WifiUtils.configureWifi(this, result.SSID, pwd, WifiUtils.getSecurityType(result));
        int netId = wifiConfig.networkId == -1 ? wifiManager.addNetwork(wifiConfig) : wifiConfig.networkId;
        if (wifiManager.enableNetwork(netId, true)) {
            tipText.setText(getResources().getString(R.string.connecting) + ssid);
        } else {
            ToastHelper.showShort(getResources().getString(R.string.connect_fail));
        }
    }

    /**
     * Both pages open inside a LoadWebPageDialog at paths under ApiConfig.baseUrl. They are
     * reached from the underlined link texts and from the spans in the consent panel.
     */
    private void openPrivacyPage() {
        LoadWebPageDialog fragment = new LoadWebPageDialog();
        fragment.show(getSupportFragmentManager(), "LoadWebPageDialog", ApiConfig.baseUrl + "/page/agent/service/webPrivacy");
    }

    private void openServicePage() {
        LoadWebPageDialog fragment = new LoadWebPageDialog();
        fragment.show(getSupportFragmentManager(), "LoadWebPageDialog", ApiConfig.baseUrl + "/page/agent/service/webService");
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_welcom;
    }


}
