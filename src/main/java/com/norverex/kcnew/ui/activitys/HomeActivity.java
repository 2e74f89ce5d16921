package com.norverex.kcnew.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.danikula.videocache.LibraryEventMessage;
import com.danikula.videocache.utils.Decrypt;
import com.example.administrator.common.common_utils.ThreadManager;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.FragmentUtils;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.NetworkUtils;
import com.example.administrator.utilcode.ScreenUtils;
import com.example.administrator.utilcode.SpUtils;
import com.example.administrator.utilcode.TimeUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.R;
import com.norverex.kcnew.adapter.SpeechSongAdapter;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.base.BaseActivity;
import com.norverex.kcnew.base.mvp.BasePresenter;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.database.FileDownloader;
import com.norverex.kcnew.database.ClassInfoRepository;
import com.norverex.kcnew.database.callBack.SongDataInfoCallBack;
import com.norverex.kcnew.entity.AdInfo;
import com.norverex.kcnew.entity.BgSongInfo;
import com.norverex.kcnew.entity.DownLoadPathInfo;
import com.norverex.kcnew.entity.LogInfo;
import com.norverex.kcnew.entity.NowSongInfo;
import com.norverex.kcnew.entity.ReportSong;
import com.norverex.kcnew.entity.SongDataInfo;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.entity.TaskInfo;
import com.norverex.kcnew.entity.UdpSendText;
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.ui.presenter.WelcomePresenter;
import com.norverex.kcnew.ui.search.v.SearchFragment;
import com.norverex.kcnew.ui.tabFragment.TabFifthFragment;
import com.norverex.kcnew.ui.tabFragment.TabFirstFragment;
import com.norverex.kcnew.ui.tabFragment.TabFourthFragment;
import com.norverex.kcnew.ui.tabFragment.TabSecondFragment;
import com.norverex.kcnew.ui.tabFragment.TabThird2Fragment;
import com.norverex.kcnew.ui.views.IWelcomView;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.AudioFocusManager;
import com.norverex.kcnew.utils.DeviceUtils;
import com.norverex.kcnew.utils.DownloadTask;
import com.norverex.kcnew.utils.ExternalStorageUtils;
import com.norverex.kcnew.utils.FileCopier;
import com.norverex.kcnew.utils.PageUtils;
import com.norverex.kcnew.utils.ParseUtils;
import com.norverex.kcnew.utils.PlaylistRestorer;
import com.norverex.kcnew.utils.StorageUtils;
import com.norverex.kcnew.utils.mediaprojection.utils.ScreenCaptureManager;
import com.norverex.kcnew.utils.subtitle.LyricTextView;
import com.norverex.kcnew.videoplay.CustomVideoView;
import com.norverex.kcnew.videoplay.MainVideoWindow;
import com.norverex.kcnew.widget.AdFloatWindow;
import com.norverex.kcnew.widget.CenterGradientSpan;
import com.norverex.kcnew.widget.CircleView;
import com.norverex.kcnew.widget.ScaleContainer;
import com.norverex.kcnew.widget.dialog.BuyDialog;
import com.norverex.kcnew.widget.dialog.ConfirmAddSongDialog;
import com.norverex.kcnew.widget.dialog.LoginDialog;
import com.norverex.kcnew.widget.dialog.PhoneDialog;
import com.norverex.kcnew.wxapi.ToastHelper;
import com.norverex.kcnew.wxapi.WxHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import net.callback.AdInfoCallback;
import net.callback.DownLoadPathCallback;
import net.callback.NowSongInfoCallback;
import net.callback.ReportSongCallback;

import event2.EventMessage;
import event2.GenericEvent;
import event2.ToggleEvent;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import model.AddSongEvent;
import model.PlaySongEvent;
import player.model.SongEntry;
import player.model.TrackData;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pay.PayResult;

public class HomeActivity extends BaseActivity implements MainVideoWindow.videoControlInterface, IWelcomView {
    /**
     * Static, so one value is shared by every instance of the class and lives as long as the class
     * does. Null stands for the idle state, in which playCurrentSong found nothing to play and
     * posters run instead; getNowPlayingText, showLyricsIfReady, prepareAndPlay and playVideo all
     * branch on it, and cleanOldSongs never deletes the file it names.
     */
    private static SongInfo currentSong;
    private ScaleContainer netStateContainer;
    private NestedScrollView bottomScrollView;
    private AdFloatWindow advertView;
    private SurfaceView videoSurface;
    private LyricTextView logoLyricText;
    private RelativeLayout speechContainer;
    private RelativeLayout speechSongContainer;
    private RelativeLayout parentLayout;
    private RelativeLayout wakeContainer;
    private RelativeLayout understandContainer;
    private RecyclerView speechSongList;
    private LinearLayout textOneLayout;
    private LinearLayout textTwoLayout;
    private LinearLayout pageContainer;
    private LinearLayout bottomMiniVideo;
    private TextView netTipText;
    private TextView speechNoText;
    private TextView addAmountText;
    private TextView speechFontText;
    private TextView speechSorryText;
    private TextView understandSorryText;
    private TextView pageText;
    private TextView totalText;
    private RadioButton tabFirstButton;
    private RadioButton tabSecondButton;
    private RadioButton tabThirdButton;
    private RadioButton tabFourthButton;
    private RadioButton tabFifthButton;
    private ImageView netStateIcon;
    private RadioGroup tabGroup;
    private ScaleContainer scoreContainer;
    private ScaleContainer personContainer;
    private ScaleContainer buyContainer;
    private ScaleContainer searchContainer;
    private ScaleContainer alreadyAddContainer;
    private ScaleContainer homeContainer;

    /**
     * Public and inflated in initView from float_layout rather than found in the activity layout;
     * MainVideoWindow receives floatLayout and owns its placement, while the activity wires
     * clicks, touches and player listeners on these views in setListener.
     */
    public RelativeLayout floatLayout;
    public RelativeLayout videoControlLayout;
    public CustomVideoView videoView;
    public MainVideoWindow mainVideoWindow;

    private WelcomePresenter presenter = new WelcomePresenter();
    /**
     * Stream maximum for STREAM_MUSIC, read once in doBusiness; until then it is -1, and the swipe
     * volume math in adjustVolume scales every drag by it.
     */
    private int maxVolume = -1;
    private AudioManager audioManager = null;
    private LoginDialog loginDialog = null;
    private AudioFocusManager audioFocusManager = new AudioFocusManager();
    /**
     * Flipped by stopSong each time it pauses or resumes the video view, and passed to
     * MainVideoWindow.setPlayPause so the control icon follows it.
     */
    private boolean isPaused = false;
    // true 为伴唱，false 为原唱
    private boolean isAccompaniment = true;
    /**
     * At most one of these is true: playCurrentSong sets the first for a queue song, playSongAt
     * sets the second for a recording, and the idle branch clears both. Event 2003 and
     * MSG_AUTO_NEXT start a song only while both are false, so a song being sung is not cut off by
     * an add or a finished download; toggleVocalMode and the full-screen click refuse to act
     * during a recording.
     */
    private boolean isPlayingMvSong = false;
    private boolean isPlayingRecordSong = false;

    /**
     * Handler message codes. Values 1 and 2 are taken by the payment results posted from event
     * 2045, so these codes start above them; the timers that re-arm themselves remove their own
     * code first, so only one copy of each stays pending.
     */
    private final int MSG_INIT_PLAY = 101;
    private final int MSG_VOLUME_RAMP = 104;
    private final int MSG_AUTO_NEXT = 105;
    private final int MSG_NEXT_FALLBACK = 106;
    private final int MSG_REPORT_PLAY = 107;
    private final int MSG_CHECK_EXPIRY = 108;
    private final int MSG_DOWNLOAD_PROGRESS = 110;
    private final int MSG_START_DB_CHECK = 111;
    private final int MSG_SPEECH_UNUSED = 201;
    private final int MSG_LOGIN_TIMER = 202;
    private final int MSG_DB_RETRY = 203;
    private final int MSG_SCAN_PROGRESS = 204;
    private final int MSG_SCAN_PROGRESS_SET = 205;
    private final int MSG_HIDE_SPEECH_TIP = 299;
    private final int MSG_HIDE_SPEECH_SONGS = 300;
    private final int MSG_HIDE_SPEECH_BAR = 301;
    private final int MSG_EXIT_RESET = 302;
    private final int MSG_SEEK_WHEN_PREPARED = 303;
    private final int MSG_PLAY_FROM_FILE = 304;
    private final int MSG_CYCLE_BG = 305;
    private final int MSG_UPLOAD_COLLECTS = 306;
    private final int MSG_UPLOAD_TAPE = 307;
    private final int MSG_PREDOWNLOAD_RETRY = 308;
    private final int MSG_UPLOAD_SONG_IDS = 309;

    /**
     * Delay after which MSG_HIDE_SPEECH_SONGS hides the voice song panel; handleSpeechCommand and
     * resetSpeechHideTimer restart the 30 second count on each command.
     */
    private long speechHideDelay = 30000L;
    private String TAG = "HomeActivity";
    private int preparedCount = 0;
    private boolean pendingFlag = false;
    /**
     * Drag state for onVideoTouch: the down point picks the side (volume or brightness) and
     * whether the drag started low enough, while touchLastY advances after every accepted step, so
     * each MOVE reports only the distance since the last applied change.
     */
    private float touchLastY = 0.0F;
    private float touchDownY = 0.0F;
    private float touchDownX = 0.0F;
    /**
     * Open for two seconds after the first exit request; a second exitApp call inside that window
     * finishes the activity, and MSG_EXIT_RESET closes the window.
     */
    private boolean exitPending = false;
    /**
     * Volatile because watchPosition reads it in a loop on a ThreadManager thread while
     * setPositionTask writes it from the main thread; clearing it is what ends the loop.
     */
    private volatile boolean positionTimerRunning = false;
    /**
     * Guards event 2021 so only one song is pre-downloaded at a time. It is set when a
     * pre-download starts and cleared on completion, on a stall, on failure through retryOrSkip,
     * on cancel through 2023 or 2040, and when updateDownloadProgress throws.
     */
    private boolean predownloadRunning = false;
    /**
     * One TaskInfo and one DownloadTask per part: the song's video file, the B and Y mp3 files and
     * the krc lyric file. updateDownloadProgress reads the TaskInfo objects, and a null TaskInfo
     * counts as 100 percent, so event 2021 sets the TaskInfo of a part already on disk to null
     * rather than leaving an old task in place.
     */
    private TaskInfo songTaskInfo = null;
    private TaskInfo mp3BTaskInfo = null;
    private TaskInfo mp3YTaskInfo = null;
    private TaskInfo krcTaskInfo = null;
    private DownloadTask songDownloader = null;
    private DownloadTask mp3BDownloader = null;
    private DownloadTask mp3YDownloader = null;
    private DownloadTask krcDownloader = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Position in bgPaths of the background image on screen; MSG_CYCLE_BG advances it and wraps it
     * to 0.
     */
    private int bgIndex = 0;
    /**
     * Song chosen by event 2021 for pre-download; updateDownloadProgress writes into its download
     * state, and retryOrSkip and the stall check move it within the queue.
     */
    private SongInfo predownSong = null;
    /**
     * Pre-download failures counted by retryOrSkip. It is not tied to one song, so failures of
     * different songs add up until the fourth one moves the song at hand to the tail.
     */
    private int retryCount = 0;
    /**
     * Checked by the completion and error listeners of the video view before they move on to the
     * next song.
     */
    private boolean playbackActive = true;
    private int pendingIndex = 0;
    private List<UdpSendText> pendingUdpTexts = new ArrayList<>();
    private List<UdpSendText> sentUdpTexts = new ArrayList<>();
    /**
     * Background image paths split from the song's mp3Bg string or from key_mp3_default_bg;
     * MSG_CYCLE_BG shows them in turn every ten seconds.
     */
    private List<String> bgPaths = new ArrayList<>();
    /**
     * Set at the start of each song and by watchPosition once fewer than four seconds remain;
     * onPrepared clears it for the new video.
     */
    private boolean seekDone = false;
    /**
     * Index of the next poster in BoxApi.posters; playPublicAd wraps it when it runs past the end,
     * and a queue song resets it to 0 so the poster cycle restarts from the first entry.
     */
    private int gongboIndex = 0;
    /**
     * Limits the idle heartbeat to one call per idle stretch: playCurrentSong sends it the first
     * time the queue yields nothing and clears the flag when a queue song plays.
     */
    private boolean idleReported = false;
    /**
     * Set when the nmel file for the current song has been written; onPrepared starts the position
     * task only if it is already true, and each new song clears it.
     */
    private boolean nmelReady = false;
    /**
     * Position in milliseconds that MSG_SEEK_WHEN_PREPARED seeks to after a video is prepared. It
     * is 10 for a fresh song; onPause stores the current position so the next prepared video
     * resumes there, and the seek puts it back to 10.
     */
    private int seekWhenPrepared = 10;
    /**
     * Time of the last accepted playNext call, used for its two second debounce.
     */
    long lastCommandTime = 0L;
    /**
     * Running level for swipe volume and brightness. A negative value means the next step reads it
     * from the system again; ACTION_UP resets volumeStart, so each drag starts from the real
     * stream volume.
     */
    private float volumeStart = -1.0F;
    private float brightnessStart = -1.0F;
    /**
     * Completed byte counts seen at the previous progress poll, one per part; the difference to
     * the new count over the one second poll gives that part's speed.
     */
    private float lastSongBytes = 0.0F;
    private float lastMp3BBytes = 0.0F;
    private float lastMp3YBytes = 0.0F;
    private float lastKrcBytes = 0.0F;
    /**
     * Polls in a row whose summed speed was zero or less; after more than 60 of them, about a
     * minute at one poll per second, the pre-downloaded song is sent to the tail of the queue.
     */
    private int failedPolls = 0;
    /**
     * Duration taken from the prepared video and used by watchPosition; set to 0 while a new song
     * is being chosen.
     */
    private int songDurationMs = 0;
    /**
     * Level last returned by changeVolume, setVol or a remote volume command; MSG_VOLUME_RAMP
     * climbs toward it and clears it to 0 once reached.
     */
    private int volumeIndex = 0;
    /**
     * Attempt count passed to queryBoxState with each online expiry check; reset to 0 after a
     * reply with data or when the stored expiry date still lies ahead.
     */
    private int expiryCheckCount = 0;
    /**
     * List type shown in the voice panel: 1, 2, 6 or 7 once such a command ran, -1 once the panel
     * hides. Paging and picking commands act on this stored value, not on their own type.
     */
    private int speechMode = -1;
    /**
     * Query of the last search list, reused by the next-page and previous-page commands, which
     * carry no song or singer of their own.
     */
    private String lastSpeechSinger = null;
    private String lastSpeechSong = null;
    /**
     * Badge limit: at a queue size of 100 or more the count shows as 99+; doBusiness and events
     * 2003 and 2004 use the same values as literals.
     */
    private final int QUEUE_COUNT_LIMIT = 100;
    private final int QUEUE_COUNT_SHOWN = 99;
    /**
     * Shared by onDbDownloadFailed and retryLogin, so retries from both paths draw on one count.
     */
    private int dbDownloadRetries = 0;
    private List<SongInfo> speechSongs = new ArrayList<>();
    /**
     * Latest id lists for favourites, recordings and frequent songs. Each new event overwrites its
     * value and restarts a ten second timer, so only the last list within that window is uploaded.
     */
    private String collectSongIds = "";
    private String tapeSongIds = "";
    private String songIdList = "";
    /**
     * Gate for pre-download when key_pre_download is "2": event 2021 starts nothing while it is
     * false. Under that setting playCurrentSong clears it at each song change, and it is set again
     * once the song plays from a local file or event 2025 arrives.
     */
    private boolean allowDownload = true;
    /**
     * Last text handed to updateNowPlaying; callers pass it back in.
     */
    private String lastNowText = "";

    /**
     * Built on the thread that constructs the activity, the main thread, so every case may touch
     * views. It is the single place for timed work: retries, polls, debounced uploads and delayed
     * playback steps all arrive here by code, and onDestroy drops every pending message.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Payment result posted from the worker thread started by event 2045; a result
                    // status of "9000" shows the success toast and any other status the failure
                    // toast.
                    PayResult parser = new PayResult((Map<String, String>) msg.obj);
                    parser.getResult();
                    String payResult = parser.getResultStatus();
                    LogUtils.i("支付宝支付", "payResult: $payResult");
                    if (TextUtils.equals(payResult, "9000")) {
                        Toast.makeText(HomeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    // Same check as case 1, reading the status through the two-argument PayResult
                    // constructor.
                    String resultStatus = new PayResult((Map<String, String>) msg.obj, true).getResultStatus();
                    LogUtils.i("支付宝支付", "resultStatus: $resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(HomeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case MSG_INIT_PLAY:
                    LogUtils.i("播放", "切歌3");
                    // Sent 200 ms after doBusiness: layoutVideoWindow reads view sizes and screen
                    // positions, which only hold values once the layout has been measured, and
                    // then the first song or poster starts.
                    layoutVideoWindow();
                    playNextFromSong();
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    updateDownloadProgress();
                    break;
                case MSG_VOLUME_RAMP: {
                    // 音量爬坡
                    msg.getTarget().removeMessages(MSG_VOLUME_RAMP);
                    // The value from adjustVolume mode 3 plus 20 is the next step, capped at
                    // volumeIndex. For example, with 40 returned and a target of 90 it animates to
                    // 60 and tries again in 400 ms; once the sum reaches 90 or more it animates to
                    // exactly 90, clears the target and stops.
                    int current = KTVControlUtils.getInstance().adjustVolume(HomeActivity.this, 3, 0) + 20;
                    KTVControlUtils.getInstance().animateVolume(Math.min(current, volumeIndex));
                    if (current < volumeIndex) {
                        msg.getTarget().sendEmptyMessageDelayed(MSG_VOLUME_RAMP, 400);
                    } else {
                        volumeIndex = 0;
                        msg.getTarget().removeMessages(MSG_VOLUME_RAMP);
                    }
                    break;
                }
                case MSG_AUTO_NEXT:
                    LogUtils.i("播放", "切歌4");
                    // A song or recording started in the half second since the download ended (an
                    // add's 2003 starts the downloaded song itself) plays on and is not skipped.
                    if (!isPlayingMvSong && !isPlayingRecordSong) {
                        playNextFromSong();
                    }
                    break;
                case MSG_REPORT_PLAY:
                    // Sent 90 seconds after a song is prepared; a song switched away from earlier
                    // is not reported, because playCurrentSong removes this message.
                    if (currentSong != null) {
                        BoxApi.getInstance().uploadPlayRecord("1", "" + currentSong.getMusicdbpk());
                    }
                    break;
                case MSG_CHECK_EXPIRY: {
                    // Skipped entirely when AppConstants.initialized is set, and box state "0"
                    // skips the online query. Otherwise the server's status and expiry date are
                    // stored, the remaining count becomes total minus used, and the log info is
                    // written to key_parameter and announced with 2038. A reply without data or a
                    // network error falls back to checkExpiryOffline.
                    if (AppConstants.initialized) {
                        return;
                    }
                    expiryCheckCount++;
                    String boxstate = getLogParameters().getBoxstate();
                    LogUtils.i("过期处理", "boxstate: " + boxstate);
                    if (!boxstate.equals("0")) {
                        BoxApi.getInstance().queryBoxState(new ReportSongCallback() {
                            @Override
                            public void onResponse(ReportSong response, int id) {
                                if (response != null && response.getData() != null) {
                                    try {
                                        // Example: a total of 30 and a used count of 12 store "18"
                                        // as remainday.
                                        int numbers = response.getData().getTotalNumber() - response.getData().getNumber();
                                        LogUtils.i("过期处理", "status: " + response.getData().getStatus() + ",expiredate: " + response.getData().getExpiredate() + ",number: " + numbers);
                                        getLogParameters().setBoxstate(response.getData().getStatus());
                                        getLogParameters().setExpiredate(response.getData().getExpiredate());
                                        getLogParameters().setRemainday("" + numbers);
                                        String json_log = new Gson().toJson(KTVControlUtils.getInstance().getLogInfo());
                                        SpUtils.getInstance().putStringCommit("key_parameter", json_log, true);
                                        postEvent(2038);
                                        expiryCheckCount = 0;
                                    } catch (Exception e) {
                                        LogUtils.e("过期处理", "e: " + e.getMessage());
                                    }
                                } else {
                                    checkExpiryOffline();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                checkExpiryOffline();
                            }
                        }, expiryCheckCount);
                    }
                    break;
                }
                case MSG_LOGIN_TIMER: {
                    // Counts eight hour periods in LOGIN_TIMES: each run adds one and re-arms
                    // itself for eight hours. doBusiness and onRestart arm the first run two hours
                    // out, and enterHome sets the count back to 1.
                    int r = SpUtils.getInstance().getInt("LOGIN_TIMES", 0);
                    SpUtils.getInstance().putInt("LOGIN_TIMES", r + 1);
                    LogUtils.i("登录", "改变登录次数loginTimes：" + r);
                    msg.getTarget().removeMessages(MSG_LOGIN_TIMER);
                    msg.getTarget().sendEmptyMessageDelayed(MSG_LOGIN_TIMER, 1000 * 60 * 60 * 8);
                    break;
                }
                case MSG_DB_RETRY:
                    // Login retry armed by retryLogin or onDbDownloadFailed.
                    presenter.login();
                    break;
                case MSG_SCAN_PROGRESS: {
                    // Polls scan progress from the presenter every second for the login dialog,
                    // from setState("scanStart") until setState with "scanEnd" removes the
                    // message.
                    int progress = presenter.getProgress();
                    if (loginDialog != null) {
                        loginDialog.setProgress(progress);
                    }
                    msg.getTarget().removeMessages(MSG_SCAN_PROGRESS);
                    msg.getTarget().sendEmptyMessageDelayed(MSG_SCAN_PROGRESS, 1000);
                    break;
                }
                case MSG_SCAN_PROGRESS_SET:
                    // Progress value carried in arg1 by event 1032.
                    if (loginDialog != null) {
                        loginDialog.setProgress(msg.arg1);
                    }
                    break;
                case MSG_HIDE_SPEECH_SONGS:
                    // Fired 30 seconds after the last voice command; resetting speechMode makes
                    // later paging and picking commands do nothing until a new list is opened.
                    speechSongContainer.setVisibility(View.GONE);
                    speechMode = -1;
                    break;
                case MSG_HIDE_SPEECH_BAR:
                    speechContainer.setVisibility(View.GONE);
                    break;
                case MSG_EXIT_RESET:
                    exitPending = false;
                    break;
                case MSG_SEEK_WHEN_PREPARED:
                    // Sent 10 ms after each prepare. It re-applies the stored accompaniment or
                    // original track without a status message, seeks to seekWhenPrepared and then
                    // sets that back to 10, so only the first prepare after onPause resumes at the
                    // saved position.
                    switchVocalMode(false);
                    LogUtils.i("播放", "从后台返回mSeekWhenPrepared：" + seekWhenPrepared);
                    seek(seekWhenPrepared);
                    seekWhenPrepared = 10;
                    break;
                case MSG_PLAY_FROM_FILE:
                    // Retry target for an audio song whose B, Y or krc file is not yet on disk;
                    // prepareAndPlay re-arms it every second until all three exist.
                    playPreparedSong(currentSong.getFilename());
                    break;
                case MSG_CYCLE_BG: {
                    // Advances before showing and wraps past the end: with three paths and bgIndex
                    // 2 the next tick shows index 0. The ten second re-arm happens only while
                    // bgPaths is non-empty, and playCurrentSong removes the message at every song
                    // change.
                    int size = bgPaths.size();
                    if (size > 0) {
                        bgIndex++;
                        if (bgIndex > size - 1) {
                            bgIndex = 0;
                        }
                        mainVideoWindow.setPlayImage(bgPaths.get(bgIndex), true);
                        // 10秒切换一次图片
                        msg.getTarget().removeMessages(MSG_CYCLE_BG);
                        msg.getTarget().sendEmptyMessageDelayed(MSG_CYCLE_BG, 10000);
                    }
                    break;
                }
                case MSG_UPLOAD_COLLECTS:
                    // Runs ten seconds after the last 2034, 2039 or 2051 event for its list; each
                    // of those events removes the pending message first, so a burst of changes
                    // produces one upload.
                    LogUtils.i("收藏id", "collects2: " + collectSongIds + "collects2: " + collectSongIds.length());
                    BoxApi.getInstance().uploadFavorite(collectSongIds);
                    break;
                case MSG_UPLOAD_TAPE:
                    LogUtils.i("录音4", "mTape: " + tapeSongIds + "collects2: " + tapeSongIds.length());
                    BoxApi.getInstance().uploadRecording(tapeSongIds);
                    break;
                case MSG_PREDOWNLOAD_RETRY: {
                    // Checks every second for a network name and, once one exists, posts 2021 to
                    // resume pre-downloading; until then it re-arms itself. A reconnect event and
                    // retryOrSkip start this loop.
                    boolean res = !TextUtils.isEmpty(DeviceUtils.getNetworkName(HomeActivity.this));
                    LogUtils.i("预下载", "重新下载res1: " + res);
                    if (res) {
                        postEvent(2021);
                        break;
                    }
                    msg.getTarget().removeMessages(MSG_PREDOWNLOAD_RETRY);
                    msg.getTarget().sendEmptyMessageDelayed(MSG_PREDOWNLOAD_RETRY, 1000);
                    break;
                }
                case MSG_UPLOAD_SONG_IDS:
                    LogUtils.i("收藏id", "songidStr: " + songIdList + "songidStr: " + songIdList.length());
                    BoxApi.getInstance().uploadFavoriteRecord(songIdList);
                    break;
                default:
                    break;
            }
        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // Completion of the main video moves on through playNext, so it shares the two second
        // debounce with user skips.
        @Override
        public void onCompletion(MediaPlayer player) {
            if (playbackActive) {
                LogUtils.i("播放", "切歌5");
                playNextFromSong();
            }
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            // Runs for each prepared video in this order: a MediaPlayer left from a recording is
            // released so two sources do not play at once, the duration is stored for
            // watchPosition, the resume seek is scheduled 10 ms out, position polling starts only
            // for a song with an nmel file that is already downloaded, and a krc subtitle is
            // loaded for names with neither .mp4 nor .mp3. The play report and the expiry check
            // are armed for 90 and 60 seconds later; exceptions are logged and dropped.
            LogUtils.i("播放", "onPrepared测试播放准备时间4");
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                songDurationMs = videoView.getDuration();
                seekDone = false;
                preparedCount = 0;
                LogUtils.i("播放", "从后台返回mSeekWhenPrepared3：" + seekWhenPrepared);
                handler.removeMessages(MSG_SEEK_WHEN_PREPARED);
                handler.sendEmptyMessageDelayed(MSG_SEEK_WHEN_PREPARED, 10);
                mainVideoWindow.onPlayStart();
                if (currentSong != null && !TextUtils.isEmpty(currentSong.getNmelfile()) && nmelReady) {
                    setPositionTask(true);
                }
                mainVideoWindow.clearPlayImage();
                String paths = StorageUtils.initStoragePath(StorageUtils.songFolderName, HomeActivity.this) + "/" + currentSong.getFilename();
                LogUtils.i("播放", "paths: " + paths);
                // 加载字幕
                if (currentSong.getFilename().indexOf(".mp4") == -1 && currentSong.getFilename().indexOf(".mp3") == -1) {
                    String krcFilePath = paths + ".krc";
                    mainVideoWindow.loadSubtitle(krcFilePath);
                }
                handler.sendEmptyMessageDelayed(MSG_REPORT_PLAY, 90 * 1000);
                handler.sendEmptyMessageDelayed(MSG_CHECK_EXPIRY, 60 * 1000);
            } catch (Exception e) {
                LogUtils.i("tag", "setAudioTrack: " + e.getMessage());
            }
        }
    };

    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            LogUtils.i("播放", "onError： " + what);
            // An error whose what is -38 is ignored: the player is kept and nothing is skipped.
            // Any other error releases the player and, while playbackActive, calls playNextAuto on
            // the main thread, which goes straight to playCurrentSong without playNext's debounce.
            if (what != -38) {
                videoView.releaseMainPlayer();
                if (playbackActive) {
                    LogUtils.i("播放", "切歌6");
                    runOnUiThread(HomeActivity.this::playNextAuto);
                }
            }
            return false;
        }
    };

    private Runnable positionRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets the flag on the worker thread, then stays in watchPosition until
            // setPositionTask clears it.
            positionTimerRunning = true;
            watchPosition();
        }
    };

    /**
     * Picks the source for fileName in one of three ways. A song with a filePath plays that file
     * or its .kc twin, else a server path fetched with type "3" and its upload path. Otherwise, in
     * the song folder, an .mp4 name plays directly, and any other name is an audio song that needs
     * its B mp3, Y mp3 and krc files and plays over background images or a background video.
     * play_type records "0", "1" or "2" for private local, song-folder local and network play, and
     * every failure moves on to the next song.
     */
    private void prepareAndPlay(String fileName, String fileType, boolean allowWifi, boolean isSpeech) {
        LogUtils.i("播放", "测试播放准备时间1");
        // A poster has no currentSong and plays from its own file name below.
        String filePaths = currentSong == null ? null : currentSong.getFilePath();
        LogUtils.d("播放", "fileName" + fileName);
        LogUtils.d("播放", "filePath" + filePaths);
        // Started first on each attempt, including the one-second retries, on a ThreadManager
        // thread; it keeps currentSong's file, so the song being chosen here is not removed.
        cleanOldSongs();
        if (fileName == null) {
            // A null name cannot be resolved, so playback moves straight on to the next candidate.
            runOnUiThread(this::fallbackToNext);
        } else if (!TextUtils.isEmpty(filePaths)) {
            File mFile = new File(filePaths);
            // The .kc name is checked as well as the .mp4 one, matching cleanOldSongs, which also
            // treats x.kc as x.mp4.
            File mFile2 = new File(filePaths.replace(".mp4", ".kc"));
            boolean exists = mFile.exists() || mFile2.exists();
            LogUtils.i("播放", "私人视频播放: " + exists);
            if (exists) {
                SpUtils.getInstance().putString("play_type", "0");
                playVideo(filePaths, false, true);
            } else {
                SpUtils.getInstance().putString("play_type", "2");
                // Not on disk: the server returns a playable path for the upload path; a failed
                // call, an unsuccessful reply or a null path skips to the next song on the main
                // thread.
                BoxApi.getInstance().downloadFile("3", currentSong.getUploadPath(), new DownLoadPathCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("播放", "获取url出错： " + e.getMessage());
                        switchToNextOnUi();
                    }

                    @Override
                    public void onResponse(DownLoadPathInfo response, int id) {
                        if (response != null) {
                            if (response.isSuccess()) {
                                if (response.getData().getFilePath() == null) {
                                    switchToNextOnUi();
                                    return;
                                }
                                LogUtils.d("tag", response.getData().getFilePath());
                                playVideo(response.getData().getFilePath(), false, true);
                            } else {
                                switchToNextOnUi();
                            }
                        } else {
                            switchToNextOnUi();
                        }
                    }
                });
            }
        } else {
            // 优先播放mp4；mp4不存在时播放背景视频，没有背景视频时循环播放背景图片
            String localPath = StorageUtils.initStoragePath(StorageUtils.songFolderName, this);
            // An audio song starts only once all three parts exist; downloads for missing parts
            // were started by playCurrentSong or the pre-download, so this branch waits rather
            // than fetching anything itself.
            if (fileName.indexOf(".mp4") == -1) {
                boolean file1 = FileUtils2.exists(localPath + "/" + fileName + "B.mp3");
                boolean file2 = FileUtils2.exists(localPath + "/" + fileName + "Y.mp3");
                boolean file3 = FileUtils2.exists(localPath + "/" + fileName + ".krc");
                LogUtils.i("播放", "file1: " + file1 + "，file2: " + file2 + "，file3: " + file3 + "，file4: " + (file1 && file2 && file3) + "runnable2: " + mp3BDownloader + "，runnable3: " + mp3YDownloader + "，runnable4: " + krcDownloader + "taskInfo2: " + mp3BTaskInfo + "，taskInfo3: " + mp3YTaskInfo + "，taskInfo4: " + krcTaskInfo);
                if (!file1 || !file2 || !file3) {
                    // 文件还没下载完，稍后重试
                    handler.removeMessages(MSG_PLAY_FROM_FILE);
                    handler.sendEmptyMessageDelayed(MSG_PLAY_FROM_FILE, 1000);
                    return;
                }
                // Marks the cache as complete, because every part is now local.
                SpUtils.getInstance().putInt("cache_progress", 100);
                String mp3Bg = currentSong.getMp3Bg();
                LogUtils.i("播放背景图片", "mp3Bg：" + mp3Bg + "，fileName：" + fileName);
                // 获取自定义的默认背景
                String key_mp3_default_bg = SpUtils.getInstance().getString("key_mp3_default_bg", "");
                // A stored default background longer than two characters replaces the song's own
                // mp3Bg.
                if (key_mp3_default_bg.length() > 2) {
                    mp3Bg = key_mp3_default_bg;
                }
                if (mp3Bg != null) {
                    int mp3BgLen = mp3Bg.length();
                    LogUtils.i("播放", "mp3BgLen" + mp3BgLen);
                    // More than five characters counts as an image list. The last character is
                    // dropped and the rest split on commas, so "a.jpg,b.jpg," becomes ["a.jpg",
                    // "b.jpg"]. The image cycle starts 100 ms later, the video player is released
                    // and the audio goes to setPaths with the song's base path; the method returns
                    // without calling playVideo.
                    if (mp3BgLen > 5) {
                        // 有图片，显示背景图片
                        String substring = mp3Bg.substring(0, mp3BgLen - 1);
                        handler.sendEmptyMessageDelayed(MSG_CYCLE_BG, 100);
                        videoView.releaseMainPlayer();
                        String[] split = substring.split(",");
                        if (split != null && split.length > 0) {
                            bgPaths = Arrays.asList(split);
                        }
                        videoView.setPaths("", localPath + "/" + fileName);
                        updateNowPlaying(lastNowText);
                        EventBus.getDefault().post(new SongEntry(currentSong));
                        return;
                    }
                }
                handler.removeMessages(MSG_PLAY_FROM_FILE);
                // 随机播放背景视频
                fileName = currentSong.getVideoname();
                LogUtils.i("播放", "mp3背景视频：" + fileName);
                if (TextUtils.isEmpty(fileName)) {
                    List<BgSongInfo> bgSongs = KTVControlUtils.getInstance().getBgSongs();
                    int selectLen = bgSongs.size();
                    int selectIndex = (int) (Math.random() * selectLen);
                    LogUtils.i("添加已点", "selectIndex：$selectIndex,selectLen $selectLen");
                    if (selectIndex < selectLen) {
                        fileName = bgSongs.get(selectIndex).getVideoname();
                    }
                }
            }
            // Shared by .mp4 songs, posters and background videos: a file in the song folder plays
            // locally, otherwise the server path for fileName is requested with fileType ("1" for
            // queue songs, "2" for posters).
            String paths = localPath + "/" + fileName;
            boolean isFileExists = FileUtils2.exists(paths);
            LogUtils.i("播放", "isFileExists: " + isFileExists + ",localPath" + localPath + ",paths" + paths);
            if (isFileExists) {
                LogUtils.i("播放", "本地播放");
                SpUtils.getInstance().putString("play_type", "1");
                playVideo(paths, false, true);
            } else {
                LogUtils.i("播放", "网络播放");
                SpUtils.getInstance().putString("play_type", "2");
                BoxApi.getInstance().downloadFile(fileType, fileName, new DownLoadPathCallback() {
                    @Override
                    public void onResponse(DownLoadPathInfo response, int id) {
                        if (response != null) {
                            if (response.isSuccess()) {
                                if (response.getData().getFilePath() == null) {
                                    switchToNextOnUi();
                                    return;
                                }
                                LogUtils.d("tag", response.getData().getFilePath());
                                playVideo(response.getData().getFilePath(), false, true);
                            } else {
                                switchToNextOnUi();
                            }
                        } else {
                            switchToNextOnUi();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        switchToNextOnUi();
                    }
                });
            }
        }
    }

    /**
     * 下载nmel文件
     */
    private void downloadNmelFile() {
        // Runs only in score mode. Any old copy is deleted before the fetch, and the previous
        // request tagged "nmel" is cancelled, so only the newest song's file is written; nmelReady
        // is then read by onPrepared.
        if (!KTVControlUtils.getInstance().isScoreMode()) {
            return;
        }
        String localnmel = StorageUtils.getScoreDir() + "/" + currentSong.getNmelfile();
        if (FileUtils2.exists(localnmel)) {
            FileUtils2.deleteFile(localnmel);
        }
        BoxApi.getInstance().downloadFile("2", currentSong.getNmelfile(), new DownLoadPathCallback() {
            @Override
            public void onResponse(DownLoadPathInfo response, int id) {
                if (response != null) {
                    OkHttpUtils.getInstance().cancelTag("nmel");
                    OkHttpUtils.get()
                            .url(response.getData().getFilePath())
                            .tag("nmel")
                            .build()
                            .execute(new FileCallBack(StorageUtils.getScoreDir(), currentSong.getNmelfile()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtils.w("nmel", e.toString());
                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    nmelReady = true;
                                }
                            });
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    private void playPublicAd() {
        // Round robin over BoxApi.posters: the index wraps to 0 once it passes the last entry,
        // which also covers a list that shrank since the last call. Entries of type 1 are videos
        // and go through prepareAndPlay with type "2"; every other type is shown as an image. Both
        // branches upload a play record with the poster id and then advance the index.
        if (gongboIndex > BoxApi.posters.size() - 1) {
            gongboIndex = 0;
        }
        LogUtils.i("公播", "fileType: " + BoxApi.posters.get(gongboIndex).getFileType() + ",gongboPlayTime: " + gongboIndex);
        if (BoxApi.posters.get(gongboIndex).getFileType() == 1) {
            LogUtils.i("播放公播");
            mainVideoWindow.showLoading(BoxApi.posters.get(gongboIndex).getFilename(), BoxApi.posters.get(gongboIndex).getName());
            prepareAndPlay(BoxApi.posters.get(gongboIndex).getFilename(), "2", true, false);
            // 开始播放公播，上传播放记录
            BoxApi.getInstance().uploadPlayRecord("2", "" + BoxApi.posters.get(gongboIndex).getId());
            gongboIndex++;
        } else {
            LogUtils.i("播放图片");
            videoView.releaseMainPlayer();
            // Images are kept in the photo directory: a stored copy is shown directly, otherwise
            // the downloaded path is shown and copied there for later rounds.
            String logoStr = StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName) + "/" + BoxApi.posters.get(gongboIndex).getFilename();
            LogUtils.i("公播", "logoStr: " + logoStr);
            if (FileUtils2.exists(logoStr)) {
                mainVideoWindow.showPlayImage(logoStr);
            } else {
                BoxApi.getInstance().downloadFile("2", BoxApi.posters.get(gongboIndex).getFilename(), new DownLoadPathCallback() {
                    @Override
                    public void onResponse(DownLoadPathInfo response, int id) {
                        LogUtils.i("公播", "response: " + response);
                        mainVideoWindow.showPlayImage(response.getData().getFilePath());
                        // 保存下载文件到目标目录
                        FileCopier.getInstance().copy(response.getData().getFilePath(), logoStr, HomeActivity.this);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("公播", "onError: " + e.getMessage());
                    }
                });
            }
            // 开始播放公播，上传播放记录
            BoxApi.getInstance().uploadPlayRecord("2", "" + BoxApi.posters.get(gongboIndex).getId());
            gongboIndex++;
        }
    }

    private void playSongAt(int position) {
        // Plays a saved recording from sungSongs; position must be a valid index there. Volume
        // mode 10 is applied unless playback is paused, score polling and the file retry are
        // stopped, and the recording flag is set so adds and finished downloads do not cut it off.
        if (!KTVControlUtils.getInstance().getPauseFlag()) {
            KTVControlUtils.getInstance().adjustVolume(this, 10, 0);
        }
        setPositionTask(false);
        handler.removeMessages(MSG_PLAY_FROM_FILE);
        currentSong = SongQueueManager.sungSongs.get(position);
        isPlayingMvSong = false;
        isPlayingRecordSong = true;
        playAudioFile(StorageUtils.getRecordDir() + "/" + currentSong.getRecordSongName() + ".mp3");
    }

    private void playVideo(String path, boolean isSpeech, boolean needInit) {
        LogUtils.i("播放", "测试播放准备时间2");
        LogUtils.i("播放", "filePath: " + path);
        // Done on the calling thread before the worker starts, so SongEntry subscribers learn of
        // the song even if the path later fails.
        updateNowPlaying(lastNowText);
        EventBus.getDefault().post(new SongEntry(currentSong));
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 在线地址先请求一次，判断是否可用
                    boolean res1;
                    // A remote path is probed with a full GET whose body is closed unread; only
                    // the response status decides whether to go on. Any exception, including a
                    // timeout, moves on to the next song.
                    if (path.contains("http")) {
                        Response probe = OkHttpUtils.get().url(path).build().execute();
                        res1 = probe.isSuccessful();
                        probe.close();
                    } else {
                        res1 = true;
                    }
                    LogUtils.i("播放", "res1: " + res1);
                    if (res1) {
                        String filePath_source;
                        if (path.contains("http")) {
                            // Remote files go through the cache proxy. A result without "http:" is
                            // treated as a local file: Decrypt prepares it, and for a queue song a
                            // 2025 event is posted with data2 set to 1, which adds the file to
                            // key_local_name.
                            filePath_source = PcApplication.getProxyCacheServer(getApplicationContext()).getProxyUrl(path);
                            if (filePath_source != null && filePath_source.indexOf("http:") == -1) {
                                filePath_source = Decrypt.getInstance(HomeActivity.this).prepareVideo(filePath_source);
                                if (currentSong != null) {
                                    EventBus.getDefault().post(new LibraryEventMessage<>(2025, currentSong.getFilename(), Integer.valueOf(1)));
                                }
                            }
                        } else {
                            filePath_source = Decrypt.getInstance(HomeActivity.this).prepareVideo(path);
                        }
                        String filePaths = currentSong == null ? null : currentSong.getFilePath();
                        // An empty filePath means a queue song from the song folder, not a private
                        // video. A poster (no currentSong) plays its source as a private video does.
                        boolean res = currentSong != null && TextUtils.isEmpty(filePaths);
                        LogUtils.d("播放", "res1: " + res1 + ",filePaths: " + filePaths);
                        if (res) {
                            String paths = StorageUtils.initStoragePath(StorageUtils.songFolderName, HomeActivity.this) + "/" + currentSong.getFilename();
                            boolean isPlay = !paths.contains(".mp4");
                            LogUtils.d("播放", "res2: " + isPlay + ",paths: " + paths + ",filePath_source: " + filePath_source);
                            // With key_pre_download "2" (the default) pre-download follows the
                            // source: a local file lets it run by setting allowDownload and
                            // posting 2021, while a remote stream holds it and, if one is running,
                            // cancels it through 2023.
                            String preDownload = SpUtils.getInstance().getString("key_pre_download", "2");
                            LogUtils.i("播放", "预下载preDownload： " + preDownload);
                            if (preDownload.equals("2")) {
                                if (!path.contains("http")) {
                                    allowDownload = true;
                                    postEvent(2021);
                                } else {
                                    LogUtils.i("播放", "预下载preDownload： " + preDownload);
                                    allowDownload = false;
                                    if (predownloadRunning) {
                                        postEvent(2023);
                                    }
                                }
                            }
                            // Audio songs (no .mp4 in the name) get both the prepared source and
                            // the base path through setPaths; .mp4 songs, private videos and
                            // posters set a single video path.
                            if (isPlay) {
                                videoView.setPaths(filePath_source, paths);
                            } else {
                                videoView.setVideoPath(filePath_source);
                            }
                        } else {
                            videoView.setVideoPath(filePath_source);
                        }
                    } else {
                        switchToNextOnUi();
                    }
                } catch (Exception e) {
                    LogUtils.e("播放", "e: " + e.getMessage());
                    switchToNextOnUi();
                }
            }
        });
    }

    private void loadSpeechSongs(int type, int page, int pageSize, String song, String singer) {
        // Fills the voice panel with one page of up to pageSize songs. Types 1 and 2 read the
        // queue and the sung list synchronously; 6, 7 and 8 search by song and singer and fill the
        // list in a callback, storing the query for later paging. The page count comes from
        // PageUtils and shows "1" for no songs, and speechSongs mirrors the shown page so spoken
        // numbers index into it.
        speechSongList.setVisibility(View.GONE);
        String defaultTotal = "1";
        if (type == 1) {
            SongDataInfo info = SongQueueManager.getQueuePage(page, pageSize);
            SpeechSongAdapter adapter = new SpeechSongAdapter(R.layout.item_speech_song, info.getSongInfoList());
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            speechSongList.setLayoutManager(manager);
            speechSongList.setAdapter(adapter);
            totalText.setText(info.getCount() != 0 ? "" + PageUtils.getPageCount(info.getCount(), pageSize) : defaultTotal);
            speechSongs.clear();
            speechSongs.addAll(info.getSongInfoList());
            speechSongList.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            SongDataInfo info = SongQueueManager.getSungSongsPage(page, pageSize);
            SpeechSongAdapter adapter = new SpeechSongAdapter(R.layout.item_speech_song, info.getSongInfoList());
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            speechSongList.setLayoutManager(manager);
            speechSongList.setAdapter(adapter);
            totalText.setText(info.getCount() != 0 ? "" + PageUtils.getPageCount(info.getCount(), pageSize) : defaultTotal);
            speechSongs.clear();
            speechSongs.addAll(info.getSongInfoList());
            speechSongList.setVisibility(View.VISIBLE);
        } else if (type == 6 || type == 7 || type == 8) {
            lastSpeechSinger = singer;
            lastSpeechSong = song;
            ClassInfoRepository.querySongsByNameAndSinger(page, pageSize, song, singer, new SongDataInfoCallBack() {
                @Override
                public void onCallBack(SongDataInfo info) {
                    SpeechSongAdapter adapter = new SpeechSongAdapter(R.layout.item_speech_song, info.getSongInfoList());
                    LinearLayoutManager manager = new LinearLayoutManager(HomeActivity.this);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    speechSongList.setLayoutManager(manager);
                    speechSongList.setAdapter(adapter);
                    totalText.setText(info.getCount() == 0 ? "1" : "" + PageUtils.getPageCount(info.getCount(), pageSize));
                    speechSongs.clear();
                    speechSongs.addAll(info.getSongInfoList());
                    speechSongList.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void switchVocalMode(boolean showStatus) {
        // isAccompaniment false selects track 1 and true selects track 2; showStatus false applies
        // the track silently, as doBusiness and the post-prepare seek do.
        if (!isAccompaniment) {
            LogUtils.w("banchang", getResources().getString(R.string.yuanchang));
            changeAudioTrack(1, showStatus);
            if (showStatus) {
                mainVideoWindow.showPlayStatus("原唱");
            }
        } else {
            LogUtils.w("banchang", getResources().getString(R.string.banchang));
            changeAudioTrack(2, showStatus);
            if (showStatus) {
                mainVideoWindow.showPlayStatus("伴唱");
            }
        }
    }

    private void updateNowPlaying(String info) {
        // The stored text is all that persists; getNowPlayingText builds the display text from the
        // queue and currentSong.
        lastNowText = info;
        String nextText1 = SongQueueManager.queue.size() > 0 ? getResources().getString(R.string.nextsong) + SongQueueManager.queue.get(0).getSongname() : getResources().getString(R.string.add_please);
        String nowText1 = currentSong == null ? getResources().getString(R.string.gongbo_now) : (isPlayingRecordSong ? getResources().getString(R.string.record_now) + currentSong.getSongname() : getResources().getString(R.string.song_now) + currentSong.getSongname());
    }

    private void postEvent(int code) {
        // Posts an EventMessage with no data; many of these codes come back to this activity in
        // onEventMessage.
        EventBus.getDefault().post(new EventMessage<>(code));
    }

    private LogInfo.DataBean.ParametersBean getLogParameters() {
        // Any exception in the lookup chain, such as missing log info, gives null; callers call
        // getters on the result directly, so log info must be loaded before them.
        try {
            return KTVControlUtils.getInstance().getLogInfo().getData().getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void prepareRecordName() {
        // Names the recording after the current time and the device id and stores it on
        // currentSong; with nothing playing the user is asked to add a song first.
        if (currentSong != null) {
            String recordName = TimeUtils.getNowTimeString() + "_" + KTVControlUtils.getInstance().getDeviceId();
            currentSong.setRecordSongName(recordName);
        } else {
            ToastHelper.showShort(getResources().getString(R.string.add_first));
        }
    }

    private void addSongToList(boolean isAdd) {
        // A clone is stored so later changes to currentSong, such as a new record name, leave the
        // sung entry as it was.
        if (isAdd) {
            SongInfo tempSong = (SongInfo) currentSong.clone();
            SongQueueManager.sungSongs.add(tempSong);
        }
    }

    /**
     * 初始化播放器布局
     */
    private void layoutVideoWindow() {
        // Computes the small-window bounds from the mini video placeholder and the surface.
        // getLocationOnScreen overwrites the in-window values, so screen coordinates are used.
        // Example: a 1920 wide screen and a 1600 wide bottom area give a margin of 320, so x is
        // surfaceX minus 80 minus bottomX and the width is the surface width plus 160.
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // 获取首页视频播放的位置，动态计算宽高
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int[] bArray = new int[2];
        bottomMiniVideo.measure(w, h);
        bottomMiniVideo.getLocationInWindow(bArray);
        bottomMiniVideo.getLocationOnScreen(bArray);
        int bottomWidth = bottomMiniVideo.getWidth();
        LogUtils.i("initVideoLayout", bArray[0] + "," + bArray[1] + "," + bottomWidth);
        int[] wArray = new int[2];
        videoSurface.measure(w, h);
        videoSurface.getLocationInWindow(wArray);
        videoSurface.getLocationOnScreen(wArray);
        int wWidth = videoSurface.getWidth();
        int diff = screenWidth - bottomWidth;
        int xV = wWidth + diff / 2;
        int yV = videoSurface.getHeight();
        mainVideoWindow.setSmallWindowBounds(wArray[0] - diff / 4 - bArray[0], wArray[1] - bArray[1], xV, yV);
        mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
    }

    private void toggleVocalMode() {
        // Recordings are excluded; otherwise the flag flips and the new track is applied with a
        // status message.
        if (isPlayingRecordSong) {
            return;
        }
        isAccompaniment = !isAccompaniment;
        switchVocalModeOn();
    }

    private void handleEvent(GenericEvent playEvent) {
        // Remote commands arrive here on the main thread through onSpeechEvent. For 2011 an offset
        // of -100 means one step up or down by the flag; any other offset goes through
        // adjustVolume mode 8 and its result becomes the ramp target.
        switch (playEvent.getCode()) {
            case 2011: {
                ToggleEvent toggle = (ToggleEvent) playEvent.getData();
                if (toggle.offset == -100) {
                    if (toggle.flag) {
                        addVol();
                    } else {
                        minVol();
                    }
                    break;
                }
                int value = KTVControlUtils.getInstance().adjustVolume(this, 8, toggle.offset);
                volumeIndex = value;
                LogUtils.i("小程序操作", "value: " + value);
                mainVideoWindow.showVolumePercent(value);
                break;
            }
            case 2012:
                toggleVocalMode();
                break;
            case 2013:
                stopSong();
                break;
            case 2014:
                LogUtils.i("播放", "小程序重唱");
                restartSong();
                break;
            case 2015:
                LogUtils.i("播放", "切歌9");
                playNext(true);
                break;
            default:
                break;
        }
    }

    private boolean onVideoTouch(View v, MotionEvent event) {
        // Returns false so the layout's click listener still runs after a drag.
        LogUtils.d(TAG, "onTouch事件被触发了");
        int width = ScreenUtils.getScreenWidth();
        LogUtils.d(TAG, "screenWidth:" + width);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchLastY = event.getY();
                touchDownY = event.getY();
                break;
            // percent is the upward distance since the last step over the layout height: moving up
            // 50 px on a 1000 px layout gives 0.05, and downward moves are negative. Drags act
            // only when they began below the top fifth of the layout and moved more than 0.1
            // percent; the right half changes volume and the left half brightness.
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float distanceY = touchLastY - y;
                int heightAll = floatLayout.getHeight();
                float percent = distanceY / heightAll;
                LogUtils.i("播放器全屏滑动", "distanceY: " + distanceY + "percent: " + percent + "indexY: " + touchDownY + "heightAll: " + heightAll);
                // 从五分之一高度以下开始才响应
                if (touchDownY > heightAll / 5) {
                    // 滑动距离超过一定值才触发
                    double absV = percent;
                    if (absV > 0.001d || absV < -0.001d) {
                        touchLastY = y;
                        // 左侧是亮度，右侧是音量
                        if (touchDownX > width / 2) {
                            adjustVolume(percent);
                        } else {
                            adjustBrightness(percent);
                        }
                    } else {
                        LogUtils.i("播放器全屏滑动", "滑动距离太短了");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only volume restarts from the stream level on the next drag; brightness keeps
                // its running value.
                volumeStart = -1;
                mainVideoWindow.hideTouchLayout();
                break;
        }
        return false;
    }

    private void showFirstTab() {
        // Returns to the first tab. If it is already checked the fragment stack is rebuilt
        // directly, because checking a checked button fires no change; otherwise checking it lets
        // onTabChecked do the swap. Event 1042 and the tab labels are refreshed either way.
        if (!(FragmentUtils.findTopFragment(getSupportFragmentManager()) instanceof TabFirstFragment)) {
            if (tabFirstButton.isChecked()) {
                FragmentUtils.popAllFragments(getSupportFragmentManager());
                FragmentUtils.addFragment(getSupportFragmentManager(), new TabFirstFragment(), R.id.fl_bottom_fragment, false, true);
            } else {
                tabFirstButton.setChecked(true);
            }
        }
        postEvent(1042);
        netTipText.setText(getResources().getString(R.string.check_net));
        tabFirstButton.setText(getResources().getString(R.string.add_song));
        tabSecondButton.setText(getResources().getString(R.string.command));
        tabThirdButton.setText(getResources().getString(R.string.app));
    }

    private boolean onTabFourthTouch(View v, MotionEvent event) {
        // Re-tapping the checked tab fires no checked-change event, so ACTION_UP on it rebuilds
        // the stack with a fresh fragment. Returning false lets the button handle the touch as
        // usual.
        if (event.getAction() == MotionEvent.ACTION_UP && tabFourthButton.isChecked()) {
            mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
            FragmentUtils.popAllFragments(getSupportFragmentManager());
            FragmentUtils.addFragment(getSupportFragmentManager(), new TabFourthFragment(), R.id.fl_bottom_fragment, false, true);
        }
        return false;
    }

    private boolean onTabFifthTouch(View v, MotionEvent event) {
        // Same re-tap handling for the fifth tab.
        if (event.getAction() == MotionEvent.ACTION_UP && tabFifthButton.isChecked()) {
            mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
            FragmentUtils.popAllFragments(getSupportFragmentManager());
            FragmentUtils.addFragment(getSupportFragmentManager(), new TabFifthFragment(), R.id.fl_bottom_fragment, false, true);
        }
        return false;
    }

    private void onTabChecked(RadioGroup group, int checkedId) {
        // The stack is cleared before each add, so one tab fragment sits in the bottom container;
        // the first tab uses the medium video size and the others the small one.
        FragmentUtils.popAllFragments(getSupportFragmentManager());
        switch (checkedId) {
            case R.id.mTabFifth:
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                FragmentUtils.addFragment(getSupportFragmentManager(), new TabFifthFragment(), R.id.fl_bottom_fragment, false, true);
                break;
            case R.id.mTabFirst:
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
                FragmentUtils.addFragment(getSupportFragmentManager(), new TabFirstFragment(), R.id.fl_bottom_fragment, false, true);
                break;
            case R.id.mTabFourth:
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                FragmentUtils.addFragment(getSupportFragmentManager(), new TabFourthFragment(), R.id.fl_bottom_fragment, false, true);
                break;
            case R.id.mTabSecond:
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                FragmentUtils.addFragment(getSupportFragmentManager(), new TabSecondFragment(), R.id.fl_bottom_fragment, false, true);
                break;
            case R.id.mTabThird:
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                FragmentUtils.addFragment(getSupportFragmentManager(), new TabThird2Fragment(), R.id.fl_bottom_fragment, false, true);
                break;
            default:
                break;
        }
    }

    private void changeAudioTrack(int track, boolean showStatus) {
        // Both the player and the on-screen track indicator are updated; either may be null early
        // in the lifecycle, and any exception is printed and dropped.
        try {
            CustomVideoView view = videoView;
            if (view != null) {
                view.switchAudio(track);
            }
            MainVideoWindow window = mainVideoWindow;
            if (window != null) {
                window.showTrackState(track);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无法联网查询时，按本地保存的到期时间和剩余天数判断是否过期
     */
    private void checkExpiryOffline() {
        // Used when the online check fails. A future expiry date clears the attempt count and
        // nothing expires. Past the date, remainday decides: "3" is saved as 2 and the box stays
        // active, while "1" falls to 0 and boxstate becomes "3", saved to key_parameter and
        // announced with 2038. A parse or lookup failure is only logged.
        try {
            String expiredate = getLogParameters().getExpiredate();
            String remainday = getLogParameters().getRemainday();
            long differenceTime = TimeUtils.getTimeSpanByNow(expiredate, 1000);
            boolean res;
            if (differenceTime <= 0L) {
                if (remainday != null && !remainday.equals("")) {
                    // Past the date, each call takes one from remainday and saves it, so the count
                    // falls once per failed online check, not once per day. The box turns expired
                    // once the new count is 0 or below. An empty remainday expires at once.
                    int days = ParseUtils.parseInt(remainday) - 1;
                    getLogParameters().setRemainday("" + days);
                    String json_log = new Gson().toJson(KTVControlUtils.getInstance().getLogInfo());
                    SpUtils.getInstance().putStringCommit("key_parameter", json_log, true);
                    postEvent(2038);
                    res = days <= 0;
                } else {
                    res = true;
                }
            } else {
                expiryCheckCount = 0;
                res = false;
            }
            LogUtils.i("过期处理", "expiredate: " + expiredate + ",remainday: " + remainday + ",differenceTime: " + differenceTime + ",res: " + res);
            if (res) {
                getLogParameters().setBoxstate("3");
                String json_log = new Gson().toJson(KTVControlUtils.getInstance().getLogInfo());
                SpUtils.getInstance().putStringCommit("key_parameter", json_log, true);
                postEvent(2038);
            }
        } catch (Exception e) {
            LogUtils.e("过期处理", "无网：" + e.getMessage());
        }
    }

    // 设置屏幕亮度
    private void adjustBrightness(float percent) {
        // The first step of a drag reads the window brightness; a negative value (follow the
        // system) starts from 0.5, and the result is clamped to 0.01..1. Example: 0.5 with a 0.1
        // upward drag gives 0.6, and because the running value is kept, the next step adds to 0.6.
        if (brightnessStart < 0) {
            brightnessStart = getWindow().getAttributes().screenBrightness;
            if (brightnessStart < 0) {
                brightnessStart = 0.5f;
            } else if (brightnessStart < 0.01f) {
                brightnessStart = 0.01f;
            }
        }
        WindowManager.LayoutParams attributesBr = getWindow().getAttributes();
        attributesBr.screenBrightness = brightnessStart + percent;
        if (attributesBr.screenBrightness > 1.0f) {
            attributesBr.screenBrightness = 1.0f;
        } else if (attributesBr.screenBrightness < 0.01f) {
            attributesBr.screenBrightness = 0.01f;
        }
        mainVideoWindow.showBrightnessChange(attributesBr.screenBrightness);
        brightnessStart = attributesBr.screenBrightness;
        getWindow().setAttributes(attributesBr);
    }

    private void adjustVolume(float percent) {
        // Maps the drag fraction to stream steps: with a maximum of 15, a start of 7 and percent
        // 0.1 the value is 8.5, set as 9 after rounding, while 8.5 is kept as the running value so
        // small moves still add up. Results are clamped to 0..maxVolume, and nothing happens
        // before doBusiness has fetched the AudioManager.
        if (audioManager == null) {
            return;
        }
        float value = 0;
        if (volumeStart < 0) {
            volumeStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeStart < 0) {
                volumeStart = 0;
            }
        }
        value = maxVolume * percent + volumeStart;
        if (value > maxVolume) {
            value = maxVolume;
        } else if (value < 0) {
            value = 0;
        }
        LogUtils.i("滑动设置音量", "音量mCurVolume: " + volumeStart + ",音量index: " + value + ",percent: " + percent + ",mMaxVolume: " + maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(value), 0);
        volumeStart = value;
        mainVideoWindow.showVolumeChange(value, maxVolume);
    }

    /**
     * Resolves a URL, then downloads it on a new thread into localPath as filename + ".download".
     * Errors and unsuccessful replies retry after one second, with no limit. A new task cancels
     * the previous one for the same part.
     */
    public void downloadKrc(String filename, String localPath) {
        BoxApi.getInstance().downloadFile("1", filename, new DownLoadPathCallback() {
            @Override
            public void onResponse(DownLoadPathInfo response, int id) {
                if (response != null && response.isSuccess()) {
                    String path = response.getData().getFilePath();
                    LogUtils.i("预下载", "path: " + path + ",filename: " + filename);
                    // The TaskInfo is replaced before the old task is cancelled, so the progress
                    // poll follows the new download from its start.
                    krcTaskInfo = new TaskInfo(filename + ".download", localPath, path);
                    if (krcDownloader != null) {
                        krcDownloader.cancel();
                        krcDownloader = null;
                    }
                    krcDownloader = new DownloadTask(krcTaskInfo);
                    new Thread(krcDownloader).start();
                } else {
                    handler.postDelayed(() -> downloadKrc(filename, localPath), 1000);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                handler.postDelayed(() -> downloadKrc(filename, localPath), 1000);
            }
        });
    }

    /**
     * Same flow as downloadKrc for the Y mp3 part: resolve a URL with type "1", run a DownloadTask
     * on a new thread into filename plus ".download", replace any earlier Y task and retry every
     * second after errors or unsuccessful replies.
     */
    public void downloadYMp3(String filename, String localPath) {
        BoxApi.getInstance().downloadFile("1", filename, new DownLoadPathCallback() {
            @Override
            public void onResponse(DownLoadPathInfo response, int id) {
                if (response != null && response.isSuccess()) {
                    String path = response.getData().getFilePath();
                    LogUtils.i("预下载", "path: " + path + ",filename: " + filename);
                    mp3YTaskInfo = new TaskInfo(filename + ".download", localPath, path);
                    if (mp3YDownloader != null) {
                        mp3YDownloader.cancel();
                        mp3YDownloader = null;
                    }
                    mp3YDownloader = new DownloadTask(mp3YTaskInfo);
                    new Thread(mp3YDownloader).start();
                } else {
                    handler.postDelayed(() -> downloadYMp3(filename, localPath), 1000);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                handler.postDelayed(() -> downloadYMp3(filename, localPath), 1000);
            }
        });
    }

    /**
     * Plays a local file through a separate MediaPlayer on the calling thread: the video player is
     * released, any earlier MediaPlayer stopped and freed, then the file is prepared synchronously
     * and started. When it completes, playback moves on through playNextFromSong; any failure,
     * such as a missing file, is printed and nothing plays.
     */
    public void playAudioFile(String path) {
        // 关闭视频背景
        videoView.releaseMainPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.selectTrack(1);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    LogUtils.i("播放", "切歌10");
                    playNextFromSong();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the 30 second hide timer of the voice panel for callers that show it outside
     * handleSpeechCommand.
     */
    public void resetSpeechHideTimer() {
        handler.removeMessages(MSG_HIDE_SPEECH_SONGS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_SPEECH_SONGS, speechHideDelay);
    }

    /**
     * The focus listener's callbacks are empty, so losing focus pauses nothing here; the request
     * result is only logged. It runs in doBusiness and onRestart, while onPause and onDestroy give
     * focus up.
     */
    public void requestAudioFocus() {
        if (audioFocusManager != null) {
            LogUtils.i("播放", "requestCode： " + audioFocusManager.requestFocus(new AudioFocusManager.AudioListener() {
                @Override
                public void pause() {
                }

                @Override
                public void start() {
                }
            }));
        }
    }

    /**
     * Updates the dialog text and tells the presenter whether to scan; setState with "scanTip"
     * calls it.
     */
    public void confirmScanning(boolean scan) {
        if (loginDialog != null) {
            loginDialog.setText(getResources().getString(R.string.confrim_scanning));
        }
        presenter.onDatabaseReady(scan);
    }

    public void showLyricsIfReady() {
        String filename = currentSong == null ? null : currentSong.getFilename();
        // Lyrics show only for names with no .mp4 and no underscore. An empty name, or a poster's
        // (no currentSong), shows nothing.
        if (!TextUtils.isEmpty(filename) && !filename.contains(".mp4") && !filename.contains("_")) {
            mainVideoWindow.showLyrics();
        }
    }

    /**
     * 处理语音指令
     */
    public void handleSpeechCommand(int type, int num, String song, String singer, String action) {
        // Types 1, 2, 6 and 7 clear and show the song list layout, 9 shows the wake panel and 10
        // the not-understood panel. The switch then acts: 1, 2, 6 and 7 load page 1 of eight
        // songs; 3 and 11 page forward and back; 5 jumps to page num; 4 and 8 pick a song by
        // number or by name; 12 reloads the page. Picks and page moves use speechMode from an
        // earlier list command, and the hide timer restarts at the end.
        if (type == 1 || type == 2 || type == 6 || type == 7) {
            speechSongContainer.setVisibility(View.VISIBLE);
            speechSongs.clear();
            if (speechSongList.getAdapter() != null) {
                speechSongList.getAdapter().notifyDataSetChanged();
            }
            speechSongList.setVisibility(View.VISIBLE);
            textOneLayout.setVisibility(View.VISIBLE);
            textTwoLayout.setVisibility(View.VISIBLE);
            pageContainer.setVisibility(View.VISIBLE);
            understandContainer.setVisibility(View.GONE);
            wakeContainer.setVisibility(View.GONE);
        } else if (type == 9) {
            speechSongContainer.setVisibility(View.VISIBLE);
            speechSongs.clear();
            if (speechSongList.getAdapter() != null) {
                speechSongList.getAdapter().notifyDataSetChanged();
            }
            speechSongList.setVisibility(View.GONE);
            textOneLayout.setVisibility(View.GONE);
            textTwoLayout.setVisibility(View.GONE);
            pageContainer.setVisibility(View.GONE);
            understandContainer.setVisibility(View.GONE);
            wakeContainer.setVisibility(View.VISIBLE);
        } else if (type == 10) {
            speechSongContainer.setVisibility(View.VISIBLE);
            speechSongs.clear();
            if (speechSongList.getAdapter() != null) {
                speechSongList.getAdapter().notifyDataSetChanged();
            }
            speechSongList.setVisibility(View.GONE);
            textOneLayout.setVisibility(View.GONE);
            textTwoLayout.setVisibility(View.GONE);
            pageContainer.setVisibility(View.GONE);
            wakeContainer.setVisibility(View.GONE);
            understandContainer.setVisibility(View.VISIBLE);
            understandSorryText.setText(gradientText("抱歉", -6411265, -65428));
        }
        handler.removeMessages(MSG_HIDE_SPEECH_SONGS);
        switch (type) {
            case 1:
            case 2:
            case 6:
            case 7:
                pageText.setText("1");
                totalText.setText("1");
                loadSpeechSongs(type, 1, 8, song, singer);
                break;
            // Moves forward only while the shown page is below the total and a list type is
            // stored; the stored song and singer repeat the search, and the page label is updated
            // after the load starts.
            case 3:
                // 下一页
                if (Integer.parseInt(totalText.getText().toString()) > Integer.parseInt(pageText.getText().toString())) {
                    int mode = speechMode;
                    if (mode != 1 && mode != 2 && mode != 6 && mode != 7 && mode != 8) {
                        break;
                    }
                    loadSpeechSongs(mode, Integer.parseInt(pageText.getText().toString()) + 1, 8, lastSpeechSong, lastSpeechSinger);
                    pageText.setText("" + (Integer.parseInt(pageText.getText().toString()) + 1));
                }
                break;
            // Picks the num-th song of the shown page, 1-based, so num 3 is speechSongs[2]; num
            // outside 1..page size does nothing. For a type 8 list the song moves to the front if
            // queued, else it is inserted there; type 7 does the same and then starts it with
            // playNext(true). For types 1, 2 and 6 it is appended at the tail, and a song already
            // queued is refused with a tip.
            case 4: {
                int mode = speechMode;
                if (mode != 1 && mode != 2 && mode != 6) {
                    if (mode != 7) {
                        if (mode != 8 || speechSongs.size() < num || num <= 0) {
                            break;
                        }
                        SongInfo info = speechSongs.get(num - 1);
                        boolean found = false;
                        int foundIndex = 0;
                        for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                            // Queue membership is judged by musicdbpk; the last match wins because
                            // the loop does not stop early.
                            if (SongQueueManager.queue.get(i).getMusicdbpk() == info.getMusicdbpk()) {
                                foundIndex = i;
                                found = true;
                            }
                        }
                        if (found) {
                            SongQueueManager.moveToQueueFront(foundIndex, info);
                        } else {
                            if (!TextUtils.isEmpty(info.getNmelfile())) {
                                FileDownloader.getInstance().downloadFromServer(info.getNmelfile());
                            }
                            // A fresh key from the current time marks this add as a new queue
                            // entry.
                            info.setRedisSongsKey("" + System.currentTimeMillis());
                            SongQueueManager.queue.add(0, info);
                            SongQueueManager.saveQueue();
                            postEvent(2003);
                            postEvent(2004);
                        }
                        postEvent(2003);
                        postEvent(2004);
                        break;
                    }
                    if (speechSongs.size() >= num && num > 0) {
                        SongInfo info = speechSongs.get(num - 1);
                        boolean found = false;
                        int foundIndex = 0;
                        for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                            if (SongQueueManager.queue.get(i).getMusicdbpk() == info.getMusicdbpk()) {
                                foundIndex = i;
                                found = true;
                            }
                        }
                        if (found) {
                            SongQueueManager.moveToQueueFront(foundIndex, info);
                        } else {
                            if (!TextUtils.isEmpty(info.getNmelfile())) {
                                FileDownloader.getInstance().downloadFromServer(info.getNmelfile());
                            }
                            info.setRedisSongsKey("" + System.currentTimeMillis());
                            SongQueueManager.queue.add(0, info);
                            SongQueueManager.saveQueue();
                            postEvent(2003);
                            postEvent(2004);
                        }
                        postEvent(2003);
                        postEvent(2004);
                        playNext(true);
                    }
                    break;
                }
                if (speechSongs.size() >= num && num > 0) {
                    SongInfo info = speechSongs.get(num - 1);
                    boolean found = false;
                    for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                        if (SongQueueManager.queue.get(i).getMusicdbpk() == info.getMusicdbpk()) {
                            found = true;
                        }
                    }
                    if (found) {
                        showSpeechTip("不可重复添加");
                        break;
                    }
                    info.setRedisSongsKey("" + System.currentTimeMillis());
                    SongQueueManager.queue.add(info);
                    SongQueueManager.saveQueue();
                    if (!TextUtils.isEmpty(info.getNmelfile())) {
                        FileDownloader.getInstance().downloadFromServer(info.getNmelfile());
                    }
                    postEvent(2003);
                    showSpeechTip("点播" + info.getSongname());
                }
                break;
            }
            // Jumps to page num only when 1 <= num <= total and a list type is stored; the song
            // and singer of this command, not the stored ones, go into the load.
            case 5: {
                // 跳转到指定页
                int mode = speechMode;
                if (mode != 1 && mode != 2 && mode != 6 && mode != 7 && mode != 8 || num <= 0
                        || num > Integer.parseInt(totalText.getText().toString())) {
                    break;
                }
                loadSpeechSongs(speechMode, num, 8, song, singer);
                pageText.setText("" + num);
                break;
            }
            // With a number, a type 1 list maps it to a queue index across pages: page 2 and num 3
            // give 3 + 8 - 1 = 10. That song moves to the front and page 1 of the queue is redrawn
            // through a recursive call; a type 6 list puts the num-th shown song at the front of
            // the queue unless it is already queued. Without a number the song is found by name:
            // with both song and singer given both must match, otherwise either may, and the last
            // match wins.
            case 8: {
                LogUtils.i("tag", "getType: " + speechMode);
                LogUtils.i("tag", "num: " + num);
                LogUtils.i("tag", "mPgae: " + pageText.getText());
                LogUtils.i("tag", "song: " + song);
                LogUtils.i("tag", "singer: " + singer);
                if (num > 0) {
                    int mode = speechMode;
                    if (mode == 1) {
                        int index = num + (Integer.parseInt(pageText.getText().toString()) - 1) * 8 - 1;
                        LogUtils.i("tag", "index8: " + index);
                        if (index < SongQueueManager.queue.size()) {
                            EventBus.getDefault().post(new EventMessage<>(1046, "已" + action + SongQueueManager.queue.get(index).getSongname()));
                            SongQueueManager.moveToQueueFront(index, SongQueueManager.queue.get(index));
                            handleSpeechCommand(1, 0, null, null);
                        } else {
                            showSpeechTip("歌曲不在已点列表");
                        }
                        postEvent(2003);
                        postEvent(2004);
                        break;
                    }
                    if (mode == 6) {
                        int index;
                        boolean inList;
                        if (num <= speechSongs.size()) {
                            index = num - 1;
                            inList = true;
                        } else {
                            index = 0;
                            inList = false;
                        }
                        if (inList) {
                            boolean found = false;
                            for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                                if (SongQueueManager.queue.get(i).getMusicdbpk() == speechSongs.get(index).getMusicdbpk()) {
                                    found = true;
                                }
                            }
                            if (found) {
                                showSpeechTip("不可重复添加");
                            } else {
                                EventBus.getDefault().post(new EventMessage<>(1046, "已" + action + speechSongs.get(index).getSongname()));
                                SongQueueManager.queue.add(0, speechSongs.get(index));
                                showSpeechTip(action + speechSongs.get(index).getSongname());
                            }
                        } else {
                            showSpeechTip("歌曲不在列表中");
                        }
                        postEvent(2003);
                        postEvent(2004);
                    }
                    break;
                }
                int mode = speechMode;
                if (mode == 1) {
                    boolean found = false;
                    int index = 0;
                    if (!TextUtils.isEmpty(song) && !TextUtils.isEmpty(singer)) {
                        for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                            if (SongQueueManager.queue.get(i).getSongname().equals(song)
                                    && SongQueueManager.queue.get(i).getSinger().equals(singer)) {
                                index = i;
                                found = true;
                            }
                        }
                    } else {
                        for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                            if (SongQueueManager.queue.get(i).getSongname().equals(song)
                                    || SongQueueManager.queue.get(i).getSinger().equals(singer)) {
                                index = i;
                                found = true;
                            }
                        }
                    }
                    LogUtils.i("tag", "flag8: " + found);
                    LogUtils.i("tag", "index8: " + index);
                    if (found) {
                        EventBus.getDefault().post(new EventMessage<>(1046, "已" + action + SongQueueManager.queue.get(index).getSongname()));
                        SongQueueManager.moveToQueueFront(index, SongQueueManager.queue.get(index));
                        handleSpeechCommand(1, 0, null, null);
                    } else {
                        showSpeechTip("歌曲不在已点列表");
                    }
                    postEvent(2003);
                    postEvent(2004);
                    break;
                }
                if (mode == 6) {
                    boolean found = false;
                    int index = 0;
                    if (!TextUtils.isEmpty(song) && !TextUtils.isEmpty(singer)) {
                        LogUtils.i("tag", "size: " + speechSongs.size());
                        for (int i = 0; i < speechSongs.size(); i++) {
                            if (speechSongs.get(i).getSongname().equals(song) && speechSongs.get(i).getSinger().equals(singer)) {
                                index = i;
                                found = true;
                            }
                        }
                    } else {
                        for (int i = 0; i < speechSongs.size(); i++) {
                            if (speechSongs.get(i).getSongname().equals(song) || speechSongs.get(i).getSinger().equals(singer)) {
                                index = i;
                                found = true;
                            }
                        }
                    }
                    if (found) {
                        LogUtils.i("tag", "flag8: " + found);
                        LogUtils.i("tag", "index8: " + index);
                        boolean inQueue = false;
                        for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                            if (SongQueueManager.queue.get(i).getMusicdbpk() == speechSongs.get(index).getMusicdbpk()) {
                                inQueue = true;
                            }
                        }
                        if (inQueue) {
                            showSpeechTip("不可重复添加");
                        } else {
                            EventBus.getDefault().post(new EventMessage<>(1046, "已" + action + speechSongs.get(index).getSongname()));
                            SongQueueManager.queue.add(0, speechSongs.get(index));
                            showSpeechTip(action + song);
                        }
                    } else {
                        showSpeechTip("歌曲不在列表中");
                    }
                    postEvent(2003);
                    postEvent(2004);
                }
                break;
            }
            case 11:
                // 上一页
                if (Integer.parseInt(pageText.getText().toString()) >= 2) {
                    int mode = speechMode;
                    if (mode != 1 && mode != 2 && mode != 6 && mode != 7 && mode != 8) {
                        break;
                    }
                    loadSpeechSongs(mode, Integer.parseInt(pageText.getText().toString()) - 1, 8, lastSpeechSong, lastSpeechSinger);
                    pageText.setText("" + (Integer.parseInt(pageText.getText().toString()) - 1));
                }
                break;
            case 12: {
                // Reloads the shown page of the queue or sung list so changes since it was drawn
                // appear.
                LogUtils.i("tag", "page: " + Integer.parseInt(pageText.getText().toString()));
                int mode = speechMode;
                if (mode == 1) {
                    loadSpeechSongs(mode, Integer.parseInt(pageText.getText().toString()), 8, song, singer);
                    break;
                }
                if (mode == 2) {
                    loadSpeechSongs(mode, Integer.parseInt(pageText.getText().toString()), 8, song, singer);
                }
                break;
            }
            default:
                break;
        }
        // The list type is stored after the switch, so the cases above act on the type of the
        // previous list command.
        if (type == 1 || type == 2 || type == 6 || type == 7) {
            speechMode = type;
        }
        handler.sendEmptyMessageDelayed(MSG_HIDE_SPEECH_SONGS, speechHideDelay);
    }

    /**
     * Matches event 1015; through changeVolume the result of either mode becomes the ramp target
     * and the on-screen level.
     */
    public void togglePause() {
        if (KTVControlUtils.getInstance().getPauseFlag()) {
            KTVControlUtils.getInstance().setPauseFlag(Boolean.FALSE);
            changeVolume(5);
        } else {
            changeVolume(4);
        }
    }

    /**
     * Tips that start with 点播 or 优先 show the success layout with the rest of the text, so "点播Song"
     * shows "Song" beside 点播成功; any other tip is shown as it is. The tip needs at least two
     * characters, and the bar hides three seconds after the latest tip.
     */
    public void showSpeechTip(String tip) {
        handler.removeMessages(MSG_HIDE_SPEECH_BAR);
        handler.removeMessages(MSG_HIDE_SPEECH_TIP);
        if (!tip.substring(0, 2).equals("点播") && !tip.substring(0, 2).equals("优先")) {
            speechSorryText.setVisibility(View.GONE);
            speechFontText.setVisibility(View.GONE);
            speechNoText.setVisibility(View.VISIBLE);
            speechNoText.setText(tip);
        } else {
            speechSorryText.setVisibility(View.VISIBLE);
            speechFontText.setVisibility(View.VISIBLE);
            speechNoText.setVisibility(View.GONE);
            speechSorryText.setText(tip.substring(2));
            speechFontText.setText("点播成功");
        }
        speechContainer.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_SPEECH_BAR, 3000);
    }

    public void playNext(boolean choosed) {
        // Ignores a call that comes less than two seconds after the last accepted one, so calls at
        // t and t+1500 start one song. The first call passes because lastCommandTime starts at 0,
        // an ignored call does not move the window, and the song itself is chosen on the main
        // thread.
        long current = System.currentTimeMillis();
        long timeDiff = current - lastCommandTime;
        // 两秒内的重复切歌忽略
        if (0L < timeDiff && timeDiff < 2000L) {
            return;
        }
        playCurrentSongOnUi(choosed);
        lastCommandTime = current;
    }

    public void updateVideoScale() {
        // The fragment under the top one decides the size: the first tab gives medium and anything
        // else small. A Glide request-manager fragment in that slot is replaced by the one below
        // it, or by index 0; with one fragment or none the size is medium.
        List<Fragment> fragmentList = FragmentUtils.getFragments(getSupportFragmentManager());
        for (int i = 0; i < fragmentList.size(); i++) {
            LogUtils.i("当前屏幕", "first: " + fragmentList.get(i) + ",i: " + i);
        }
        int len = fragmentList.size();
        LogUtils.i("当前屏幕", "len: " + len);
        if (len > 1) {
            int index = fragmentList.size() - 2;
            Fragment first = fragmentList.get(index);
            if (first instanceof SupportRequestManagerFragment) {
                int prev = index - 1;
                first = fragmentList.get(prev < 0 ? 0 : prev);
            }
            LogUtils.i("当前屏幕", "first1: " + first);
            if (first instanceof TabFirstFragment) {
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
            } else {
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
            }
        } else {
            mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
        }
    }

    public void onDbDownloadFailed() {
        // The first failure retries login after one second; from the second on, the dialog shows
        // the failure text and onDatabaseReady(false) is called. The count is shared with
        // retryLogin.
        if (++dbDownloadRetries > 1) {
            loginDialog.setText(getResources().getString(R.string.db_downloaded_fourth));
            presenter.onDatabaseReady(false);
        } else {
            handler.removeMessages(MSG_DB_RETRY);
            handler.sendEmptyMessageDelayed(MSG_DB_RETRY, 1000);
        }
    }

    public Bitmap decodeBitmap(byte[] bytes) {
        // Null input gives null; otherwise the bytes are decoded with default options, and
        // BitmapFactory returns null for data it cannot decode.
        if (bytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return null;
    }

    public void changeVolume(int mode) {
        // The level returned for the mode becomes the ramp target and is shown as both the volume
        // bar and the percent.
        int value = KTVControlUtils.getInstance().adjustVolume(this, mode, 0);
        volumeIndex = value;
        mainVideoWindow.setVolumeProgress(value);
        mainVideoWindow.showVolumePercent(value);
    }

    public void requestStorageAccess(Context context, String path) {
        // Asks for access to the storage volume holding path. API 24 to 28 use
        // createAccessIntent(null), which asks for the whole volume; API 29 and later use the
        // volume's document tree intent; below 24, or without a volume, the generic document tree
        // picker opens. The result comes back with request code 8000.
        int sdkInt = Build.VERSION.SDK_INT;
        LogUtils.i("权限：" + sdkInt);
        Intent intent = null;
        if (sdkInt >= 24) {
            StorageVolume volume = context.getSystemService(StorageManager.class).getStorageVolume(new File(path));
            LogUtils.i("路径：volume: $volume");
            if (volume != null) {
                intent = sdkInt < 29 ? volume.createAccessIntent(null) : volume.createOpenDocumentTreeIntent();
            }
            LogUtils.i("路径：intent: $intent");
        }
        startActivityForResult(intent == null ? new Intent("android.intent.action.OPEN_DOCUMENT_TREE") : intent, 8000);
    }

    public void hideSpeechPanel() {
        // Hides the voice list at once and cancels its timer, leaving no list type for paging
        // commands.
        speechSongContainer.setVisibility(View.GONE);
        speechMode = -1;
        handler.removeMessages(MSG_HIDE_SPEECH_SONGS);
    }

    /**
     * 轮询播放位置，接近结尾时置位
     */
    public void watchPosition() {
        // Loops on the worker thread until positionTimerRunning is cleared. When the remaining
        // time is between 0 and 4000 ms, seekDone is set: a 200000 ms song at 197000 ms has 3000
        // left and is flagged, while at 200000 the difference is 0 and it is not.
        while (positionTimerRunning) {
            int current = videoView.getCurrentPosition();
            int duration = songDurationMs;
            if (duration - current < 4000 && duration - current > 0 && !seekDone) {
                seekDone = true;
            }
        }
    }

    public SpannableStringBuilder gradientText(String text, int startColor, int endColor) {
        // The span covers the whole text; 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted
        // at either edge is not coloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new CenterGradientSpan(startColor, endColor), 0, builder.length(), 33);
        return builder;
    }

    public void setPositionTask(boolean enable) {
        // Enabling requires score mode and no loop already running, and hands positionRunnable to
        // ThreadManager. Disabling clears the flag, which ends a running loop, and removes the
        // runnable from ThreadManager.
        if (enable) {
            if (!KTVControlUtils.getInstance().isScoreMode()) {
                return;
            }
            if (positionTimerRunning) {
                return;
            }
            ThreadManager.getInstance().execute(positionRunnable);
        } else if (positionTimerRunning) {
            positionTimerRunning = false;
            ThreadManager.getInstance().remove(positionRunnable);
        }
    }

    public String getNowPlayingText() {
        // Combines the current item (poster, recording or song) with the head of the queue or an
        // add-a-song prompt, followed by fifteen spaces of padding.
        String nextText = SongQueueManager.queue.size() > 0 ? getResources().getString(R.string.nextsong) + SongQueueManager.queue.get(0).getSongname() : getResources().getString(R.string.add_please);
        String nowText = currentSong == null ? getResources().getString(R.string.gongbo_now) : (isPlayingRecordSong ? getResources().getString(R.string.record_now) + currentSong.getSongname() : getResources().getString(R.string.song_now) + currentSong.getSongname());
        return nowText + nextText + "               ";
    }

    public void showAdvert() {
        // The advert window is shown once from initView; a click on it sends state 0, and any
        // later touch on the screen sends state 1 through dispatchTouchEvent.
        RelativeLayout advertlayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.advert_layout, null);
        advertView = new AdFloatWindow(this, advertlayout);
        advertView.show();
        advertlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertView.onStateChanged(0);
            }
        });
    }

    /**
     * Sees every touch before any child view, so a touch anywhere restores the advert and restarts
     * the full-screen timer; it relies on initView having created both objects.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 触摸屏幕，恢复广告显示状态
        advertView.onStateChanged(1);
        mainVideoWindow.resetFullScreenTimer();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void doBusiness() {
        StorageUtils.resetStorageModeIfDenied(this);
        WxHelper.register(this);
        tabFirstButton.setChecked(true);
        loginDialog = new LoginDialog(this, R.style.dialog_fragment_style);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        PlaylistRestorer.restoreSongLists();
        handler.sendEmptyMessageDelayed(MSG_INIT_PLAY, 200);
        handler.sendEmptyMessageDelayed(MSG_START_DB_CHECK, 2000);
        // 更新已点数量
        if (SongQueueManager.queue.size() >= 100) {
            addAmountText.setText("99+");
        } else {
            addAmountText.setText("" + SongQueueManager.queue.size());
        }
        KTVControlUtils.getInstance().setInitialized(false);
        KTVControlUtils.getInstance().adjustVolume(this, 6, 0);
        switchVocalMode(false);
        initEmpty();
        logoLyricText.setLrc("星光卡拉OK");
        logoLyricText.setSize(getResources().getDimensionPixelSize(R.dimen.px_46));
        requestAudioFocus();
        handler.removeMessages(MSG_LOGIN_TIMER);
        handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMER, 1000 * 60 * 60 * 2);
    }

    /**
     * 退出程序
     */
    @Override
    public void exitApp() {
        // Two presses within two seconds are needed: the first shows a toast and opens the window,
        // the second finishes the activity and ends the process with System.exit.
        if (!exitPending) {
            exitPending = true;
            runOnUiThread(HomeActivity::showExitToast);
            handler.sendEmptyMessageDelayed(MSG_EXIT_RESET, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    public void enterHome() {
        // Runs after login: the login counter restarts at 1, the path named by singerPicFile under
        // the photo directory is deleted, and a showing login dialog is dismissed.
        SpUtils.getInstance().putInt("LOGIN_TIMES", 1);
        FileUtils2.deleteDir(new File(StorageUtils.getPhotoDir(""), getLogParameters().getSingerPicFile()));
        if (loginDialog != null) {
            LogUtils.i("loginDialog", "loginDialog.isShowing" + loginDialog.isShowing());
            if (loginDialog.isShowing()) {
                loginDialog.dismissDialog();
            }
        }
    }

    @Override
    public void onEventMessage(EventMessage event) {
        int code = event.getCode();
        switch (code) {
            case 1022:
                // 网络断开
                netTipText.setVisibility(View.VISIBLE);
                netStateIcon.setBackground(ContextCompat.getDrawable(this, R.mipmap.wifi_close));
                postEvent(2040);
                break;
            case 1023:
                // 网络连接
                netTipText.setVisibility(View.GONE);
                handler.removeMessages(MSG_PREDOWNLOAD_RETRY);
                handler.sendEmptyMessageDelayed(MSG_PREDOWNLOAD_RETRY, 500);
                if (NetworkUtils.isWifiConnected()) {
                    netStateIcon.setBackground(ContextCompat.getDrawable(this, R.mipmap.wifi_open));
                } else {
                    netStateIcon.setBackground(ContextCompat.getDrawable(this, R.mipmap.wifi_no));
                    ToastHelper.showShort("当前为非wifi环境,请注意流量");
                }
                if (!SpUtils.getInstance().getBoolean("key_is_init", false)) {
                    presenter.login();
                }
                break;
            case 1029:
                // Polling stops only when key_score is "0"; turning score mode on does not start
                // it here.
                if (SpUtils.getInstance().getString("key_score", "0").equals("0")) {
                    setPositionTask(false);
                }
                break;
            case 1030:
                initEmpty();
                break;
            case 1040:
                EventBus.getDefault().post(new EventMessage<>(1002, new PersonFragment()));
                break;
            case 1041:
                retryLogin();
                break;
            case 2039:
                tapeSongIds = event.getData().toString();
                LogUtils.i("录音3", "mTape1: " + tapeSongIds + "mTape1: " + tapeSongIds.length());
                handler.removeMessages(MSG_UPLOAD_TAPE);
                handler.sendEmptyMessageDelayed(MSG_UPLOAD_TAPE, 10000);
                break;
            case 2040:
                // Only the video part is cancelled; running mp3 and krc tasks go on.
                if (songDownloader != null) {
                    predownloadRunning = false;
                    handler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                    songDownloader.cancel();
                    songDownloader = null;
                }
                break;
            case 2042:
                exitApp();
                break;
            case 2043:
                LogUtils.i("首页", "滑动到顶部");
                bottomScrollView.scrollTo(0, 0);
                break;
            case 2045: {
                // PayTask.payV2 blocks until the payment flow returns, so it runs on a new thread
                // and posts its result map to the handler as message 1.
                String orderInfo = event.getData().toString();
                LogUtils.i("支付宝支付", "orderInfo： " + orderInfo);
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> result = new PayTask(HomeActivity.this).payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
                break;
            }
            case 2046: {
                // The name decides which part restarts, and one name can match more than one
                // check. Audio parts resume through their own retrying download methods, while a
                // video failure counts toward retryOrSkip for predownSong.
                String failedName = event.getData().toString();
                LogUtils.i("预下载", "下载失败filename： " + failedName);
                String localPath = StorageUtils.initStoragePath(StorageUtils.songFolderName, this);
                // The failed name selects the part to restart by substring. An .mp4 failure goes
                // through retryOrSkip for the pre-downloaded song.
                if (failedName.contains("B.mp3")) {
                    LogUtils.i("预下载", "DownLoadMp3B2");
                    downloadBMp3(failedName, localPath);
                }
                if (failedName.contains("Y.mp3")) {
                    downloadYMp3(failedName, localPath);
                }
                if (failedName.contains(".krc")) {
                    downloadKrc(failedName, localPath);
                }
                if (failedName.contains(".mp4")) {
                    retryOrSkip(predownSong);
                }
                break;
            }
            case 1001:
                // The same instance is removed before it is added, so posting a fragment that is
                // already shown does not add it twice.
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                FragmentUtils.removeFragment((Fragment) event.getData());
                FragmentUtils.addFragment(getSupportFragmentManager(), (Fragment) event.getData(), R.id.fl_bottom_fragment, false, true);
                break;
            case 1002:
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                FragmentUtils.removeFragment((Fragment) event.getData());
                FragmentUtils.addFragment(getSupportFragmentManager(), (Fragment) event.getData(), R.id.fl_all_fragment, false, true);
                break;
            case 1003:
                tabGroup.setVisibility(View.VISIBLE);
                break;
            case 1004:
                tabGroup.setVisibility(View.VISIBLE);
                break;
            case 1005: {
                // The end location is an untouched zero array, and both animation callbacks are
                // empty.
                AniManager aniManager = AniManager.getInstance();
                int[] endLocation = new int[2];
                int[] startLocation = ((TrackData) event.getData()).getStartLocation();
                aniManager.animateBitmap(((TrackData) event.getData()).getCover(),
                        ((TrackData) event.getData()).getTitle(), parentLayout, this, startLocation, endLocation);
                aniManager.setAnimListener(new AniManager.AnimListener() {
                    @Override
                    public void setAnimBegin(AniManager aniManager) {
                    }

                    @Override
                    public void setAnimEnd(AniManager aniManager) {
                    }
                });
                break;
            }
            case 1008:
                advertView.onStateChanged(1);
                break;
            case 1015:
                if (KTVControlUtils.getInstance().getPauseFlag()) {
                    KTVControlUtils.getInstance().setPauseFlag(Boolean.FALSE);
                    changeVolume(5);
                    break;
                }
                changeVolume(4);
                break;
            case 1019:
                LogUtils.i("Event", "回到首页");
                FragmentUtils.popAllFragments(getSupportFragmentManager());
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
                FragmentUtils.addFragment(getSupportFragmentManager(), new TabFirstFragment(), R.id.fl_bottom_fragment, false, true);
                break;
            case 1032: {
                // The scan progress goes to the handler as arg1, so the dialog updates from the
                // message queue.
                Message message = Message.obtain();
                message.what = MSG_SCAN_PROGRESS_SET;
                message.arg1 = (Integer) event.getData();
                handler.sendMessage(message);
                break;
            }
            case 1043:
                showFirstTab();
                break;
            case 1046:
                LogUtils.i("tag", "测试语音合成");
                LogUtils.i("tag", "msg： " + event.getData());
                break;
            case 1049:
                tabGroup.setVisibility(View.VISIBLE);
                if (SpUtils.getInstance().getString("key_score", "0").equals("0")) {
                    scoreContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 1051:
                new BuyDialog().show(getSupportFragmentManager(), "BuyDialog");
                break;
            // Starts pre-downloading one queued song. It needs no pre-download running,
            // key_pre_download other than "0", a network (isNet is true when no network name
            // exists) and, for setting "2", allowDownload. The first queued song marked for
            // pre-download and playable in the current box state (boxstate "2" or isshichang 1) is
            // chosen; with none, nothing happens.
            case 2021: {
                // 预下载队列中的歌曲
                String boxstate = getLogParameters().getBoxstate();
                boolean isNet = TextUtils.isEmpty(DeviceUtils.getNetworkName(this));
                String sPreDownload = SpUtils.getInstance().getString("key_pre_download", "2");
                LogUtils.i("预下载", "isLoad: " + predownloadRunning + ",isPreDownload: " + sPreDownload + ",isNet: " + isNet + ",isAllowDownload: " + allowDownload + ",sPreDownload: " + (sPreDownload.equals("2") && !allowDownload));
                if (!predownloadRunning && !sPreDownload.equals("0") && !isNet && (!sPreDownload.equals("2") || allowDownload)) {
                    predownSong = null;
                    for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                        Boolean preDownload = SongQueueManager.queue.get(i).getPreDownload();
                        if (preDownload != null && preDownload) {
                            int isshichang = SongQueueManager.queue.get(i).getIsshichang();
                            if (boxstate.equals("2") || isshichang == 1) {
                                predownSong = SongQueueManager.queue.get(i);
                                break;
                            }
                        }
                    }
                        if (predownSong == null) {
                            return;
                        }
                        // 判断系统剩余存储空间，是否预下载
                        float freeSpace = StorageUtils.getExternalAvailableGb();
                        // key_save_container (default 2) is compared with getExternalAvailableGb in
                        // the same units. Below it, the song is marked as short of storage and
                        // nothing starts.
                        if (SpUtils.getInstance().getInt("key_save_container", 2) > freeSpace) {
                            predownSong.setDownloadState("存储不足,暂停下载");
                            EventBus.getDefault().post(new EventMessage<>(2035, Integer.valueOf(0)));
                            return;
                        }
                        // Set before any request goes out, so a 2021 that arrives while URLs are
                        // still being resolved starts nothing.
                        predownloadRunning = true;
                        String predownFilename = predownSong.getFilename();
                        String localPath = StorageUtils.initStoragePath(StorageUtils.songFolderName, this);
                        String videoname = predownSong.getVideoname();
                        LogUtils.i("event", "开始预下载filename: " + predownFilename + ",localPath: " + localPath + ",videoname: " + videoname);
                        try {
                            // For an audio song each missing part starts its own download; parts
                            // already on disk have their downloader cancelled and TaskInfo
                            // cleared, so progress counts them as done. The background video name
                            // then takes the place of the file name for the video download below.
                            if (predownFilename.indexOf(".mp4") == -1) {
                                boolean hasMp3B = FileUtils2.exists(localPath + "/" + predownFilename + "B.mp3");
                                boolean hasMp3Y = FileUtils2.exists(localPath + "/" + predownFilename + "Y.mp3");
                                boolean hasKrc = FileUtils2.exists(localPath + "/" + predownFilename + ".krc");
                                if (hasMp3B) {
                                    if (mp3BDownloader != null) {
                                        mp3BDownloader.cancel();
                                        mp3BDownloader = null;
                                    }
                                    mp3BTaskInfo = null;
                                } else {
                                    LogUtils.i("预下载", "DownLoadMp3B1");
                                    downloadBMp3(predownFilename + "B.mp3", localPath);
                                }
                                if (hasMp3Y) {
                                    if (mp3YDownloader != null) {
                                        mp3YDownloader.cancel();
                                        mp3YDownloader = null;
                                    }
                                    mp3YTaskInfo = null;
                                } else {
                                    downloadYMp3(predownFilename + "Y.mp3", localPath);
                                }
                                if (hasKrc) {
                                    if (krcDownloader != null) {
                                        krcDownloader.cancel();
                                        krcDownloader = null;
                                    }
                                    krcTaskInfo = null;
                                } else {
                                    downloadKrc(predownFilename + ".krc", localPath);
                                }
                                LogUtils.i("预下载", "download1: " + hasMp3B + ",download2: " + hasMp3Y + ",download3: " + hasKrc);
                                predownFilename = videoname;
                            }
                            boolean hasSong = FileUtils2.exists(localPath + "/" + predownFilename);
                            LogUtils.i("预下载", "download4: " + hasSong + ",filename: " + predownFilename);
                            // An empty name, such as an audio song without a background video,
                            // skips the video download.
                            if (!hasSong && !TextUtils.isEmpty(predownFilename)) {
                                String finalLocalPath = localPath;
                                String finalPredownFilename = predownFilename;
                                BoxApi.getInstance().downloadFile("1", predownFilename, new DownLoadPathCallback() {
                                    @Override
                                    public void onResponse(DownLoadPathInfo response, int id) {
                                        // A reply is accepted only with data and a path; anything
                                        // else, and any error, goes to retryOrSkip for
                                        // predownSong.
                                        if (response != null && response.getData() != null && response.getData().getFilePath() != null) {
                                            String path = response.getData().getFilePath();
                                            LogUtils.i("预下载", "path: " + path + ",filename: " + finalPredownFilename);
                                            songTaskInfo = new TaskInfo(finalPredownFilename + ".download", finalLocalPath, path);
                                            if (songDownloader != null) {
                                                songDownloader.cancel();
                                                songDownloader = null;
                                            }
                                            songDownloader = new DownloadTask(songTaskInfo);
                                            new Thread(songDownloader).start();
                                            handler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                                            handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_PROGRESS, 1000);
                                        } else {
                                            LogUtils.e("预下载失败", "获取不到路径response: " + response);
                                            retryOrSkip(predownSong);
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        retryOrSkip(predownSong);
                                    }
                                });
                            } else {
                                // With no video to fetch, polling still starts, because
                                // updateDownloadProgress is what finishes a pre-download once
                                // every part reports 100 percent.
                                if (songDownloader != null) {
                                    songDownloader.cancel();
                                    songDownloader = null;
                                }
                                songTaskInfo = null;
                                handler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                                handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_PROGRESS, 1000);
                            }
                        } catch (Exception e) {
                            retryOrSkip(predownSong);
                            LogUtils.e("预下载失败3", "e：" + e.getMessage());
                        }
                }
                break;
            }
            case 2023:
                // Stops the video download, puts the song back in the queued state and runs 2021
                // again; with setting "2" and allowDownload false, that run starts nothing.
                if (songDownloader != null) {
                    songDownloader.cancel();
                    songDownloader = null;
                }
                predownSong.setDownloadState("队列中");
                predownloadRunning = false;
                EventBus.getDefault().post(new EventMessage<>(2035, Integer.valueOf(0)));
                postEvent(2021);
                break;
            case 2034:
                collectSongIds = event.getData().toString();
                LogUtils.i("收藏id", "collects1: " + collectSongIds + "collects1: " + collectSongIds.length());
                handler.removeMessages(MSG_UPLOAD_COLLECTS);
                handler.sendEmptyMessageDelayed(MSG_UPLOAD_COLLECTS, 10000);
                break;
            case 2048:
                mainVideoWindow.setVideoFull("all");
                break;
            case 2051:
                songIdList = event.getData().toString();
                LogUtils.i("常唱id", "songidStr: " + songIdList + "songidStr: " + songIdList.length());
                handler.removeMessages(MSG_UPLOAD_SONG_IDS);
                handler.sendEmptyMessageDelayed(MSG_UPLOAD_SONG_IDS, 10000);
                break;
            case 2002:
                prepareRecordName();
                break;
            // Besides the badge, an add starts playback only when neither a queue song nor a
            // recording is playing, which takes the new song out of the idle poster state; the
            // switch goes through playNextAuto, not the debounced playNext.
            case 2003: {
                // 更新已点数量
                int allSize = SongQueueManager.queue.size();
                LogUtils.i("播放", "allSize: " + allSize);
                if (allSize >= 100) {
                    addAmountText.setText("99+");
                } else {
                    addAmountText.setText("" + allSize);
                }
                LogUtils.i("ADD_SONG", "isPlayMVSong: " + isPlayingMvSong + ",isPlayRecordSong: " + isPlayingRecordSong);
                if (!isPlayingMvSong && !isPlayingRecordSong) {
                    LogUtils.i("播放", "切歌7");
                    switchToNextOnUi();
                }
                if (SongQueueManager.queue.size() < 2) {
                    updateNowPlaying(lastNowText);
                }
                break;
            }
            case 2004: {
                int allSize2 = SongQueueManager.queue.size();
                LogUtils.i("播放", "allSize: " + allSize2);
                if (allSize2 >= 100) {
                    addAmountText.setText("99+");
                } else {
                    addAmountText.setText("" + allSize2);
                }
                updateNowPlaying(lastNowText);
                break;
            }
            case 2005:
                LogUtils.i("播放", "切歌8");
                playNext(true);
                break;
            case 2006:
                // Steps the volume: true raises it and false lowers it by one step.
                if (((ToggleEvent) event.getData()).flag) {
                    addVol();
                    break;
                }
                minVol();
                break;
            case 2007:
                pendingFlag = (Boolean) event.getData();
                break;
            case 2008:
                refreshVolume();
                break;
            default:
                break;
        }
    }

    public void showUpdateDialog(String type) {
        // Confirming shows the login dialog if it is hidden, then downloads the app update for
        // "updateTips" or checks the database version for any other type; cancelling only closes
        // the dialog.
        ConfirmAddSongDialog dialog = new ConfirmAddSongDialog(this, R.style.dialog_fragment_style);
        dialog.setTipType(6);
        dialog.setConfirmListener(new ConfirmAddSongDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                if (loginDialog != null && !loginDialog.isShowing()) {
                    loginDialog.show();
                }
                if (type.equals("updateTips")) {
                    presenter.downloadApkUpdate(KTVControlUtils.getInstance().getLogInfo());
                } else {
                    presenter.checkDatabaseVersion(KTVControlUtils.getInstance().getLogInfo());
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void initView(Bundle bundle, View view) {
        netTipText = (TextView) findViewById(R.id.mNetTip);
        speechNoText = (TextView) findViewById(R.id.mspeech_no);
        addAmountText = (TextView) findViewById(R.id.mAddAmountText);
        speechFontText = (TextView) findViewById(R.id.mSpeechFont);
        speechSorryText = (TextView) findViewById(R.id.mSpeechSorry);
        understandSorryText = (TextView) findViewById(R.id.mUnderstandSorry);
        pageText = (TextView) findViewById(R.id.mPgae);
        totalText = (TextView) findViewById(R.id.mTotal);
        tabFirstButton = (RadioButton) findViewById(R.id.mTabFirst);
        tabSecondButton = (RadioButton) findViewById(R.id.mTabSecond);
        tabThirdButton = (RadioButton) findViewById(R.id.mTabThird);
        tabFourthButton = (RadioButton) findViewById(R.id.mTabFourth);
        tabFifthButton = (RadioButton) findViewById(R.id.mTabFifth);
        netStateIcon = (ImageView) findViewById(R.id.ivNetState);
        tabGroup = (RadioGroup) findViewById(R.id.mRG);
        scoreContainer = (ScaleContainer) findViewById(2131231109);
        personContainer = (ScaleContainer) findViewById(2131231107);
        buyContainer = (ScaleContainer) findViewById(2131231105);
        searchContainer = (ScaleContainer) findViewById(2131231127);
        alreadyAddContainer = (ScaleContainer) findViewById(2131231129);
        homeContainer = (ScaleContainer) findViewById(2131231073);
        netStateContainer = (ScaleContainer) findViewById(R.id.mNetState);
        bottomScrollView = (NestedScrollView) findViewById(R.id.svBottomFragment);
        videoSurface = (SurfaceView) findViewById(R.id.mVideoLayoutInit);
        logoLyricText = (LyricTextView) findViewById(R.id.mLogoTip);
        speechContainer = (RelativeLayout) findViewById(R.id.mSpeechContainer);
        speechSongContainer = (RelativeLayout) findViewById(R.id.mSpeechSongContainer);
        parentLayout = (RelativeLayout) findViewById(R.id.mParentLayout);
        wakeContainer = (RelativeLayout) findViewById(R.id.mWakeContainer);
        understandContainer = (RelativeLayout) findViewById(R.id.mUnderstandContainer);
        speechSongList = (RecyclerView) findViewById(2131231137);
        textOneLayout = (LinearLayout) findViewById(R.id.mTextOne);
        textTwoLayout = (LinearLayout) findViewById(R.id.mTextTwo);
        pageContainer = (LinearLayout) findViewById(R.id.mPageContainer);
        bottomMiniVideo = (LinearLayout) findViewById(R.id.bottomMiniVideo);
        LogUtils.i("生命周期", "View: " + view);
        floatLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.float_layout, null, false);
        videoView = (CustomVideoView) floatLayout.findViewById(R.id.video_float_view);
        videoControlLayout = (RelativeLayout) floatLayout.findViewById(R.id.video_control_layout);
        mainVideoWindow = new MainVideoWindow(this, floatLayout);
        mainVideoWindow.setVideoControl(this);
        showAdvert();
    }

    /**
     * 下载失败时重试，超过三次则把歌曲移到队尾
     */
    public void retryOrSkip(SongInfo info) {
        // Each failure clears predownloadRunning and retries in three seconds through
        // MSG_PREDOWNLOAD_RETRY, which waits for a network. On the fourth counted failure the song
        // moves to the tail of the queue, the queue is saved and the counter reset, so another
        // marked song ahead of it is tried first by the next 2021.
        predownloadRunning = false;
        if (++retryCount > 3) {
            retryCount = 0;
            SongQueueManager.queue.remove(info);
            SongQueueManager.queue.add(info);
            SongQueueManager.saveQueue();
            EventBus.getDefault().post(new EventMessage<>(2035, Integer.valueOf(0)));
            handler.removeMessages(MSG_PREDOWNLOAD_RETRY);
            handler.sendEmptyMessageDelayed(MSG_PREDOWNLOAD_RETRY, 3000);
        } else {
            handler.removeMessages(MSG_PREDOWNLOAD_RETRY);
            handler.sendEmptyMessageDelayed(MSG_PREDOWNLOAD_RETRY, 3000);
        }
    }

    @Override
    public void nextSong() {
        LogUtils.i("播放", "切歌2");
        playNext(false);
    }

    /**
     * Polled each second while a pre-download runs. Each part's progress is completed over content
     * length; a part without a task counts as 100, and one with both counts still 0 shows 0. An
     * .mp4 song uses the video part alone; an audio song averages its three audio parts and then
     * averages that with the video part: B 100, Y 50 and krc 100 give 83, and with the video at 60
     * the total is (83 + 60) / 2 = 71.
     */
    public void updateDownloadProgress() {
        try {
            // With no song chosen yet, polling goes on each second until one is.
            if (predownSong == null) {
                handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_PROGRESS, 1000);
                return;
            }
            String filename = predownSong.getFilename();
            LogUtils.i("预下载", "taskInfo: " + songTaskInfo + ",taskInfo2: " + mp3BTaskInfo + ",taskInfo3: " + mp3YTaskInfo + ",taskInfo4: " + krcTaskInfo);
            int songProgress = 100;
            int mp3BProgress = 100;
            int mp3YProgress = 100;
            int krcProgress = 100;
            float songSpeed = 0;
            float mp3BSpeed = 0;
            float mp3YSpeed = 0;
            float krcSpeed = 0;
            if (songTaskInfo != null) {
                float completedLen = songTaskInfo.getCompletedLen();
                songProgress = (int) (completedLen / songTaskInfo.getContentLen() * 100);
                // Speed is the byte difference since the last poll in MiB; polls are a second
                // apart, so it reads as MB/s.
                songSpeed = (completedLen - lastSongBytes) / 1024 / 1024;
                lastSongBytes = completedLen;
            }
            if (mp3BTaskInfo != null) {
                float completedLen = mp3BTaskInfo.getCompletedLen();
                mp3BProgress = (int) (completedLen / mp3BTaskInfo.getContentLen() * 100);
                mp3BSpeed = (completedLen - lastMp3BBytes) / 1024 / 1024;
                lastMp3BBytes = completedLen;
            }
            if (mp3YTaskInfo != null) {
                float completedLen = mp3YTaskInfo.getCompletedLen();
                mp3YProgress = (int) (completedLen / mp3YTaskInfo.getContentLen() * 100);
                mp3YSpeed = (completedLen - lastMp3YBytes) / 1024 / 1024;
                lastMp3YBytes = completedLen;
            }
            if (krcTaskInfo != null) {
                float completedLen = krcTaskInfo.getCompletedLen();
                krcProgress = (int) (completedLen / krcTaskInfo.getContentLen() * 100);
                krcSpeed = (completedLen - lastKrcBytes) / 1024 / 1024;
                lastKrcBytes = completedLen;
            }
            float speedAll = songSpeed + mp3BSpeed + mp3YSpeed + krcSpeed;
            String speedEnd = "0";
            if (speedAll <= 0) {
                LogUtils.i("预下载", "loadingFailed: " + failedPolls);
                failedPolls++;
            } else {
                // Rounded down to at most two decimals: 1.239 shows as 1.23 and 2.0 as 2.
                DecimalFormat df = new DecimalFormat("0.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                speedEnd = df.format(speedAll);
                failedPolls = 0;
            }
            int overallProgress;
            if (filename.indexOf(".mp4") != -1) {
                overallProgress = songProgress;
            } else {
                overallProgress = ((mp3BProgress + mp3YProgress + krcProgress) / 3 + songProgress) / 2;
            }
            LogUtils.i("预下载", "process1: " + songProgress + ",process2: " + mp3BProgress + ",process3: " + mp3YProgress + ",process4: " + krcProgress + ",process: " + overallProgress + ",speed1: " + songSpeed + ",speed2: " + mp3BSpeed + ",speed3: " + mp3YSpeed + ",speed4: " + krcSpeed + ",speedEnd: " + speedEnd);
            predownSong.setDownloadState(speedEnd + "MB/S   " + overallProgress + "%");
            EventBus.getDefault().post(new EventMessage<>(2035, Integer.valueOf(0)));
            // 超过60秒没有下载进度，移到队尾
            if (failedPolls > 60 && SongQueueManager.queue.size() > 1) {
                LogUtils.i("预下载", "超过60S没下载: ");
                predownloadRunning = false;
                handler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                SongQueueManager.queue.remove(predownSong);
                predownSong.setDownloadState("队列中");
                SongQueueManager.queue.add(predownSong);
                SongQueueManager.saveQueue();
                EventBus.getDefault().post(new EventMessage<>(2035, Integer.valueOf(0)));
                postEvent(2021);
                failedPolls = 0;
            }
            // Done: the file name is added to key_local_name as a 'name', entry, the pre-download
            // mark is cleared and saved, and 2021 starts the next one. If neither a queue song nor
            // a recording is playing, MSG_AUTO_NEXT starts a song half a second later.
            if (overallProgress >= 100) {
                // 更新本地存储
                String key_local_name = SpUtils.getInstance().getString("key_local_name", "") + "'" + filename + "',";
                LogUtils.i("预下载,保存本地下载信息", "localName: " + key_local_name);
                SpUtils.getInstance().putString("key_local_name", key_local_name);
                predownloadRunning = false;
                handler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                predownSong.setPreDownload(Boolean.FALSE);
                SongQueueManager.saveQueue();
                postEvent(2041);
                postEvent(2021);
                EventBus.getDefault().post(new EventMessage<>(2035, Integer.valueOf(0)));
                if (!isPlayingMvSong && !isPlayingRecordSong) {
                    LogUtils.i("播放", "切歌11");
                    handler.removeMessages(MSG_AUTO_NEXT);
                    handler.sendEmptyMessageDelayed(MSG_AUTO_NEXT, 500);
                }
                return;
            }
            postEvent(2020);
            handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_PROGRESS, 1000);
        } catch (Exception e) {
            // Any exception clears the running flag and ends polling, because the poll is not
            // re-armed.
            predownloadRunning = false;
            LogUtils.i("预下载失败", "e: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("权限", "requestCode: " + requestCode + ",resultCode: " + resultCode + "data: " + data);
        // REQUEST_CODE_CAPTURE returns from screen capture setup. On API 30+ with all-files
        // access granted, the current song is restarted.

        if (requestCode == ScreenCaptureManager.REQUEST_CODE_CAPTURE) {
            ScreenCaptureManager.getInstance().onActivityResult(requestCode, resultCode, data, true, true);
            if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
                playCurrentSongOnUi(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A HomeActivity restored from saved state finishes in onCreate, before its views exist.
        if (mainVideoWindow != null) mainVideoWindow.release();
        handler.removeCallbacksAndMessages(null);
        if (advertView != null) advertView.release();
        if (mediaPlayer != null) {

            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioFocusManager != null) {
            audioFocusManager.abandonFocus();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("返回键", "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.i("物理返回键2");
            if (mainVideoWindow.isFullScreen()) {
                // 正在全屏，退出全屏
                postEvent(2032);
            } else {
                List<Fragment> fragmentList = FragmentUtils.getFragments(getSupportFragmentManager());
                for (int i = 0; i < fragmentList.size(); i++) {
                    LogUtils.i("当前屏幕", "first: " + fragmentList.get(i) + ",i: " + i);
                }
                int len = fragmentList.size();
                LogUtils.i("当前屏幕", "len: " + len);
                if (len > 1) {
                    int index = len - 2;
                    Fragment first = fragmentList.get(index);
                    LogUtils.i("当前屏幕", "first0: " + first);
                    // 对二维码界面进行处理
                    if (first instanceof SupportRequestManagerFragment) {
                        if (len == 2) {
                            first = fragmentList.get(len - 1);
                        } else {
                            first = fragmentList.get(index - 1);
                        }
                    }
                    LogUtils.i("当前屏幕", "first1: " + first);
                    if (first instanceof TabFirstFragment) {
                        mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
                        onBackPressed();
                    } else {
                        mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                        onBackPressed();
                    }
                } else {
                    // 是主页
                    mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
                    exitApp();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        setPositionTask(false);
        // 暂停时，记录播放位置
        seekWhenPrepared = videoView.getCurrentPosition();
        LogUtils.i("播放", "从后台返回mSeekWhenPrepared：" + seekWhenPrepared);
        if (audioFocusManager != null) {
            audioFocusManager.abandonFocus();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 100, when the first result is granted the current song starts again and
        // the presenter saves the names of local song files; a denial is only logged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            try {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playCurrentSongOnUi(false);
                    String localPath = StorageUtils.initStoragePath(StorageUtils.songFolderName, PcApplication.getApplication());
                    presenter.saveLocalFileNames(localPath);
                    LogUtils.i("开机处理", "已申请权限");
                } else {
                    LogUtils.i("开机处理", "申请权限失败");
                }
            } catch (Exception e) {
                ToastHelper.showLong("权限：" + e.getMessage());
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.removeMessages(MSG_LOGIN_TIMER);
        handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMER, 1000 * 60 * 60 * 2);
        KTVControlUtils.getInstance().closePackage(this, KTVControlUtils.getInstance().getOtherApp());
        requestAudioFocus();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case 2131231073:
                postEvent(1019);
                break;
            case R.id.mNetState:
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                break;
            case 2131231105: {
                String boxstate = getLogParameters().getBoxstate();
                LogUtils.i("套餐", "boxstate: " + boxstate);
                if (boxstate.equals("0")) {
                    EventBus.getDefault().post(new EventMessage<>(1002, new PersonFragment()));
                    break;
                }
                new BuyDialog().show(getSupportFragmentManager(), "BuyDialog");
                break;
            }
            case 2131231109:
                // 手机点歌: as on the other screens, box state "0" opens the personal page instead.
                if (getLogParameters().getBoxstate().equals("0")) {
                    EventBus.getDefault().post(new EventMessage<>(1002, new PersonFragment()));
                    break;
                }
                new PhoneDialog().show(getSupportFragmentManager(), "PhoneDialog");
                break;
            case 2131231107:
                EventBus.getDefault().post(new EventMessage<>(1002, new PersonFragment()));
                break;
            case 2131231127: {
                // 跳转到搜索界面
                mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                boolean res2 = false;
                for (Fragment fragment : FragmentUtils.getFragments(getSupportFragmentManager())) {
                    if (fragment instanceof SearchFragment) {
                        res2 = true;
                        break;
                    }
                }
                if (!res2) {
                    EventBus.getDefault().post(new EventMessage<>(1002, new SearchFragment()));
                }
                break;
            }
            case 2131231129:
                // 跳转到已点界面
                EventBus.getDefault().post(new EventMessage<>(1002, new AlreadyAddFragment()));
                break;
            case R.id.mVideoLayout:
                mainVideoWindow.setVideoFull("top");
                break;
            case R.id.mVideoLayoutInit:
                // During a recording full screen is refused with a toast; otherwise the volume bar
                // is filled from mode 3 before the switch.
                if (!isPlayingRecordSong) {
                    mainVideoWindow.setVolumeProgress(KTVControlUtils.getInstance().adjustVolume(this, 3, 0));
                    mainVideoWindow.setVideoFull("all");
                    break;
                }
                ToastHelper.showShort(getResources().getString(R.string.now_record));
                break;
            case R.id.video_control_layout:
                mainVideoWindow.setVideoFull("bottom");
                break;
            default:
                break;
        }
    }

    public void retryLogin() {
        // At most three retries, counted together with onDbDownloadFailed; each waits one second.
        if (++dbDownloadRetries > 3) {
            return;
        }
        LogUtils.i("开机处理", "登录2：");
        handler.removeMessages(MSG_DB_RETRY);
        handler.sendEmptyMessageDelayed(MSG_DB_RETRY, 1000);
    }

    @Override
    public void restartSong() {
        LogUtils.i("播放", "重唱");
        // Seeks to 1 ms, the start of the song, and shows lyrics when the name allows them.
        videoView.seekTo(1);
        showLyricsIfReady();
        mainVideoWindow.showPlayStatus("重唱");
    }

    @Override
    public void rewindSong() {
        videoView.seekTo(videoView.getCurrentPosition() - 10000);
        showLyricsIfReady();
    }

    /**
     * 选出下一首要播放的歌曲并开始播放；队列为空时播放公播
     */
    public void playCurrentSong(boolean choosed) {
        // Every change of song starts by pausing, hiding lyrics, resetting Decrypt's load flag and
        // cancelling the report, expiry, background and file-retry timers, so nothing from the
        // previous song fires later. seekDone is set so watchPosition stays quiet until
        // onPrepared.
        try {
            LogUtils.i("播放", "SDK_INT: " + Build.VERSION.SDK_INT);
            String sPreDownload = SpUtils.getInstance().getString("key_pre_download", "2");
            LogUtils.i("播放", "测试播放准备时间0preDownload： " + sPreDownload);
            if (sPreDownload.equals("2")) {
                allowDownload = false;
            }
            videoView.pause();
            mainVideoWindow.showPauseIcon();
            mainVideoWindow.hideLyrics();
            Decrypt.getInstance(this).setisLoad(Boolean.FALSE);
            handler.removeMessages(MSG_REPORT_PLAY);
            handler.removeMessages(MSG_CHECK_EXPIRY);
            handler.removeMessages(MSG_CYCLE_BG);
            handler.removeMessages(MSG_PLAY_FROM_FILE);
            songDurationMs = 0;
            nmelReady = false;
            seekDone = true;
            LogUtils.i("播放", "yiDianList.size: " + SongQueueManager.queue.size() + "，preDownload: " + sPreDownload);
            int playIndex;
            // The song is chosen by key_pre_download: "1" takes the first queued song not marked
            // for pre-download and plays nothing if every song is marked; "2" does the same but
            // falls back to the head of the queue; any other value takes the head. Example: with
            // "2" and both queued songs marked, the first one plays.
            if (sPreDownload.equals("1")) {
                playIndex = -1;
                for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                    Boolean preDownload = SongQueueManager.queue.get(i).getPreDownload();
                    LogUtils.i("播放", "i： " + i + "preDownloads： " + preDownload + ",res： " + (preDownload == null || !preDownload));
                    if (preDownload == null || !preDownload) {
                        currentSong = SongQueueManager.queue.get(i);
                        playIndex = i;
                        break;
                    }
                }
            } else if (sPreDownload.equals("2")) {
                playIndex = -1;
                for (int i = 0; i < SongQueueManager.queue.size(); i++) {
                    Boolean preDownload = SongQueueManager.queue.get(i).getPreDownload();
                    LogUtils.i("播放", "i： " + i + "preDownloads： " + preDownload + ",res： " + (preDownload == null || !preDownload));
                    if (preDownload == null || !preDownload) {
                        currentSong = SongQueueManager.queue.get(i);
                        playIndex = i;
                        break;
                    }
                }
                if (playIndex == -1 && SongQueueManager.queue.size() > 0) {
                    currentSong = SongQueueManager.queue.get(0);
                    playIndex = 0;
                }
            } else if (SongQueueManager.queue.size() <= 0) {
                playIndex = -1;
            } else {
                currentSong = SongQueueManager.queue.get(0);
                playIndex = 0;
            }
            LogUtils.i("播放", "playIndex： " + playIndex);
            // Idle: posters play. Volume falls back through mode 6 when the circle view's rate is
            // above key_gongbo_voice (default 60), a heartbeat goes out once per idle stretch, and
            // the poster list is fetched when empty; with no posters a bundled image is shown.
            if (playIndex == -1) {
                currentSong = null;
                isPlayingMvSong = false;
                isPlayingRecordSong = false;
                videoView.setPaths("", "");
                EventBus.getDefault().post(new SongEntry(null));
                if (!KTVControlUtils.getInstance().getPauseFlag() && CircleView.volumeRate > SpUtils.getInstance().getInt("key_gongbo_voice", 60)) {
                    KTVControlUtils.getInstance().adjustVolume(this, 6, 0);
                }
                if (!idleReported) {
                    BoxApi.getInstance().sendHeartbeat(new NowSongInfoCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(NowSongInfo response, int id) {
                        }
                    });
                    idleReported = true;
                }
                LogUtils.i("公播", "adList.size： " + BoxApi.posters.size());
                if (BoxApi.posters.size() == 0) {
                    BoxApi.getInstance().getAnnouncement(new AdInfoCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.i("请求公播列表", "onError: " + e.getMessage());
                            videoView.releaseMainPlayer();
                            mainVideoWindow.showPlayImage("file:///android_asset/G1630397803828.jpg");
                        }

                        @Override
                        public void onResponse(AdInfo response, int id) {
                            LogUtils.i("请求公播列表", "response: " + response);
                            if (response != null && response.getData() != null) {
                                BoxApi.posters.clear();
                                BoxApi.posters.addAll(response.getData().getPosters());
                                if (BoxApi.posters.size() > 0) {
                                    playPublicAd();
                                } else {
                                    videoView.releaseMainPlayer();
                                    mainVideoWindow.showPlayImage("file:///android_asset/G1630397803828.jpg");
                                }
                            } else {
                                videoView.releaseMainPlayer();
                                mainVideoWindow.showPlayImage("file:///android_asset/G1630397803828.jpg");
                            }
                        }
                    });
                } else {
                    playPublicAd();
                }
                // Pre-download still runs for queued songs that could not be chosen, such as songs
                // that are all marked under setting "1".
                if (SongQueueManager.queue.size() > 0) {
                    postEvent(2021);
                }
                return;
            }
            idleReported = false;
            gongboIndex = 0;
            // Unless AppConstants.initialized is set, only songs with isshichang 1 play
            // regardless of box state. Every other song needs boxstate "2". State "0" opens the
            // personal page through 1040, any other state opens the purchase dialog through 1051,
            // and nothing plays.
            int isshichang = currentSong.getIsshichang();
            if (!AppConstants.initialized) {
                String boxstate = getLogParameters().getBoxstate();
                LogUtils.i("过期处理", "isshichang: " + isshichang + ",boxstate: " + boxstate);
                if (isshichang != 1) {
                    if (boxstate.equals("0")) {
                        mainVideoWindow.showPlayImage("file:///android_asset/G1630397803828.jpg");
                        postEvent(1040);
                        return;
                    }
                    if (!boxstate.equals("2")) {
                        mainVideoWindow.showPlayImage("file:///android_asset/G1630397803828.jpg");
                        postEvent(1051);
                        return;
                    }
                }
            }
            if (SongQueueManager.queue.size() > 0) {
                postEvent(2021);
            }
            // From here the song is committed: it is announced, the volume set by mode 7 unless
            // paused, and it is removed from the queue and added to the sung list before any file
            // work starts.
            mainVideoWindow.showLoading(currentSong.getSongname(), currentSong.getSinger());
            BoxApi.getInstance().reportPlayed(currentSong.getSongname(), currentSong.getSinger(), new NowSongInfoCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(NowSongInfo response, int id) {
                }
            });
            if (!KTVControlUtils.getInstance().getPauseFlag()) {
                KTVControlUtils.getInstance().adjustVolume(this, 7, 0);
            }
            isPlayingMvSong = true;
            isPlayingRecordSong = false;
            LogUtils.i("tag", "info" + currentSong.getNmelfile());
            if (!TextUtils.isEmpty(currentSong.getNmelfile())) {
                downloadNmelFile();
            } else {
                setPositionTask(false);
            }
            SongQueueManager.removeFromQueue(playIndex);
            LogUtils.i("已唱", "添加已唱2");
            SongQueueManager.addToSungSongs(currentSong);
            String localPath = StorageUtils.initStoragePath(StorageUtils.songFolderName, PcApplication.getApplication());
            String filename = currentSong.getFilename();
            String filePath = currentSong.getFilePath();
            LogUtils.i("播放", "fileName: " + filename + ",filePath: " + filePath);
            // An audio song from the song folder restarts the download of each missing part,
            // replacing any earlier task for that part; prepareAndPlay then waits for all three.
            if (filename.indexOf(".mp4") == -1 && TextUtils.isEmpty(filePath)) {
                if (!FileUtils2.exists(localPath + "/" + filename + "B.mp3")) {
                    if (mp3BDownloader != null) {
                        mp3BDownloader.cancel();
                        mp3BDownloader = null;
                    }
                    mp3BTaskInfo = null;
                    LogUtils.i("预下载", "DownLoadMp3B5");
                    downloadBMp3(filename + "B.mp3", localPath);
                }
                if (!FileUtils2.exists(localPath + "/" + filename + "Y.mp3")) {
                    if (mp3YDownloader != null) {
                        mp3YDownloader.cancel();
                        mp3YDownloader = null;
                    }
                    mp3YTaskInfo = null;
                    downloadYMp3(filename + "Y.mp3", localPath);
                }
                if (!FileUtils2.exists(localPath + "/" + filename + ".krc")) {
                    if (krcDownloader != null) {
                        krcDownloader.cancel();
                        krcDownloader = null;
                    }
                    krcTaskInfo = null;
                    downloadKrc(filename + ".krc", localPath);
                }
            }
            prepareAndPlay(filename, "1", false, true);
        } catch (Exception e) {
            LogUtils.i("播放", "e: " + e.getMessage());
        }
    }

    @Override
    public void seek(int position) {
        videoView.seekTo(position);
        showLyricsIfReady();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setListener() {
        scoreContainer.setOnClickListener(this);
        videoSurface.setOnClickListener(this);
        personContainer.setOnClickListener(this);
        buyContainer.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        alreadyAddContainer.setOnClickListener(this);
        homeContainer.setOnClickListener(this);
        floatLayout.setOnClickListener(this);
        videoControlLayout.setOnClickListener(this);
        netStateContainer.setOnClickListener(this);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        floatLayout.setOnTouchListener((v, event) -> onVideoTouch(v, event));
        tabFirstButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && tabFirstButton.isChecked()) {
                    // 回到主页面
                    mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_MEDIUM);
                    FragmentUtils.popAllFragments(getSupportFragmentManager());
                    FragmentUtils.addFragment(getSupportFragmentManager(), new TabFirstFragment(), R.id.fl_bottom_fragment, false, true);
                }
                return false;
            }
        });
        tabSecondButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && tabSecondButton.isChecked()) {
                    mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                    FragmentUtils.popAllFragments(getSupportFragmentManager());
                    FragmentUtils.addFragment(getSupportFragmentManager(), new TabSecondFragment(), R.id.fl_bottom_fragment, false, true);
                }
                return false;
            }
        });
        tabThirdButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && tabThirdButton.isChecked()) {
                    mainVideoWindow.setVideoScale(MainVideoWindow.SCALE_SMALL);
                    FragmentUtils.popAllFragments(getSupportFragmentManager());
                    FragmentUtils.addFragment(getSupportFragmentManager(), new TabThird2Fragment(), R.id.fl_bottom_fragment, false, true);
                }
                return false;
            }
        });
        tabFourthButton.setOnTouchListener((v, event) -> onTabFourthTouch(v, event));
        tabFifthButton.setOnTouchListener((v, event) -> onTabFifthTouch(v, event));
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    @Override
    public void setState(String type, String message) {
        switch (type) {
            case "singer":
            case "db":
            case "text":
                if (loginDialog != null) {
                    loginDialog.setText(message);
                }
                break;
            case "scanEnd":
                handler.removeMessages(MSG_SCAN_PROGRESS);
                if (loginDialog != null) {
                    loginDialog.setText(message);
                }
                break;
            case "scanTip":
                if (message.equals("true")) {
                    confirmScanning(true);
                    break;
                }
                confirmScanning(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVol(int vol) {
        volumeIndex = KTVControlUtils.getInstance().adjustVolume(this, 8, vol);
    }

    @Override
    public void speedSong() {
        videoView.seekTo(videoView.getCurrentPosition() + 10000);
        showLyricsIfReady();
    }

    @Override
    public void stopSong() {
        if (videoView.isPlaying()) {
            videoView.pause();
            isPaused = true;
            mainVideoWindow.showPlayStatus("暂停");
        } else {
            videoView.start();
            isPaused = false;
            mainVideoWindow.showPlayStatus("播放");
        }
        mainVideoWindow.setPlayPause(isPaused);
    }

    @Subscribe
    public void onLibraryEvent(LibraryEventMessage msg) {
        if (msg.getCode() == 2025) {
            String sPreDownload = SpUtils.getInstance().getString("key_pre_download", "2");
            LogUtils.i("播放", "预下载preDownload： " + sPreDownload);
            if (sPreDownload.equals("2")) {
                allowDownload = true;
                postEvent(2021);
            }
            String data1 = msg.getData().toString();
            String data2 = msg.getData2().toString();
            String key_local_name = SpUtils.getInstance().getString("key_local_name", "");
            String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
            LogUtils.i("边下边播", "fileName: " + data1 + ",islocal: " + data2 + ",storageMode: " + storageMode);
            // In external mode the file is copied from internal storage to a .download target and
            // then moved to its final name, on a new thread; the stored names change only when the
            // copy and move, or the delete, succeed.
            if (storageMode.equals("1")) {
                // 外置存储
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean res;
                        String localName = key_local_name;
                        String path1 = StorageUtils.prepareDir(StorageUtils.songFolderName, PcApplication.getApplication()) + "/" + data1;
                        String path2 = ExternalStorageUtils.getStoragePath(HomeActivity.this) + "/" + StorageUtils.songFolderName + "/" + data1;
                        String path3 = ExternalStorageUtils.getStoragePath(HomeActivity.this) + "/" + StorageUtils.songFolderName + "/" + data1 + ".download";
                        if (data2.equals("1")) {
                            localName = key_local_name + "'" + data1 + "',";
                            LogUtils.i("边下边播", "保存本地下载信息localName: " + localName);
                            LogUtils.i("边下边播", "复制path1: " + path1 + "复制path2: " + path2 + "复制path3: " + path3);
                            res = ExternalStorageUtils.copyFile(HomeActivity.this, new File(path1), ExternalStorageUtils.prepareTarget(new File(path3), false, HomeActivity.this));
                            if (res) {
                                res = ExternalStorageUtils.moveFile(PcApplication.getApplication(), new File(path3), new File(path2));
                            }
                        } else {
                            res = ExternalStorageUtils.deleteFile(HomeActivity.this, new File(path2));
                            if (res) {
                                localName = key_local_name.replace("'" + data1 + "',", "");
                            }
                        }
                        LogUtils.i("边下边播", "res: " + res);
                        if (res) {
                            SpUtils.getInstance().putString("key_local_name", localName);
                            postEvent(2041);
                        }
                    }
                }).start();
            } else {
                // 使用内部存储
                String localName;
                // Internal mode only updates the stored names, on the calling thread.
                if (data2.equals("1")) {
                    localName = key_local_name + "'" + data1 + "',";
                    LogUtils.i("边下边播", "保存本地下载信息localName: " + localName);
                } else {
                    localName = key_local_name.replace("'" + data1 + "',", "");
                }
                SpUtils.getInstance().putString("key_local_name", localName);
                postEvent(2041);
            }
        }
    }

    /**
     * Same flow as downloadKrc for the B mp3 part, with its own task slot and one second retries.
     */
    public void downloadBMp3(String filename, String localPath) {
        BoxApi.getInstance().downloadFile("1", filename, new DownLoadPathCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("预下载", "DownLoadMp3B4");
                handler.postDelayed(() -> downloadBMp3(filename, localPath), 1000);
            }

            @Override
            public void onResponse(DownLoadPathInfo response, int id) {
                if (response != null && response.isSuccess()) {
                    String path = response.getData().getFilePath();
                    LogUtils.i("预下载", "path: " + path + ",filename: " + filename);
                    mp3BTaskInfo = new TaskInfo(filename + ".download", localPath, path);
                    if (mp3BDownloader != null) {
                        mp3BDownloader.cancel();
                        mp3BDownloader = null;
                    }
                    mp3BDownloader = new DownloadTask(mp3BTaskInfo);
                    new Thread(mp3BDownloader).start();
                } else {
                    LogUtils.i("预下载", "DownLoadMp3B3");
                    handler.postDelayed(() -> downloadBMp3(filename, localPath), 1000);
                }
            }
        });
    }

    @Override
    public void setState(String type) {
        LogUtils.i("LoginDialog", "type: $type");
        switch (type) {
            case "scanStart":
                handler.sendEmptyMessageDelayed(MSG_SCAN_PROGRESS, 100);
                break;
            case "LoginDialog": {
                Dialog dialog = loginDialog;
                if (dialog != null && !dialog.isShowing()) {
                    loginDialog.show();
                }
                break;
            }
            case "loginFail":
                retryLogin();
                break;
            case "toHomeActivity":
                enterHome();
                break;
            case "updateDBTips":
            case "updateTips":
                showUpdateDialog(type);
                break;
            case "downFail":
                onDbDownloadFailed();
                break;
            case "loginSuccess":
                netTipText.setVisibility(View.GONE);
                if (SongQueueManager.queue.size() > 0) {
                    postEvent(2021);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Target of MSG_PLAY_FROM_FILE; each repeat of prepareAndPlay also repeats the storage
     * cleanup.
     */
    private void playPreparedSong(String filename) {
        prepareAndPlay(filename, "1", false, false);
    }

    private void playVideoFile(String filename) {
        playVideo(filename, false, false);
    }

    private void switchVocalModeOn() {
        switchVocalMode(true);
    }

    /**
     * 剩余空间不足时，删除不在已点列表中的歌曲文件
     */
    private void cleanOldSongs() {
        // Runs on a worker thread and acts only when key_delete_song is on (the default) and free
        // space is below key_save_container (default 2). It deletes up to 30 files per call that
        // are not the current song, not queued and whose names contain none of Bj, .mp3 or .krc,
        // dropping each file's SpUtils entry and its 'name', entry in key_local_name.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String storageMode = SpUtils.getInstance().getString("key_storage_mode", "0");
                    if (SpUtils.getInstance().getBoolean("key_delete_song", true)) {
                        float xRest = StorageUtils.getExternalAvailableGb();
                        int xSave = SpUtils.getInstance().getInt("key_save_container", 2);
                        LogUtils.w("dbDelete", "剩余空间 " + xRest);
                        LogUtils.w("dbDelete", "保留空间 " + xSave);
                        if (xSave > xRest) {
                            String localPath = StorageUtils.initStoragePath(StorageUtils.songFolderName, HomeActivity.this);
                            List<File> files = FileUtils2.listFiles(localPath);
                            String key_local_name = SpUtils.getInstance().getString("key_local_name", "");
                            LogUtils.w("dbDelete", "localPath " + localPath + ",localName: " + key_local_name + "files.size: " + files.size());
                            int cnt = 0;
                            for (int m = 0; m < files.size(); m++) {
                                // A finished video x.kc counts as the x.mp4 it stands for.
                                String filename = files.get(m).getName().replace(".kc", ".mp4");
                                LogUtils.w("dbDelete1", "filename " + filename);
                                boolean isInSong = false;
                                for (int j = 0; j < SongQueueManager.queue.size(); j++) {
                                    if (SongQueueManager.queue.get(j).getFilename().equals(filename)) {
                                        isInSong = true;
                                        break;
                                    }
                                }
                                LogUtils.w("dbDelete2", "filename " + filename);
                                LogUtils.w("dbDelete4", currentSong == null || !currentSong.getFilename().equals(filename));
                                LogUtils.w("dbDelete5", !isInSong);
                                LogUtils.w("dbDelete6", filename.indexOf("Bj") == -1);
                                LogUtils.w("dbDelete7", filename.indexOf(".mp3") == -1);
                                LogUtils.w("dbDelete8", filename.indexOf(".krc") == -1);
                                if ((currentSong == null || !currentSong.getFilename().equals(filename)) && !isInSong
                                        && !filename.contains("Bj") && !filename.contains(".mp3") && !filename.contains(".krc")) {
                                    if (storageMode.equals("1")) {
                                        ExternalStorageUtils.deleteFile(HomeActivity.this, files.get(m));
                                    } else {
                                        FileUtils2.deleteFile(files.get(m));
                                    }
                                    LogUtils.w("dbDelete3", "filename " + filename);
                                    SpUtils.getInstance().remove(filename, true);
                                    LogUtils.i("dbDelete", "删除歌曲：" + filename);
                                    key_local_name = key_local_name.replace("'" + filename + "',", "");
                                    cnt++;
                                    if (cnt >= 30) {
                                        break;
                                    }
                                }
                            }
                            // The stored names are rewritten and 2041 posted whenever space ran
                            // short, even if no file matched.
                            SpUtils.getInstance().putString("key_local_name", key_local_name);
                            postEvent(2041);
                            LogUtils.w("dbDelete", "成功");
                            return;
                        }
                        LogUtils.w("dbDelete", "存储够");
                    }
                } catch (Exception e) {
                    LogUtils.w("dbDelete", "ex: " + e.getMessage());
                }
            }
        });
    }

    private void initEmpty() {
    }

    private static void showExitToast() {
        ToastHelper.showShort("再按一次退出程序");
    }

    /**
     * These helpers reach playCurrentSong without playNext's two second debounce; the OnUi ones
     * post to the main thread first.
     */
    private void switchToNextOnUi() {
        runOnUiThread(this::switchToNext);
    }

    private void fallbackToNext() {
        playNextAuto();
    }

    private void playCurrentSongOnUi(boolean choosed) {
        runOnUiThread(() -> playCurrentSongFromUi(choosed));
    }

    private void switchToNext() {
        playNextAuto();
    }

    private void playCurrentSongFromUi(boolean choosed) {
        playCurrentSong(choosed);
    }

    /**
     * Without an action, the name-based tips read as 已 followed by the song name.
     */
    public void handleSpeechCommand(int type, int num, String song, String singer) {
        handleSpeechCommand(type, num, song, singer, "");
    }

    public void playNextFromSong() {
        playNext(false);
    }

    public void refreshVolume() {
        mainVideoWindow.refreshVolume();
    }

    public int getPlayPosition() {
        return videoView.getCurrentPosition();
    }

    public int getPlayDuration() {
        return videoView.getDuration();
    }

    public SongInfo getCurrentSong() {
        return currentSong;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void addVol() {
        changeVolume(1);
    }

    @Override
    public void finishself() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
    }

    @Override
    public void minVol() {
        changeVolume(2);
    }

    public void playNextAuto() {
        playCurrentSong(false);
    }

    @Override
    public void switchTrack() {
        toggleVocalMode();
    }

    @Override
    public void toast(String message) {
    }

    /**
     * Subscribers for songs picked elsewhere; onSpeechEvent moves its handling to the main thread,
     * since the posting thread is not fixed.
     */
    @Subscribe
    public void onPlaySongEvent(PlaySongEvent playEvent) {
        playSongAt(playEvent.position);
    }

    @Subscribe
    public void onAddSongEvent(AddSongEvent addSongEvent) {
        addSongToList(addSongEvent.add);
    }

    @Subscribe
    public void onSpeechEvent(GenericEvent event) {
        runOnUiThread(() -> handleEvent(event));
    }
}
