/*
 * Runs a video window that floats over the host activity. The constructor adds the view to the
 * WindowManager, binds the controls, and setVideoScale switches the window between full screen, a
 * configurable small window and a 1x1 hidden state. One main-thread Handler drives the timed jobs,
 * each keyed by a message code: a one-second progress and cache poll, auto-hiding the controls, a
 * 60-second return to full screen, and toggling the QR codes. EventBus codes trigger the same
 * scale, recording and QR refresh paths. Button presses go to a videoControlInterface, which
 * setVideoControl must supply first. Lyrics run on two alternating line views, and microphone PCM
 * is written on a worker thread that is coordinated through shared volatile fields; release() must
 * be called to tear the window down.
 */
package com.norverex.kcnew.videoplay;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.LogInfo;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.entity.miniQrInfo;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.FileCopier;
import com.norverex.kcnew.utils.ImageLoader;
import com.norverex.kcnew.utils.KeyboardUtils;
import com.norverex.kcnew.utils.SignUtils;
import com.norverex.kcnew.utils.StorageUtils;
import com.norverex.kcnew.utils.mediaprojection.utils.ScreenCaptureManager;
import com.norverex.kcnew.utils.subtitle.LyricLine;
import com.norverex.kcnew.utils.subtitle.LyricParser;
import com.norverex.kcnew.utils.subtitle.LyricTextView;
import com.norverex.kcnew.utils.tape.VideoTapeRecorder;
import com.norverex.kcnew.utils.tape.WavHeader;
import com.norverex.kcnew.wxapi.ToastHelper;
import com.norverex.kcnew.widget.ScaleContainer;
import com.norverex.kcnew.widget.TwoTimeMarqueeTextSurfaceView;
import com.norverex.kcnew.widget.UdpScrollTextView;
import com.norverex.kcnew.widget.dialog.TapeDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import net.callback.LogInfoCallback;
import net.callback.MiniQrInfoCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event2.EventMessage;

import callbacks.ErrorCallback;

public class MainVideoWindow {
    /**
     * Equals SCALE_SMALL, so lastScaleState starts in the hidden state: pressing the reduce button
     * before the window has ever been medium-sized shrinks it to 1x1 rather than to the small
     * window.
     */
    static final int DEFAULT_SCALE_STATE = 2;
    /**
     * Codes for the shared handler below. This one hides the controls and also removes any pending
     * MSG_UPDATE_PROGRESS, so the one-second poll stops until something sends that message again.
     */
    private static final int MSG_HIDE_CONTROLS_SHOW_LYRIC_CHECK = 101;
    private static final int MSG_UPDATE_PROGRESS = 102;
    private static final int MSG_RECORD_STOP = 103;
    private static final int MSG_HIDE_CONTROLS = 104;
    private static final int MSG_FULL_SCREEN_CHECK = 105;
    private static final int MSG_SCREEN_CAPTURE_PLAY = 106;
    private static final int MSG_SHOW_LYRIC = 107;
    private static final int MSG_QR_CODE_CHECK = 108;
    private static final int MSG_DUET_FLAG = 109;
    private static final int MSG_HIDE_TOUCH_LAYOUT = 110;
    /**
     * Each control interaction removes any pending MSG_HIDE_CONTROLS and sends it again with this
     * delay, so the control bar disappears 6 s after the last touch rather than 6 s after the
     * first.
     */
    private static final int CONTROL_HIDE_DELAY_MS = 6000;
    /**
     * Period of both the return-to-full-screen check and the QR code visibility toggle.
     */
    private static final int LONG_DELAY_MS = 60000;

    private static final String TAG = "MainVideoWindow";


    /**
     * Values accepted by setVideoScale. screenStatus only ever moves between SCALE_NORMAL and
     * SCALE_MEDIUM, while lastScaleState only ever holds SCALE_MEDIUM or SCALE_SMALL.
     */
    public static final int SCALE_NORMAL = 0; // 全屏
    public static final int SCALE_MEDIUM = 1; // 小窗口
    public static final int SCALE_SMALL = 2; // 隐藏（1x1）
    /**
     * Bounds of the SCALE_MEDIUM window in pixels. They are static, so every instance shares them;
     * setSmallWindowBounds overwrites them, and they are read only when SCALE_MEDIUM is applied,
     * so a change shows the next time the window shrinks.
     */
    private static int sSmallX = 900;
    private static int sSmallY = 150;
    private static int sSmallWidth = 380;
    private static int sSmallHeight = 260;

    private static final int VOLUME_HIDE_DELAY = 10;
    private final CustomVideoView videoView;
    private final Context context;

    HomeActivity homeActivity;
    /**
     * Length of the current media in milliseconds, taken from the host in onPlayStart. While it is
     * 0 or less the progress poll skips all percentage arithmetic, which would otherwise divide by
     * zero.
     */
    private int videoDuration;

    /**
     * Default for the "key_qrcode" preference, so QR codes are shown unless that preference has
     * been stored as false.
     */
    private final boolean DEFAULT_FLAG = true;
    private ScaleContainer minVolButton;
    private ScaleContainer addVolButton;
    private ScaleContainer nextSongButton;
    private ScaleContainer reduceVideoButton;
    private ScaleContainer restartSongButton;
    private ScaleContainer pauseSongButton;
    private ScaleContainer rewindButton;
    private ScaleContainer speedButton;
    private ScaleContainer switchTrackButton;
    private ImageView trackIcon;
    private TextView trackText;
    private SeekBar progressSeekBar;
    private SeekBar volumeSeekBar;

    private ImageView ivPauseOrPlay;
    private ImageView controlImage;
    private ProgressBar loadingProgressBar;
    private ImageView playImage;
    private TextView startTimeText;
    private TextView endTimeText;
    private ScaleContainer collectButton;
    private RelativeLayout touchLayout;
    private TextView touchStateText;
    private ImageView touchStateIcon;
    private TwoTimeMarqueeTextSurfaceView marqueeView;
    private UdpScrollTextView scrollTextView;
    private ViewGroup controlLayout;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private TextView loadingSpeedText;
    private ViewGroup floatingView = null;
    /**
     * Tracks the state that onScreenTouch toggles. It starts at SCALE_MEDIUM, so the first touch
     * goes to full screen; setVideoScale does not update it, only setVideoFull and onScreenTouch
     * do.
     */
    private int screenStatus = SCALE_MEDIUM;
    private long touchStartTime;
    private int screenWidth = 1280;
    private int screenHeight = 720;
    private WindowManager windowManager = null;
    private View playImageBg;
    private final boolean isDisabled = false;

    int statusBarSize = 0;
    LyricTextView lyricLine1View;
    LyricTextView lyricLine2View;
    ViewGroup countDownLayout;
    ImageView countDown1, countDown2, countDown3, countDown4;
    RelativeLayout titleLayout;
    LyricTextView titleNameView, titleSingerView, lyricsView, composeView;
    /**
     * Set by setVideoScale and setVideoFull and read by the handler's QR and full-screen checks.
     * Because it is public and static, its value is shared by every instance and readable from
     * outside without one.
     */
    public static boolean isFullScreen = false;
    private ScaleContainer tapeButton;
    private TextView tapeText;
    private ImageView tapeIcon;
    private ScaleContainer screenshotButton;
    private TextView screenshotText;
    private ImageView screenshotIcon;
    private ScaleContainer videoTapeButton;
    private TextView videoTapeText;
    private ImageView videoTapeIcon;
    /**
     * Every click first restarts the 6-second hide timer, then dispatches on the view id. The
     * three recording buttons need a current song and refuse to start while one of the other
     * recording kinds is active, which keeps recordType, audioRecord and pcmFilePath owned by one
     * recording at a time.
     */
    View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY_MS);
            switch (v.getId()) {
                case R.id.video_rewind:
                    videoControl.rewindSong();
                    break;
                case R.id.video_speed:
                    videoControl.speedSong();
                    break;
                case R.id.restart_song_bt:
                    videoControl.restartSong();
                    break;
                case R.id.pause_song_bt:
                    videoControl.stopSong();
                    break;
                case R.id.reduce_video_bt:
                    // Restores the last reduced state (SCALE_MEDIUM or SCALE_SMALL), because
                    // SCALE_NORMAL never writes lastScaleState.
                    setVideoScale(lastScaleState);
                    break;
                case R.id.add_vol:
                    videoControl.addVol();
                    break;
                case R.id.min_vol:
                    videoControl.minVol();
                    break;
                case R.id.collect:
                    SongQueueManager.addToCollection(context, homeActivity.getCurrentSong());
                    break;
                case R.id.next_song_bt:
                    videoControl.nextSong();
                    break;
                case R.id.switch_track_bt:
                    videoControl.switchTrack();
                    break;
                case R.id.btnTape: {
                    if (homeActivity.getCurrentSong() == null) {
                        Toast.makeText(context, "请先选择媒体文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isScreenshotRecording) {
                        ToastHelper.showShort("请先关闭录屏");
                        return;
                    }
                    if (isScreenRecording) {
                        ToastHelper.showShort("请先关闭录像");
                        return;
                    }
                    // Label and icon are chosen from the state before toggleTapeRecord flips it,
                    // so they name what the next press will do: when a recording is about to stop
                    // they go back to "录音开", and when one is about to start they switch to the red
                    // "录音关".
                    if (isTapeRecording) {
                        tapeText.setText("录音开");
                        tapeText.setTextColor(context.getResources().getColor(R.color.white));
                        Glide.with(context).load(R.mipmap.tape_open).into(tapeIcon);
                    } else {
                        tapeText.setText("录音关");
                        tapeText.setTextColor(context.getResources().getColor(R.color.red));
                        Glide.with(context).load(R.mipmap.tape_close).into(tapeIcon);
                    }
                    toggleTapeRecord();
                    // Set after the toggle, but saveRecordResult and the 2047 event read it later,
                    // and a value of 1 makes saveRecordResult use the .mp3 extension.
                    recordType = 1;// 1：录音
                }
                break;
                case R.id.btnScreencap: {
                    if (homeActivity.getCurrentSong() == null) {
                        Toast.makeText(context, "请先选择媒体文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isScreenRecording) {
                        ToastHelper.showShort("请先关闭录像");
                        return;
                    }
                    if (isTapeRecording) {
                        ToastHelper.showShort("请先关闭录音");
                        return;
                    }
                    // Until isRecordingMode is true, the press only asks ScreenCaptureManager for
                    // capture and remembers the kind in recordType. The EventBus code 2047 then
                    // sets isRecordingMode and starts the remembered recording, and later presses
                    // toggle directly.
                    if (isRecordingMode) {
                        toggleScreenshotRecord();
                    } else {
                        ScreenCaptureManager.getInstance().requestCapture(homeActivity);
                        recordType = 2;// 2：录屏
                    }
                }
                break;
                case R.id.btnVideotape: {
                    if (homeActivity.getCurrentSong() == null) {
                        Toast.makeText(context, "请先选择媒体文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isScreenshotRecording) {
                        ToastHelper.showShort("请先关闭录屏");
                        return;
                    }
                    if (isTapeRecording) {
                        ToastHelper.showShort("请先关闭录音");
                        return;
                    }
                    if (isRecordingMode) {
                        toggleVideoTapeRecord();
                    } else {
                        ScreenCaptureManager.getInstance().requestCapture(homeActivity);
                        recordType = 3;// 3：录象
                    }
                }
                break;
                case R.id.qrCodeChooseSong:
                    LogUtils.d("小程序点歌", "mWeixinQR");
                    // The loading bar is shown now and the request is sent 1 s later on a new
                    // Handler bound to the calling (UI) thread. On success the image is only
                    // downloaded to the QR file path and the bar stays visible; showChooseSongQr
                    // is what hides it and loads the file.
                    qrChooseSongLoadingBar.setVisibility(View.VISIBLE);
                    //延时1秒再加载二维码图片
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            BoxApi.getInstance().getMiniProgramUrl(new MiniQrInfoCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    qrChooseSongLoadingBar.setVisibility(View.GONE);
                                    // On a failed request the image view ends up showing
                                    // R.drawable.qr_error, the fallback passed to loadUrl.
                                    ImageLoader.getInstance().loadUrl(homeActivity, " ", "", qrChooseSongImage, -1, R.drawable.qr_error);
                                }

                                @Override
                                public void onResponse(miniQrInfo response, int id) {
                                    if (response != null && response.getData() != null) {
                                        FileCopier.getInstance().download(response.getData().getUrl(), StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName) + "/" + StorageUtils.qrCodeFileName, homeActivity);   //下载图片
                                    } else {
                                        qrChooseSongLoadingBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }, 1000);
                    break;
                case R.id.qrImage:
                    LogUtils.d("推广码", "mWeixinQR");
                    qrLoadingBar.setVisibility(View.VISIBLE);
                    //延时1秒再加载二维码图片
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Only large screens look at the bind state. On other screens, and on
                            // large screens where bindAccount is null or empty (isBindAccount is
                            // true then), loadPromotionQr is called at once; otherwise the
                            // parameters are fetched again before the promotion code is shown.
                            if (KeyboardUtils.isLargeScreen(context)) {
                                //判断是否为绑定状态
                                String bindAccount = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBindAccount();
                                Boolean isBindAccount = TextUtils.isEmpty(bindAccount);
                                LogUtils.d("推广码", "bindAccount: " + bindAccount + ",isBindAccount: " + isBindAccount);
                                if (isBindAccount) {
                                    BoxApi.getInstance().loadPromotionQr(context);
                                    qrLoadingBar.setVisibility(View.GONE);
                                } else {
                                    BoxApi.getInstance().getParameters2(new LogInfoCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            qrLoadingBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onResponse(LogInfo response, int id) {
                                            if (response != null && response.getData() != null) {
                                                String token = response.getData().getParameters().getToken();
                                                SpUtils.getInstance().putString("token", token);

                                                // The new response replaces the cached log info and
                                                // is also saved as JSON under "key_parameter", so
                                                // showPromoQr, called right after, reads the fresh
                                                // qrcode3 URL.
                                                KTVControlUtils.getInstance().setLogInfo(response);
                                                String key_parameter = (new Gson()).toJson(response);
                                                LogUtils.d("开机处理", "系统参数已更新");
                                                SpUtils.getInstance().putString("key_parameter", key_parameter);

                                                showPromoQr();
                                            }
                                            qrLoadingBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } else {
                                BoxApi.getInstance().loadPromotionQr(context);
                                qrLoadingBar.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                    break;
            }
        }

    };
    /**
     * Chosen by the last recording button pressed; the 2047 event and saveRecordResult branch on
     * it.
     */
    int recordType = 1;// 1：录音 2：录屏 3：录象
    /**
     * Written on the UI thread and polled by RecordWriterThread's loop on its own thread, hence
     * volatile. Clearing it is how every stop path ends the writer, which then stops and releases
     * its recorder.
     */
    volatile boolean isRecording = false;
    /**
     * Video positions in milliseconds at the start and end of a recording. saveRecordResult stores
     * (end - start) / 1000 as the length in seconds, for example (185500 - 1000) / 1000 = 184.
     */
    int recordStartPosition = 0;
    int recordEndPosition = 0;
    String recordTimestamp;
    private SurfaceView screenRecordSurface;
    private ImageView logoImage;
    private LyricTextView logoTipView;
    private RelativeLayout qrLayout;
    private ImageView qrImage;

    private RelativeLayout qrChooseSongLayout;
    private ImageView qrChooseSongImage;

    private ProgressBar qrLoadingBar;
    private ProgressBar qrChooseSongLoadingBar;
    /**
     * Shared buffer behind timeFormatter. stringForTime clears it before each format, so each
     * returned string holds only the latest value.
     */
    StringBuilder formatBuilder = new StringBuilder();
    Formatter timeFormatter = new Formatter(formatBuilder, Locale.getDefault());
    TapeDialog tapeDialog = null;
    String recordDirectory;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS_SHOW_LYRIC_CHECK:
                    hideControls();
                    removeMessages(MSG_HIDE_CONTROLS_SHOW_LYRIC_CHECK);
                    removeMessages(MSG_UPDATE_PROGRESS);
                    break;
                // Runs about once a second. The do/while(false) block lets any early break skip
                // straight to the rescheduling after it, so the poll keeps running even when
                // videoView or videoDuration is not ready.
                case MSG_UPDATE_PROGRESS:
                    do {
                        if (videoView == null) {
                            break;
                        }
                        if (videoDuration <= 0) {
                            break;
                        }
                        int currentPosition = videoView.getCurrentPosition();
                        //判断播放进度是否赶上缓存进度
                        String playType = SpUtils.getInstance().getString("play_type", "1");
                        int cacheProgress = SpUtils.getInstance().getInt("cache_progress");
                        if (playType.equals("2") && cacheProgress < 100) {
                            loadingSpeedText.setVisibility(View.VISIBLE);
                            long currentCacheBytes = SpUtils.getInstance().getLong("cache_available", 0L);
                            long cacheBytesPerSecond = currentCacheBytes - lastCacheBytes;
                            if (cacheBytesPerSecond < 0) {
                                cacheBytesPerSecond = 0;
                            }
                            loadingSpeedText.setText(cacheBytesPerSecond / 1024 + "KB/s");
                            lastCacheBytes = currentCacheBytes;
                            // Playback pauses when the played percentage reaches one point below
                            // the cached percentage. With a duration of 200,000 ms, a position of
                            // 100,000 ms gives 50%, so a cacheProgress of 51 pauses. This applies
                            // only to filenames containing ".mp4", and never while cacheProgress
                            // is 0.
                            if ((currentPosition * 100) / videoDuration >= cacheProgress - 1 && cacheProgress > 0) {
                                String filename = homeActivity.getCurrentSong().getFilename();
                                int idx = filename.indexOf(".mp4");
                                if (idx != -1) {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    videoView.pause();
                                    isCaching = true;
                                }
                            }
                            // loadingSeconds counts poll ticks spent paused for cache. After the
                            // 15th tick the loading text changes; on the 16th tick the song is
                            // appended to SongQueueManager.queue again and skipped with nextSong.
                            if (isCaching) {
                                loadingSeconds++;
                                if (loadingSeconds > 14) {
                                    loadingText.setText(context.getResources().getString(R.string.play_state_second));
                                }
                                if (loadingSeconds > 15) {
                                    isCaching = false;
                                    if (homeActivity != null && homeActivity.getCurrentSong() != null) {
                                        SongQueueManager.queue.add(homeActivity.getCurrentSong());
                                    }
                                    videoControl.nextSong();
                                    loadingSeconds = 0;
                                }
                            }
                            // Playback resumes only once the cache leads play by at least 3
                            // points, for example at 50% played once cacheProgress is 53 or more.
                            // Pausing at cache - 1 and resuming at cache - 3 leaves a gap that
                            // keeps the player from toggling on every tick.
                            if (isCaching && (((currentPosition * 100) / videoDuration) + 3) <= cacheProgress) {
                                isCaching = false;
                                loadingLayout.setVisibility(View.GONE);
                                videoView.start();
                                loadingSeconds = 0;
                            }
                        } else {
                            loadingSpeedText.setVisibility(View.GONE);
                        }

                        if (!isDisabled) {
                            updateTimeText(currentPosition, startTimeText);
                        }
                        // Positions of 20 ms or less, or at the very end, leave the bars
                        // untouched. The secondary progress is the cached part in milliseconds:
                        // 200,000 ms at 40% gives 80,000.
                        if (currentPosition > 20 && currentPosition < videoDuration) {
                            if (videoView.isPlaying() && loadingLayout.getVisibility() == View.VISIBLE) {
                                loadingLayout.setVisibility(View.GONE);
                                LogUtils.d("tag", "测试播放准备时间2");
                            }
                            progressSeekBar.setProgress(currentPosition);
                            int secondaryProgressMax = (videoDuration * cacheProgress) / 100;
                            if (cacheProgress >= 0 && cacheProgress <= 100) {
                                progressSeekBar.setSecondaryProgress(secondaryProgressMax);
                            }
                        }

                    } while (false);
                    // Removing before sending keeps at most one pending tick. The poll only stops
                    // when something else removes this message: the hide-and-check case above,
                    // setPlayImage with isSaved false, showLoading's removal before its own
                    // resend, or release.
                    removeMessages(MSG_UPDATE_PROGRESS);
                    updateTimeText(videoView.getDuration(), endTimeText);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;
                case 1000:
                    // 录音线程结束后发送，当前不做处理
                    new Thread(new Runnable() {
                        public void run() {
                        }
                    }).start();
                    break;
                case MSG_RECORD_STOP:
                    removeMessages(MSG_RECORD_STOP);
                    break;
                case MSG_HIDE_CONTROLS:
                    controlLayout.setVisibility(View.GONE);
                    break;
                // When the window is not full screen after 60 s, it goes back to full screen. The
                // SCALE_NORMAL branch does not schedule another check, so the chain then stops
                // until a reduced scale or resetFullScreenTimer starts it again; while already
                // full screen, it simply re-arms.
                case MSG_FULL_SCREEN_CHECK:
                    LogUtils.d("全屏", "isFull: " + isFullScreen);
                    handler.removeMessages(MSG_FULL_SCREEN_CHECK);
                    // 非全屏状态下超时后自动切回全屏
                    if (!isFullScreen) {
                        setVideoScale(SCALE_NORMAL);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_FULL_SCREEN_CHECK, LONG_DELAY_MS);
                    }
                    break;
                // Sent 16 ms after each SCALE_NORMAL or SCALE_MEDIUM change to reload the still
                // image from filePath; it does nothing after clearPlayImage has emptied filePath.
                case MSG_SCREEN_CAPTURE_PLAY:
                    if (!filePath.equals("")) {
                        playImage.setVisibility(View.GONE);
                        LogUtils.d("播放图片1", "mFilePath： " + filePath);
                        playImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadUrl(context, filePath, "", playImage, -1, R.drawable.qr_error);
                    }
                    break;
                // Starts a new lyric sync thread unless playback is marked paused by setPlayPause;
                // hideLyrics removes any pending copy of this message.
                case MSG_SHOW_LYRIC:
                    LogUtils.d("字幕", "showLrc1 isPlayPause: " + isPausedState);
                    if (!isPausedState) {
                        startLyricThread();
                    }
                    break;
                // Handles the QR areas every 60 s while the preference is on, the window is full
                // screen and no screen recording is running. Each area that has content flips
                // between shown and hidden, so it is visible for one period and hidden for the
                // next. The check re-arms only from a branch where a QR code exists, so with
                // neither code available the chain stops; otherwise both areas are hidden.
                case MSG_QR_CODE_CHECK:
                    LogUtils.d("qrcode", "mQRcontainer: " + qrLayout.getVisibility() + ",isFull: " + isFullScreen + ",isScreencap: " + isScreenshotRecording);
                    LogUtils.d("qrcode", "KEY_TV_QRCODE: " + SpUtils.getInstance().getBoolean("key_qrcode", DEFAULT_FLAG));
                    if (SpUtils.getInstance().getBoolean("key_qrcode", DEFAULT_FLAG) && isFullScreen && !isScreenshotRecording) {
                        //判断是否有二维码图片
                        String QRCodeUrl = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getQrcode3();
                        if (QRCodeUrl == null || QRCodeUrl.equals("")) {
                            //没有二维码图片则隐藏二维码图片区域
                            qrLayout.setVisibility(View.GONE);
                        } else {
                            //有二维码图片则切换二维码图片区域的显示
                            if (qrLayout.getVisibility() == View.VISIBLE) {
                                qrLayout.setVisibility(View.GONE);
                            } else {
                                qrLayout.setVisibility(View.VISIBLE);
                                showPromoQr();
                            }
                            handler.removeMessages(MSG_QR_CODE_CHECK);
                            handler.sendEmptyMessageDelayed(MSG_QR_CODE_CHECK, LONG_DELAY_MS);
                        }

                        //是否有微信点歌二维码图片文件
                        String QRCodeUrl2 = StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName) + "/" + StorageUtils.qrCodeFileName;
                        String boxstate = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                        LogUtils.d("微信点歌", "boxstate: " + boxstate + ",qrChooseSongUrl: " + QRCodeUrl2);
                        // The choose-song QR needs a downloaded file at the QR path and a boxstate
                        // other than "0"; boxstate must not be null here, because equals is called
                        // on it.
                        if (!FileUtils2.isFileExists(QRCodeUrl2) || boxstate.equals("0")) {
                            //没有二维码图片则隐藏二维码图片区域
                            qrChooseSongLayout.setVisibility(View.GONE);
                        } else {
                            //有二维码图片则切换二维码图片区域的显示
                            if (qrChooseSongLayout.getVisibility() == View.VISIBLE) {
                                qrChooseSongLayout.setVisibility(View.GONE);
                            } else {
                                qrChooseSongLayout.setVisibility(View.VISIBLE);
                                showChooseSongQr();
                            }
                            handler.removeMessages(MSG_QR_CODE_CHECK);
                            handler.sendEmptyMessageDelayed(MSG_QR_CODE_CHECK, LONG_DELAY_MS);
                        }
                    } else {
                        //二维码开关关闭、非全屏或处于录屏模式时，关闭二维码显示
                        qrLayout.setVisibility(View.GONE);
                        qrChooseSongLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_DUET_FLAG:
                    isDuetDone = true;
                    break;
                case MSG_HIDE_TOUCH_LAYOUT:
                    hideTouchLayout();
                    break;
                default:
                    break;
            }
        }
    };
    long startTime;
    int bufferSize;
    AudioManager audioManager;
    volatile AudioRecord audioRecord;
    Boolean isDuetDone = false;
    int lastScaleState = DEFAULT_SCALE_STATE;
    boolean isRecordingMode = false;
    boolean isAudioInit = false;
    boolean isLyricPlaying = true;
    boolean isScreenshotRecording = false;
    boolean isScreenRecording = false;
    boolean isTapeRecording = false;
    private String filePath = "";
    private VideoTapeRecorder screenRecorder;
    static final int AUDIO_SAMPLE_RATE = 48000; // 48kHz
    static final int AUDIO_BIT_DEPTH = 16; // 16 bit
    byte[] audioBuffer;
    String pcmFilePath = "";
    String mp4FilePath = "";
    private videoControlInterface videoControl;

    /**
     * context must be the HomeActivity that hosts the window, because it is cast without a check,
     * and viewGroup must contain R.id.video_float_view. The EventBus registration is guarded so
     * that it happens once per instance, and release() undoes it.
     */
    public MainVideoWindow(Context context, ViewGroup viewGroup) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = context;
        homeActivity = (HomeActivity) context;
        this.floatingView = viewGroup;
        videoView = (CustomVideoView) this.floatingView.findViewById(R.id.video_float_view);
        //获取状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarSize = context.getResources().getDimensionPixelSize(resourceId);

        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LogUtils.d("生命周期", "floatingViewObj=" + this.floatingView.getWindowToken() + "wm=" + windowManager);
        Display display = this.windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // The window is added before bindViews. This works because addFloatingView's hideControls
        // tolerates a null controlLayout, and the progress message it sends runs only after the
        // constructor has returned to the looper, by which time all views are bound.
        addFloatingView();
        bindViews(floatingView);
        SignUtils.init();
        if (ApiConfig.baseUrl.indexOf("demohost01") != -1) {
            tapeButton.setVisibility(View.GONE);
            screenshotButton.setVisibility(View.GONE);
            videoTapeButton.setVisibility(View.GONE);
        } else {
            tapeButton.setVisibility(View.GONE);
            screenshotButton.setVisibility(View.GONE);
            videoTapeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view from the floating layout and routes all buttons and both QR images
     * through controlClickListener, so click behaviour lives in one switch.
     */
    private void bindViews(ViewGroup floatingView) {
        controlLayout = floatingView.findViewById(R.id.video_control_layout);
        reduceVideoButton = floatingView.findViewById(R.id.reduce_video_bt);
        restartSongButton = floatingView.findViewById(R.id.restart_song_bt);
        pauseSongButton = floatingView.findViewById(R.id.pause_song_bt);
        ivPauseOrPlay = floatingView.findViewById(R.id.ivPauseOrPlay);
        rewindButton = floatingView.findViewById(R.id.video_rewind);
        speedButton = floatingView.findViewById(R.id.video_speed);
        switchTrackButton = floatingView.findViewById(R.id.switch_track_bt);
        trackText = floatingView.findViewById(R.id.tv_track);
        trackIcon = floatingView.findViewById(R.id.iv_track);
        nextSongButton = floatingView.findViewById(R.id.next_song_bt);
        startTimeText = floatingView.findViewById(R.id.start_video_time);
        endTimeText = floatingView.findViewById(R.id.end_video_time);
        progressSeekBar = floatingView.findViewById(R.id.video_progress);
        collectButton = floatingView.findViewById(R.id.collect);
        playImage = floatingView.findViewById(R.id.IvImg);
        playImageBg = floatingView.findViewById(R.id.ivImgBg);
        loadingLayout = floatingView.findViewById(R.id.loading_layout);
        loadingProgressBar = floatingView.findViewById(R.id.progressbar1);
        loadingText = floatingView.findViewById(R.id.loadingText);
        loadingSpeedText = floatingView.findViewById(R.id.loadingSpeed);
        touchLayout = floatingView.findViewById(R.id.fl_touch_layout);
        touchStateIcon = floatingView.findViewById(R.id.ivState);
        touchStateText = floatingView.findViewById(R.id.tv_state);
        volumeSeekBar = floatingView.findViewById(R.id.vol_progress);
        minVolButton = floatingView.findViewById(R.id.min_vol);
        addVolButton = floatingView.findViewById(R.id.add_vol);

        lyricLine1View = floatingView.findViewById(R.id.lrc11);
        lyricLine2View = floatingView.findViewById(R.id.lrc22);
        countDownLayout = floatingView.findViewById(R.id.llCountDown);
        countDown1 = floatingView.findViewById(R.id.IvCountDown1);
        countDown2 = floatingView.findViewById(R.id.IvCountDown2);
        countDown3 = floatingView.findViewById(R.id.IvCountDown3);
        countDown4 = floatingView.findViewById(R.id.IvCountDown4);

        titleLayout = floatingView.findViewById(R.id.mTitle);
        titleNameView = floatingView.findViewById(R.id.mTitleName);
        titleSingerView = floatingView.findViewById(R.id.mTitleSinger);
        lyricsView = floatingView.findViewById(R.id.mLyrics);
        composeView = floatingView.findViewById(R.id.mComposeMusic);
        //录音控制添加
        tapeButton = floatingView.findViewById(R.id.btnTape);
        tapeText = floatingView.findViewById(R.id.tvTape);
        tapeIcon = floatingView.findViewById(R.id.ivTape);
        screenshotButton = floatingView.findViewById(R.id.btnScreencap);
        screenshotText = floatingView.findViewById(R.id.tvScreencap);
        screenshotIcon = floatingView.findViewById(R.id.ivScreencap);
        videoTapeButton = floatingView.findViewById(R.id.btnVideotape);
        videoTapeText = floatingView.findViewById(R.id.tvVideotape);
        videoTapeIcon = floatingView.findViewById(R.id.ivVideotape);

        screenRecordSurface = floatingView.findViewById(R.id.svVideotape);
        logoImage = floatingView.findViewById(R.id.imLogo);
        logoTipView = floatingView.findViewById(R.id.mLogoTip);
        logoTipView.setLrc("途唱K歌");
        logoTipView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_46));
        qrLayout = floatingView.findViewById(R.id.qrLayout);
        qrImage = floatingView.findViewById(R.id.qrImage);
        qrChooseSongLayout = floatingView.findViewById(R.id.qrChooseSong);
        qrChooseSongImage = floatingView.findViewById(R.id.qrCodeChooseSong);
        qrLoadingBar = floatingView.findViewById(R.id.progressbar2);
        qrChooseSongLoadingBar = floatingView.findViewById(R.id.progressbar3);

        qrChooseSongImage.setOnClickListener(controlClickListener);
        qrImage.setOnClickListener(controlClickListener);

        tapeButton.setOnClickListener(controlClickListener);
        screenshotButton.setOnClickListener(controlClickListener);
        videoTapeButton.setOnClickListener(controlClickListener);
        nextSongButton.setOnClickListener(controlClickListener);
        reduceVideoButton.setOnClickListener(controlClickListener);
        restartSongButton.setOnClickListener(controlClickListener);
        pauseSongButton.setOnClickListener(controlClickListener);
        switchTrackButton.setOnClickListener(controlClickListener);
        rewindButton.setOnClickListener(controlClickListener);
        speedButton.setOnClickListener(controlClickListener);
        addVolButton.setOnClickListener(controlClickListener);
        minVolButton.setOnClickListener(controlClickListener);
        collectButton.setOnClickListener(controlClickListener);
        // Seeking is clamped to the cached part. cacheLeg is the cached length in milliseconds
        // minus 500; a target at or beyond it seeks a further 2000 ms back. With a duration of
        // 200,000 ms and 40% cached, cacheLeg is 79,500, so dragging to 100,000 seeks to 77,500.
        // lastProgress changes only on user drags.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    lastProgress = progress;
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY_MS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int cacheProgress = SpUtils.getInstance().getInt("cache_progress");
                int progress = lastProgress;
                int cacheLeg = (cacheProgress * videoDuration / 100) - 500;
                LogUtils.d("tag", "progress" + progress);
                LogUtils.d("tag", "cacheLeg" + cacheLeg);
                if (progress < cacheLeg) {
                    videoControl.seek(progress);
                } else {
                    videoControl.seek(cacheLeg - 2000);
                }
            }
        });
        // The volume is sent only when the drag is released, using the last user-set position, so
        // intermediate positions during a drag never reach setVol.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    lastProgress = progress;
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY_MS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoControl.setVol(lastProgress);
            }
        });
    }

    /**
     * Attaches the view as a 0x0 window at the top-left with a fixed raw flags value, so nothing
     * is visible until setVideoScale gives it a size. It then starts the progress poll and the
     * first 60-second full-screen check.
     */
    private void addFloatingView() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = 1064;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = 0;
        layoutParams.width = 0;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(floatingView, layoutParams);
        hideControls();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        handler.removeMessages(MSG_FULL_SCREEN_CHECK);
        handler.sendEmptyMessageDelayed(MSG_FULL_SCREEN_CHECK, LONG_DELAY_MS);
    }

    /**
     * Reads the LayoutParams of the already-attached view, so addFloatingView must have run first.
     * Any pending full-screen check is cancelled up front; the two reduced states re-arm it and
     * SCALE_NORMAL does not.
     */
    public void setVideoScale(int scaleState) {
        LogUtils.d("setVideoScale", "localZoomState: " + scaleState);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingView.getLayoutParams();
        handler.removeMessages(MSG_FULL_SCREEN_CHECK);
        switch (scaleState) {
            case SCALE_NORMAL: {
                isFullScreen = true;
                LogUtils.d("全屏", "mScreenWidth: " + screenWidth + ",mScreenHeight" + screenHeight + "statusBarHeight: " + statusBarSize);
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.x = 0;
                layoutParams.y = 0;
                windowManager.updateViewLayout(floatingView, layoutParams);
                floatingView.requestLayout();
                // Both the view's own size and the surface buffer size are set to the window size,
                // so the video is rendered at the new resolution rather than scaled from the old
                // one.
                videoView.setViewSize(screenWidth, screenHeight);
                videoView.getHolder().setFixedSize(screenWidth, screenHeight);
                videoView.requestLayout();
                handler.removeMessages(MSG_SCREEN_CAPTURE_PLAY);
                handler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE_PLAY, 16);
                logoImage.setVisibility(View.VISIBLE);
                //判断是否显示二维码图片
                if (SpUtils.getInstance().getBoolean("key_qrcode", DEFAULT_FLAG) && !isScreenshotRecording) {
                    //判断是否有二维码图片
                    String QRCodeUrl = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getQrcode3();
                    if (QRCodeUrl != null && !QRCodeUrl.equals("")) {
                        //有二维码图片则显示二维码图片区域
                        qrLayout.setVisibility(View.VISIBLE);
                        showPromoQr();
                    }

                    //是否有微信点歌二维码图片文件
                    String QRCodeUrl2 = StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName) + "/" + StorageUtils.qrCodeFileName;
                    String boxstate = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                    LogUtils.d("微信点歌二维码", "全屏boxstate: " + boxstate + ",qrChooseSongUrl: " + QRCodeUrl2);
                    if (FileUtils2.isFileExists(QRCodeUrl2) && !boxstate.equals("0")) {
                        //有二维码图片则显示二维码图片区域
                        qrChooseSongLayout.setVisibility(View.VISIBLE);
                        showChooseSongQr();
                    }
                }
                handler.removeMessages(MSG_QR_CODE_CHECK);
                handler.sendEmptyMessageDelayed(MSG_QR_CODE_CHECK, LONG_DELAY_MS);
                logoTipView.setVisibility(View.VISIBLE);
                // Every overlay dimension in full screen is twice its small-window value (120 and
                // 60, 80 and 40, 200 and 100, 30 and 15), so the two branches must be changed
                // together.
                if (lyricLine1View != null) {
                    lyricLine1View.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_120));
                    lyricLine2View.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_120));
                    lyricLine1View.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px_120), 0, 0, 0);
                    lyricLine2View.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.px_120), context.getResources().getDimensionPixelSize(R.dimen.px_40));
                    countDownLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px_120), 0, 0, 0);

                    RelativeLayout.LayoutParams cd1Layout = (RelativeLayout.LayoutParams) countDown1.getLayoutParams();
                    cd1Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    cd1Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    countDown1.setLayoutParams(cd1Layout);
                    RelativeLayout.LayoutParams cd2Layout = (RelativeLayout.LayoutParams) countDown2.getLayoutParams();
                    cd2Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    cd2Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    countDown2.setLayoutParams(cd2Layout);
                    RelativeLayout.LayoutParams cd3Layout = (RelativeLayout.LayoutParams) countDown3.getLayoutParams();
                    cd3Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    cd3Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    countDown3.setLayoutParams(cd3Layout);
                    RelativeLayout.LayoutParams cd4Layout = (RelativeLayout.LayoutParams) countDown4.getLayoutParams();
                    cd4Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    cd4Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_80);
                    countDown4.setLayoutParams(cd4Layout);

                    LinearLayout.LayoutParams pbLayout = (LinearLayout.LayoutParams) loadingProgressBar.getLayoutParams();
                    pbLayout.height = context.getResources().getDimensionPixelSize(R.dimen.px_200);
                    pbLayout.width = context.getResources().getDimensionPixelSize(R.dimen.px_200);
                    loadingProgressBar.setLayoutParams(pbLayout);

                    loadingText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px_30));
                    loadingSpeedText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px_30));

                    titleLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px_120), 0, 0, context.getResources().getDimensionPixelSize(R.dimen.px_120));
                    titleNameView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_60));
                    titleSingerView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_48));
                    lyricsView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_40));
                    composeView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_40));
                }
                break;
            }
            // The small window hides every overlay (logo, both QR areas, logo tip and controls)
            // and stops the QR cycle from showing anything, since MSG_QR_CODE_CHECK needs full
            // screen.
            case SCALE_MEDIUM: {
                lastScaleState = SCALE_MEDIUM;
                handler.sendEmptyMessageDelayed(MSG_FULL_SCREEN_CHECK, LONG_DELAY_MS);
                isFullScreen = false;
                layoutParams.height = sSmallHeight;
                layoutParams.width = sSmallWidth;
                layoutParams.x = sSmallX;
                layoutParams.y = sSmallY;

                windowManager.updateViewLayout(floatingView, layoutParams);
                floatingView.requestLayout();
                videoView.setViewSize(sSmallWidth, sSmallHeight);
                videoView.getHolder().setFixedSize(sSmallWidth, sSmallHeight);
                videoView.requestLayout();
                hideControls();
                handler.removeMessages(MSG_SCREEN_CAPTURE_PLAY);
                handler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE_PLAY, 16);
                logoImage.setVisibility(View.GONE);
                qrLayout.setVisibility(View.GONE);
                qrChooseSongLayout.setVisibility(View.GONE);
                logoTipView.setVisibility(View.GONE);
                if (lyricLine1View != null) {
                    lyricLine1View.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_60));
                    lyricLine2View.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_60));
                    lyricLine1View.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px_60), 0, 0, 0);
                    lyricLine2View.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.px_60), context.getResources().getDimensionPixelSize(R.dimen.px_20));
                    countDownLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px_60), 0, 0, 0);

                    RelativeLayout.LayoutParams cd1Layout = (RelativeLayout.LayoutParams) countDown1.getLayoutParams();
                    cd1Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    cd1Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    countDown1.setLayoutParams(cd1Layout);
                    RelativeLayout.LayoutParams cd2Layout = (RelativeLayout.LayoutParams) countDown2.getLayoutParams();
                    cd2Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    cd2Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    countDown2.setLayoutParams(cd2Layout);
                    RelativeLayout.LayoutParams cd3Layout = (RelativeLayout.LayoutParams) countDown3.getLayoutParams();
                    cd3Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    cd3Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    countDown3.setLayoutParams(cd3Layout);
                    RelativeLayout.LayoutParams cd4Layout = (RelativeLayout.LayoutParams) countDown4.getLayoutParams();
                    cd4Layout.height = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    cd4Layout.width = context.getResources().getDimensionPixelSize(R.dimen.px_40);
                    countDown4.setLayoutParams(cd4Layout);

                    LinearLayout.LayoutParams pbLayout = (LinearLayout.LayoutParams) loadingProgressBar.getLayoutParams();
                    pbLayout.height = context.getResources().getDimensionPixelSize(R.dimen.px_100);
                    pbLayout.width = context.getResources().getDimensionPixelSize(R.dimen.px_100);
                    loadingProgressBar.setLayoutParams(pbLayout);

                    loadingText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px_15));
                    loadingSpeedText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px_15));

                    titleLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.px_60), 0, 0, context.getResources().getDimensionPixelSize(R.dimen.px_60));
                    titleNameView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_30));
                    titleSingerView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_24));
                    lyricsView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_20));
                    composeView.setSize(context.getResources().getDimensionPixelSize(R.dimen.px_20));
                }
                break;
            }
            // The hidden state only shrinks the window to 1x1 at (1,1). The video view size and
            // the overlays are left as they were, so returning to medium or normal restores them
            // through those branches.
            case SCALE_SMALL:
                lastScaleState = SCALE_SMALL;
                handler.sendEmptyMessageDelayed(MSG_FULL_SCREEN_CHECK, LONG_DELAY_MS);
                LogUtils.d("tag", "mFilePath: " + filePath);
                isFullScreen = false;
                layoutParams.x = 1;
                layoutParams.y = 1;
                layoutParams.width = 1;
                layoutParams.height = 1;
                windowManager.updateViewLayout(floatingView, layoutParams);
                floatingView.requestLayout();
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateTimeText(int millis, TextView textView) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;

        textView.setText(String.format("%02d:%02d", minutes, seconds));
    }

    /**
     * Adds an hours field when needed, so 3,725,000 ms gives "1:02:05" and 125,000 ms gives
     * "02:05". The returned string is built in the shared formatBuilder.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * When not yet full screen, this switches to full screen and shows the controls. When already
     * full screen, only a call from "top" toggles the control bar. Either way the 6-second hide
     * timer restarts, and screenStatus is set so that the next touch shrinks the window.
     */
    public void setVideoFull(String from) {
        LogUtils.d("幻影", "setVidoeFull: " + from);
        if (!isFullScreen) {
            isFullScreen = true;
            setVideoScale(SCALE_NORMAL);
            screenStatus = SCALE_NORMAL;
            controlLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY_MS);
        } else {
            if (from.equals("top")) {
                LogUtils.d("返回后台", "setVidoeFull: " + controlLayout.getVisibility());
                if (controlLayout.getVisibility() == View.VISIBLE) {
                    controlLayout.setVisibility(View.GONE);
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                }
            }
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY_MS);
        }

    }

    /**
     * cache_available from the previous poll tick, used to derive the download speed; it is not
     * reset between songs, which is why a negative difference is clamped.
     */
    private long lastCacheBytes = 0;
    int loadingSeconds = 0;
    boolean isCaching = false;

    public void setPlayImage(String msg, boolean isSaved) {
        loadingLayout.setVisibility(View.GONE);
        this.filePath = msg;
        playImageBg.setVisibility(View.VISIBLE);
        LogUtils.d("播放图片1", "isFull： " + isFullScreen + ",filePath: " + filePath);
        playImage.setVisibility(View.VISIBLE);
        if (msg.indexOf("file:///") != -1) {
            try {
                InputStream inputStream = context.getAssets().open("G1630397803828.jpg");
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                playImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);//filePath 就是图片的路径
            playImage.setImageBitmap(bitmap);
        }
        if (!isSaved)
            handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Parsed lyric lines, null until loadSubtitle runs; the finish callbacks of both lyric views
     * index into this list.
     */
    List<LyricLine> krcLines = null;
    /**
     * When true, reaching the end of the list in either lyric view hides all lyrics; showLyrics
     * resets it to false.
     */
    Boolean isDuetFlagOn;
    Boolean isDuetFlagTwo;
    int lyricIndex = 0;

    /**
     * Parses the subtitle file, clears the four stored line texts and the second duet flag, then
     * restarts display and sync through showLyrics.
     */
    public void loadSubtitle(String subtitlePath) {
        krcLines = LyricParser.parseFile(subtitlePath);
        isDuetFlagTwo = false;
        lyricLine1Text = "";
        lyricLine2Text = "";
        lyricLine3Text = "";
        lyricLine4Text = "";
        showLyrics();
    }

    public void showPauseIcon() {
        Glide.with(context).load(R.mipmap.phantom_pause).into(ivPauseOrPlay);
        isPausedState = false;
    }

    /**
     * True after setPlayPause(true); MSG_SHOW_LYRIC uses it to avoid starting lyric sync while
     * paused.
     */
    boolean isPausedState = false;

    /**
     * The video itself is not touched here. When play is false, the pause icon is shown, both
     * lyric views are released and a new sync thread starts; when play is true, the play icon is
     * shown and both views are stopped.
     */
    @SuppressLint("NewApi")
    public void setPlayPause(boolean play) {
        if (!play) {
            Glide.with(context).load(R.mipmap.phantom_pause).into(ivPauseOrPlay);
            if (lyricLine1View != null) {
                lyricLine1View.setStop(false);
                lyricLine2View.setStop(false);
                startLyricThread();
            }
            isPausedState = false;
        } else {
            Glide.with(context).load(R.mipmap.phantom_play).into(ivPauseOrPlay);
            if (lyricLine1View != null) {
                lyricLine1View.setStop(true);
                lyricLine2View.setStop(true);
            }
            isPausedState = true;
        }
    }

    public void setVolumeProgress(int volume) {
        volumeSeekBar.setProgress(volume);
    }

    /**
     * Rounds to the nearest whole step, so 42.5 shows as 43 and 42.4 as 42.
     */
    public void setVolumeFloat(float volume) {
        volumeSeekBar.setProgress(Math.round(volume));
    }

    /**
     * Passes 0 as the adjustment for the music stream and shows whatever level that call returns.
     */
    public void refreshVolume() {
        int progress = KTVControlUtils.getInstance().adjustVolume(context, AudioManager.STREAM_MUSIC, 0);
        setVolumeProgress(progress);
    }

    /**
     * The percentage is distanceY relative to mMaxVolume: 7.5 of 15 gives 50%. Unlike
     * showVolumePercent, this does not schedule the overlay to hide.
     */
    public void showVolumeChange(float distanceY, int mMaxVolume) {
        if (touchLayout.getVisibility() == View.GONE)
            touchLayout.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ic_volume_on).into(touchStateIcon);
        int volume_percent = Math.round((distanceY * 100) / mMaxVolume);
        LogUtils.d("滑动设置音量：", "percentage: " + volume_percent + ",volume: " + distanceY + ",mMaxVolume: " + mMaxVolume);
        touchStateText.setText(volume_percent + "%");
        setVolumeProgress(volume_percent);
    }

    /**
     * Each call pushes the overlay's hide back to 1.5 s from now, so repeated changes keep it on
     * screen.
     */
    public void showVolumePercent(int round) {
        if (touchLayout.getVisibility() == View.GONE)
            touchLayout.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ic_volume_on).into(touchStateIcon);
        touchStateText.setText(round + "%");
        setVolumeProgress(round);

        handler.removeMessages(MSG_HIDE_TOUCH_LAYOUT);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TOUCH_LAYOUT, 1500);
    }

    /**
     * Picks the icon by the exact status name; an unknown name keeps the previous icon but still
     * sets the text, and the overlay hides 1.5 s after the last call.
     */
    public void showPlayStatus(String name) {
        if (touchLayout.getVisibility() == View.GONE)
            touchLayout.setVisibility(View.VISIBLE);
        if (name.equals("重唱")) {
            Glide.with(context).load(R.mipmap.play_status_restar).into(touchStateIcon);
        } else if (name.equals("伴唱")) {
            Glide.with(context).load(R.mipmap.play_status_ban).into(touchStateIcon);
        } else if (name.equals("原唱")) {
            Glide.with(context).load(R.mipmap.play_status_yuan).into(touchStateIcon);
        } else if (name.equals("暂停")) {
            Glide.with(context).load(R.mipmap.play_status_play).into(touchStateIcon);
        } else if (name.equals("播放")) {
            Glide.with(context).load(R.mipmap.play_status_pause).into(touchStateIcon);
        } else if (name.equals("切歌")) {
            Glide.with(context).load(R.mipmap.status_next).into(touchStateIcon);
        }
        touchStateText.setText(name);

        handler.removeMessages(MSG_HIDE_TOUCH_LAYOUT);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TOUCH_LAYOUT, 1500);
    }

    /**
     * brightness is a fraction, shown as a percentage: 0.37 becomes "37%". The overlay is not
     * auto-hidden here.
     */
    public void showBrightnessChange(float brightness) {
        if (touchLayout.getVisibility() == View.GONE)
            touchLayout.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.drawable.ic_brightness).into(touchStateIcon);
        touchStateText.setText(Math.round(brightness * 100) + "%");
    }

    public void showPlayImage(String imagePath) {
        setPlayImage(imagePath, false);
    }

    public void setVideoControl(videoControlInterface videoControl) {
        this.videoControl = videoControl;
    }

    /**
     * A value of 1 selects the original-vocal label and icon; any other value selects the
     * accompaniment ones.
     */
    public void showTrackState(int trackState) {
        if (trackState == 1) {
            trackText.setText(context.getResources().getString(R.string.yuanchang));
            Glide.with(context).load(R.mipmap.phantom_original).into(trackIcon);
        } else {
            trackText.setText(context.getResources().getString(R.string.banchang));
            Glide.with(context).load(R.mipmap.phantom_companion).into(trackIcon);
        }
    }

    /**
     * Resets both lyric views and the shared counters lineIndex and lyricState to their start
     * values, hides the title and countdown, clears the duet flags, then starts a new sync thread
     * that works from this state.
     */
    public void showLyrics() {
        isDuetFlagOn = false;
        lyricLine1View.reset();
        lyricLine1View.setStop(false);
        lyricLine1View.setVisibility(View.VISIBLE);
        lyricLine2View.reset();
        lyricLine2View.setStop(false);
        lyricLine2View.setVisibility(View.VISIBLE);
        lineIndex = -1;
        lyricState = -2;

        titleLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.GONE);
        isDuet1 = false;
        isDuet2 = false;
        Log.d("字幕", "showLrc2");
        isDuetDone = false;
        startLyricThread();
    }

    /**
     * Cancels the view's running timer before showing the new line. When the line finishes, the
     * view loads the line three positions ahead; with 10 lines, finishing index 6 loads index 9,
     * while finishing index 7 hides the view, and all lyrics are hidden when isDuetFlagOn.
     */
    final void showLyricLine1(LyricLine krcLine, int index) {
        LogUtils.d("字幕1开始", "krcLine： " + krcLine.text + ",isDuet1: " + isDuet1);
        lyricLine1View.cancelTimer();
        lyricLine1View.showLyric(krcLine, homeActivity, new LyricTextView.ShowListener() {
            @Override
            public void showFinish() {
                // 当前行唱完后，本控件接着显示后面第三行
                if (index < krcLines.size() - 3) {
                    LyricLine mKrcLine = krcLines.get(index + 3);
                    String mCurrentLyricLastLine = mKrcLine.text;
                    String actor = mKrcLine.timing.tag;
                    LogUtils.d("字幕1新开始", "word： " + mCurrentLyricLastLine);
                    setLyricStyle(lyricLine1View, actor, mCurrentLyricLastLine);
                } else {
                    lyricLine1View.setVisibility(View.INVISIBLE);
                    if (isDuetFlagOn) {
                        hideLyrics();
                    }
                }
            }
        });
    }

    /**
     * Style comes from substrings of the timing tag. The first matching region keyword picks the
     * type (default 0), and "男", "女" or "合" picks the colour; for example "韩国女" gives type 2 and
     * colour 1. A null or empty tag leaves type and colour as they were, and a tag with no colour
     * keyword keeps the previous colour.
     */
    final void setLyricStyle(LyricTextView lyricTextView, String actor, String word) {
        lyricTextView.setVisibility(View.VISIBLE);
        lyricTextView.setLrc(word);
        if (actor != null && !actor.equals("")) {
            if (actor.indexOf("香港") != -1)
                lyricTextView.setType(1);
            else if (actor.indexOf("韩国") != -1)
                lyricTextView.setType(2);
            else if (actor.indexOf("欧美") != -1)
                lyricTextView.setType(3);
            else if (actor.indexOf("日本") != -1)
                lyricTextView.setType(4);
            else
                lyricTextView.setType(0);
            if (actor.indexOf("男") != -1)
                lyricTextView.setColor(0);
            else if (actor.indexOf("女") != -1)
                lyricTextView.setColor(1);
            else if (actor.indexOf("合") != -1)
                lyricTextView.setColor(2);
        }
    }

    /**
     * Shared lyric progress state, reset by showLyrics and passed to WordSyncTask through this
     * window; the four texts are cleared by loadSubtitle.
     */
    int lineIndex = -1;
    int lyricState = -2;
    String lyricLine1Text = "";
    String lyricLine2Text = "";
    String lyricLine3Text = "";
    String lyricLine4Text = "";
    Boolean isDuet1 = false;
    Boolean isDuet2 = false;

    /**
     * Mirror of showLyricLine1 for the second view: after its line finishes it shows the line
     * three positions ahead, or hides itself once fewer than three lines remain after the current
     * one.
     */
    final void showLyricLine2(LyricLine krcLine, int index) {
        lyricLine2View.cancelTimer();
        LogUtils.d("字幕2开始", "index： " + lineIndex + "krcLine： " + krcLine.text + ",isDuet2: " + isDuet2);
        lyricLine2View.showLyric(krcLine, homeActivity, new LyricTextView.ShowListener() {
            @Override
            public void showFinish() {
                if (index < krcLines.size() - 3) {
                    LyricLine mKrcLine = krcLines.get(index + 3);
                    String mCurrentLyricLastLine = mKrcLine.text;
                    String actor = mKrcLine.timing.tag;
                    setLyricStyle(lyricLine2View, actor, mCurrentLyricLastLine);
                } else {
                    lyricLine2View.setVisibility(View.INVISIBLE);
                    if (isDuetFlagOn)
                        hideLyrics();
                }
            }
        });
    }

    /**
     * Each call starts a fresh thread running WordSyncTask on this window; it is called from
     * showLyrics, setPlayPause(false) and MSG_SHOW_LYRIC.
     */
    private void startLyricThread() {
        LogUtils.d("测试线程开始时间1");
        new Thread(new WordSyncTask(MainVideoWindow.this)).start();
    }

    public void onSeekChanged(int position) {
    }

    /**
     * Must run before any recording, because it sets recordDirectory, which the three start paths
     * and deleteTempFiles build on. The seek bar's maximum is the duration in milliseconds, so
     * seek bar progress values are positions in milliseconds.
     */
    public void onPlayStart() {
        loadingLayout.setVisibility(View.GONE);
        videoDuration = homeActivity.getPlayDuration();
        progressSeekBar.setMax(videoDuration);
        updateTimeText(videoDuration, endTimeText);
        recordDirectory = StorageUtils.createStorageDir(StorageUtils.tapeFolderName, context) + "/";
        startTime = new Date().getTime();
    }

    public Boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * The text is the first play-state string, then playtype, two spaces and loadingtext.
     * sendEmptyMessageAtTime takes an absolute uptime, and 100 ms of uptime has already passed, so
     * the poll runs on the next pass of the looper.
     */
    public void showLoading(String loadingtext, String playtype) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(context.getResources().getString(R.string.play_state_first) + playtype + "  " + loadingtext);
        loadingSpeedText.setVisibility(View.GONE);

        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.sendEmptyMessageAtTime(MSG_UPDATE_PROGRESS, 100);
    }

    /**
     * Updates the shared static bounds; the change takes effect the next time SCALE_MEDIUM is
     * applied.
     */
    public void setSmallWindowBounds(int x, int y, int width, int height) {
        MainVideoWindow.sSmallX = x;
        MainVideoWindow.sSmallY = y;
        MainVideoWindow.sSmallWidth = width;
        MainVideoWindow.sSmallHeight = height;
    }

    /**
     * Pushes the automatic return to full screen back to 60 s from now.
     */
    public void resetFullScreenTimer() {
        handler.removeMessages(MSG_FULL_SCREEN_CHECK);
        handler.sendEmptyMessageDelayed(MSG_FULL_SCREEN_CHECK, LONG_DELAY_MS);
    }

    /**
     * Each ACTION_DOWN flips between full screen and the small window; a window in any other state
     * is left alone. Returning false leaves the event unconsumed, so other handlers still receive
     * it.
     */
    public boolean onScreenTouch(View v, MotionEvent event) {
        LogUtils.d("devtrace", "onTouch action+" + event.getAction() + "  mScreenStatus=" + screenStatus);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            // 点击在全屏和小窗口之间切换
            if (screenStatus == SCALE_MEDIUM) {
                setVideoScale(SCALE_NORMAL);
                screenStatus = SCALE_NORMAL;
            } else if (screenStatus == SCALE_NORMAL) {
                setVideoScale(SCALE_MEDIUM);
                screenStatus = SCALE_MEDIUM;
            }
            touchStartTime = 0;
        }

        return false;
    }

    /**
     * Delivered on the main thread. 2032 restores the last reduced scale. 2047 sets
     * isRecordingMode and toggles the recording that recordType names, 2 or 3; type 1 does nothing
     * here. 2044 reloads the promotion QR and 1052 reloads the choose-song QR.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.getCode()) {
            case 2032: {
                setVideoScale(lastScaleState);
                break;
            }
            case 2047: {
                LogUtils.d("录音", "recordTyoe: " + recordType);
                isRecordingMode = true;
                if (recordType == 2) {
                    toggleScreenshotRecord();
                } else if (recordType == 3) {
                    toggleVideoTapeRecord();
                }
                break;
            }
            case 2044: {
                //刷新推广码
                showPromoQr();
                break;
            }
            case 1052: {
                //刷新微信点歌二维码
                LogUtils.d("微信点歌二维码", "刷新");
                showChooseSongQr();
                break;
            }
        }
    }

    /**
     * Always loads from the fixed local QR path that the click handler downloads into, with the
     * error drawable as fallback.
     */
    public void showChooseSongQr() {
        qrChooseSongLoadingBar.setVisibility(View.GONE);
        String QRCodeUrl = StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName) + "/" + StorageUtils.qrCodeFileName;
        LogUtils.d("微信点歌二维码", "QRCodeUrl" + ": " + QRCodeUrl);
        ImageLoader.getInstance().loadUrl(context, QRCodeUrl, "", qrChooseSongImage, -1, R.drawable.qr_error);
    }

    /**
     * The URL is read afresh from the cached parameters on every call; Glide is given the
     * application context, so the load is not bound to the activity's lifecycle.
     */
    @SuppressLint("CheckResult")
    public void showPromoQr() {
        qrLoadingBar.setVisibility(View.GONE);
        String QRCodeUrl = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getQrcode3();
        LogUtils.d("推广码", "QRCodeUrl" + ": " + QRCodeUrl);
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.qr_error);
        Glide.with(PcApplication.getApplication()).load(QRCodeUrl).apply(options).into(qrImage);
    }

    /**
     * Strips the trailing "/" that onPlayStart appends, then deletes every entry whose name
     * contains "test". This removes the PCM files and the "_test录屏.mp4" capture, but not the
     * "_录屏.mp4" file from toggleScreenshotRecord. recordDirectory must already be set.
     */
    public void deleteTempFiles() {
        String tempDiectory = recordDirectory.substring(0, recordDirectory.length() - 1);
        LogUtils.d("录音", "删除文件目录：" + tempDiectory);
        File tempFile = new File(tempDiectory);
        File[] tempFiles = tempFile.listFiles();
        for (int j = 0; j < tempFiles.length; j++) {
            File file = tempFiles[j];
            String tempName = file.getName();
            if (tempName.indexOf("test") != -1) {
                LogUtils.d("录音", "删除文件名：" + tempName);
                file.delete();
            }
        }

    }

    /**
     * May be called off the UI thread, so the dialog is updated through runOnUiThread. tapeDialog
     * must already exist, which the stop branch of each toggle ensures.
     */
    public void onRecordError(String msg) {
        LogUtils.d("录音失败: ", "msg: " + msg);
        deleteTempFiles();
        videoView.start();
        homeActivity.runOnUiThread(new Runnable() {
            public void run() {
                tapeDialog.setText(msg);
                tapeDialog.showTipContainer();
            }
        });
    }

    /**
     * Builds the saved entry from a clone of the current song. Type 1 keeps ".mp3" and the other
     * types use ".mp4", both in the local path and in the device-keyed filename. The video is
     * restarted at once; the list update runs on the UI thread.
     */
    public void saveRecordResult() {
        SongInfo record_song = (SongInfo) homeActivity.getCurrentSong().clone();
        String localTapeFilename = recordDirectory + recordTimestamp + ".mp3";
        String new_filename;
        if (recordType == 1)
            new_filename = localTapeFilename;
        else
            new_filename = localTapeFilename.replace(".mp3", ".mp4");
        videoView.start();
        String final_filename = new_filename;
        homeActivity.runOnUiThread(new Runnable() {
            public void run() {
                deleteTempFiles();
                tapeDialog.setProgress(100);
                String msg = "保存成功,路径为：\n" + final_filename;
                tapeDialog.setText(msg);
                tapeDialog.showButtons();
                String filename = recordTimestamp + "_" + KTVControlUtils.getInstance().getDeviceKey() + ".mp3";
                if (recordType != 1)
                    filename = filename.replace(".mp3", ".mp4");
                record_song.setFilename(filename);
                record_song.setRecordSongName(filename);
                record_song.setRecordSongTimer("" + (recordEndPosition - recordStartPosition) / 1000);
                record_song.setFilePath(final_filename);
                record_song.setRecordStartTimer(recordTimestamp);
                // Ids count up from 10000000, and each new record takes the current head's id plus
                // one and is inserted at index 0. The head therefore always has the highest id,
                // for example 10000004 followed by 10000005.
                if (SongQueueManager.localTapeSongs.size() == 0) {
                    record_song.setMusicdbpk(10000000);
                } else {
                    record_song.setMusicdbpk(SongQueueManager.localTapeSongs.get(0).getMusicdbpk() + 1);
                }

                SongQueueManager.localTapeSongs.add(0, record_song);
                SongQueueManager.saveLocalTapeSongs();
                EventBus.getDefault().post(new EventMessage(2037));
            }
        });
    }

    /**
     * Stopping records the end position, pauses the video, opens a new progress dialog and clears
     * isRecording so that the writer thread finishes. Starting builds a new recorder and sets
     * isRecording before the writer starts, because the writer's loop exits at once if it reads
     * false.
     */
    private void toggleTapeRecord() {
        if (isTapeRecording) {
            recordEndPosition = videoView.getCurrentPosition();
            videoView.pause();
            tapeDialog = new TapeDialog(context, R.style.dialog_fragment_style);
            if (!tapeDialog.isShowing()) {
                tapeDialog.show();
            }
            tapeDialog.setText("录制中，请稍后");
            isRecording = false;
            LogUtils.d("录音结束");
            isTapeRecording = false;
        } else {
            initAudioRecord();
            isRecording = true;
            // A 14-digit second-resolution timestamp names every file of this recording, and
            // saveRecordResult reuses it, so two recordings started in the same second share a
            // name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            recordTimestamp = sdf.format(new Date(System.currentTimeMillis()));
            LogUtils.d("录音开始", "localPath: " + recordDirectory + ",timeGetTime: " + recordTimestamp);
            String dirPath;
            dirPath = recordDirectory;
            pcmFilePath = dirPath + recordTimestamp + "_test录音.pcm";
            audioRecord.startRecording();
            Thread record = new Thread(new RecordWriterThread());
            record.start();
            isTapeRecording = true;
        }
    }

    /**
     * The buffer is twice the platform minimum for 48 kHz mono 16-bit capture, and audioBuffer has
     * the same size, so one read can fill it. Each call replaces audioRecord, and a writer still
     * holding the previous recorder then sees a mismatch and exits.
     */
    private void initAudioRecord() {
        bufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isWired = audioManager.isWiredHeadsetOn();
        LogUtils.d("录音", "isWired: " + isHeadsetConnected() + ",res1: " + isWired);
        isAudioInit = true;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        LogUtils.d("录音", "run: 扬声器启动  摄像头旁边的麦克风启动");
        audioBuffer = new byte[bufferSize];
    }

    /**
     * From API 23 it scans the output devices for wired or Bluetooth types and returns true on the
     * first match; older versions fall back to the AudioManager flags. The result is only written
     * to the log.
     */
    private boolean isHeadsetConnected() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                int type = deviceInfo.getType();
                LogUtils.d("录音", "deviceType: " + type);
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                        type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
            return false;
        } else {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
        }
    }

    /**
     * Works like the tape toggle but also drives ScreenCaptureManager. Starting hides both QR
     * areas and cancels the QR cycle so that they stay out of the capture; stopping resets the
     * label and icon and schedules the QR check again 60 s later.
     */
    private void toggleScreenshotRecord() {
        if (isScreenshotRecording) {
            recordEndPosition = videoView.getCurrentPosition();
            videoView.pause();
            tapeDialog = new TapeDialog(context, R.style.dialog_fragment_style);
            if (!tapeDialog.isShowing()) {
                tapeDialog.show();
            }
            tapeDialog.setText("录制中，请稍后");
            isScreenshotRecording = false;
            ScreenCaptureManager.getInstance().stopCapture();
            screenshotText.setText("录屏开");
            Glide.with(context).load(R.mipmap.screencap_open).into(screenshotIcon);
            handler.sendEmptyMessageDelayed(MSG_QR_CODE_CHECK, LONG_DELAY_MS);
            isRecording = false;
        } else {
            initAudioRecord();
            isRecording = true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            recordTimestamp = sdf.format(new Date(System.currentTimeMillis()));// 当前时间
            String dirPath;
            dirPath = recordDirectory;
            pcmFilePath = dirPath + recordTimestamp + "_test录音.pcm";
            mp4FilePath = dirPath + recordTimestamp + "_录屏.mp4";
            LogUtils.d("录音开始", "localPath: " + dirPath + ",timeGetTime: " + recordTimestamp);
            audioRecord.startRecording();
            Thread t = new Thread(new RecordWriterThread());
            t.start();
            isScreenshotRecording = true;
            screenshotText.setText("录屏关");
            Glide.with(context).load(R.mipmap.screencap_close).into(screenshotIcon);
            qrLayout.setVisibility(View.GONE);
            qrChooseSongLayout.setVisibility(View.GONE);
            handler.removeMessages(MSG_QR_CODE_CHECK);
            ScreenCaptureManager.getInstance().saveRecording(new ErrorCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onFileSaved(File file) {
                    super.onFileSaved(file);
                }
            }, mp4FilePath);
        }
    }

    /**
     * Video taping adds the preview surface and a VideoTapeRecorder on top of the capture.
     * Stopping also clears isScreenshotRecording, hides the surface, and stops and drops the
     * recorder, so each start creates a new one; starting hides the QR areas as screen recording
     * does.
     */
    private void toggleVideoTapeRecord() {
        if (isScreenRecording) {
            isScreenRecording = false;
            recordEndPosition = videoView.getCurrentPosition();
            videoView.pause();
            tapeDialog = new TapeDialog(context, R.style.dialog_fragment_style);
            if (!tapeDialog.isShowing()) {
                tapeDialog.show();
            }
            tapeDialog.setText("录制中，请稍后");
            isRecording = false;
            isScreenshotRecording = false;
            ScreenCaptureManager.getInstance().stopCapture();
            videoTapeText.setText("录像开");
            screenRecordSurface.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.screencap_open).into(videoTapeIcon);
            handler.sendEmptyMessageDelayed(MSG_QR_CODE_CHECK, LONG_DELAY_MS);
            if (screenRecorder != null) {
                screenRecorder.stop();
                screenRecorder = null;
            }
        } else {
            initAudioRecord();
            isRecording = true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            recordTimestamp = sdf.format(new Date(System.currentTimeMillis()));
            LogUtils.d("录音开始", "localPath: " + recordDirectory + ",timeGetTime: " + recordTimestamp);
            pcmFilePath = recordDirectory + recordTimestamp + "_test录音.pcm";
            mp4FilePath = recordDirectory + recordTimestamp + "_test录屏.mp4";
            audioRecord.startRecording();
            new Thread(new RecordWriterThread()).start();
            isScreenRecording = true;
            videoTapeText.setText("录像关");
            screenRecordSurface.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.mipmap.screencap_close).into(videoTapeIcon);
            qrLayout.setVisibility(View.GONE);
            qrChooseSongLayout.setVisibility(View.GONE);
            handler.removeMessages(MSG_QR_CODE_CHECK);
            ScreenCaptureManager.getInstance().saveRecording(new ErrorCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onFileSaved(File file) {
                    super.onFileSaved(file);
                }
            }, mp4FilePath);
            if (screenRecorder == null) {
                screenRecorder = new VideoTapeRecorder();
            }
            screenRecorder.start(screenRecordSurface, homeActivity);
        }
    }

    /**
     * Stops each visible lyric view, resets it and sets its selection width to 0 before hiding it,
     * and removes any pending MSG_SHOW_LYRIC so that sync is not restarted later.
     */
    public void hideLyrics() {
        if (lyricLine1View.getVisibility() == View.VISIBLE) {
            lyricLine1View.setStop(true);
            lyricLine1View.reset();
            lyricLine1View.setSelectWidth(0);
            lyricLine1View.setVisibility(View.GONE);
        }
        if (lyricLine2View.getVisibility() == View.VISIBLE) {
            lyricLine2View.setStop(true);
            lyricLine2View.reset();
            lyricLine2View.setSelectWidth(0);
            lyricLine2View.setVisibility(View.GONE);
        }
        if (titleLayout.getVisibility() == View.VISIBLE)
            titleLayout.setVisibility(View.GONE);
        if (countDownLayout.getVisibility() == View.VISIBLE)
            countDownLayout.setVisibility(View.GONE);
        handler.removeMessages(MSG_SHOW_LYRIC);
    }

    /**
     * Emptying filePath makes later MSG_SCREEN_CAPTURE_PLAY messages do nothing.
     */
    public void clearPlayImage() {
        filePath = "";
        playImage.setVisibility(View.GONE);
        playImageBg.setVisibility(View.GONE);
    }

    /**
     * The null check matters because addFloatingView calls this from the constructor before
     * bindViews has set controlLayout.
     */
    public void hideControls() {
        if (controlLayout != null && controlLayout.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.GONE);
        }
    }

    public void hideTouchLayout() {
        if (touchLayout.getVisibility() == View.VISIBLE)
            touchLayout.setVisibility(View.GONE);
    }

    /**
     * Callbacks the window needs from its owner. seek receives a position in milliseconds, clamped
     * to the cached part, and setVol receives the volume bar's progress value.
     */
    public interface videoControlInterface {
        void restartSong();

        void rewindSong();


        void speedSong();

        void seek(int duration);

        void stopSong();

        void nextSong();

        void addVol();

        void minVol();

        void switchTrack();

        void setVol(int vol);
    }

    /**
     * Clears every pending handler message, ends the EventBus subscription and detaches the window
     * at once; afterwards the instance should not be used again.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        windowManager.removeViewImmediate(floatingView);
    }

    /**
     * Takes a reference to the recorder current at construction, which happens right after
     * initAudioRecord on the UI thread. The loop ends when isRecording is cleared or when a newer
     * recorder has replaced this one.
     */
    class RecordWriterThread extends Thread {
        private final AudioRecord recorder = audioRecord;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void run() {
            FileOutputStream fos = null;
            int audioBufferLen;
            try {
                // The recording starts from the beginning of the song: the video is moved to 1 ms
                // and the resulting position is saved as the start used for the saved length.
                videoView.seekTo(1);
                recordStartPosition = videoView.getCurrentPosition();
                fos = new FileOutputStream(pcmFilePath);
                // Each pass appends the bytes that read returned and flushes, so the PCM file on
                // disk grows continuously while recording.
                while (isRecording && recorder == audioRecord) {
                    audioBufferLen = recorder.read(audioBuffer, 0, bufferSize);
                    fos.write(audioBuffer, 0, audioBufferLen);
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("录音", "run: ", e);
            } finally {
                // The recorder is always stopped and released. audioRecord is then nulled unless a
                // newer recording replaced it, so every new recording must call initAudioRecord
                // first, as all three start paths do.
                recorder.stop();
                recorder.release();
                if (audioRecord == recorder) {
                    audioRecord = null;
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    handler.removeMessages(1000);
                    handler.sendEmptyMessageAtTime(1000, 1000);
                }
            }
        }

    }

    /**
     * Recognises document URIs from the platform downloads provider by their authority string.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    // 获取实际的文件路径
    public static String getPathFromUri(Context context, final Uri uri) {
        // URIs that are not documents: content URIs use the _data column, file URIs use their
        // path, and any other scheme returns null. Documents are resolved by provider authority;
        // an unknown authority, a non-primary volume or a non-numeric download id also returns
        // null.
        String filePath = null;
        //判断是否是文档类型的uri
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                filePath = getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                filePath = uri.getPath();
            }
        } else {
            //判断如果是外部存储文件
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:Music/a.mp3" splits into the volume "primary" and
                // the relative path "Music/a.mp3", which becomes the external storage directory +
                // "/Music/a.mp3".
                final String[] split = docId.split(":");
                final String type = split[0];
                //如果是手机内部的话直接组拼路径
                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            //在判断是否是download目录下的文件
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // An id with the "raw:" prefix already carries a path, so the four prefix
                // characters are dropped; any other id is parsed as a number, and a parse failure
                // leaves the result null.
                if (id.startsWith("raw:")) {
                    filePath = id.substring(4);
                } else {
                    try {
                        final Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                        filePath = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            //判断是否是media文件
            else if (isMediaDocument(uri)) {
                // A media id such as "image:42" selects the images collection and queries the row
                // with _id 42. A type other than image, video or audio leaves contentUri null for
                // the query.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(type))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(type))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        return filePath;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 获取数据库表中的 _data 对应的文件资源路径
     *
     * @param context       上下文对象
     * @param uri           Uri
     * @param selection     过滤条件
     * @param selectionArgs 过滤条件的值
     * @return path
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        // Returns the _data value of the first row, or null when the cursor is null or empty.
        // getColumnIndexOrThrow throws if the provider does not expose that column, and the cursor
        // is closed on every path.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {

                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns null when the file cannot be opened or does not decode as an image; the stream is
     * closed either way.
     */
    public static Bitmap decodeBitmapFile(String filePath) {
        Bitmap bm = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            bm = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Reads the PCM file twice: first to count its bytes, then to copy them after the header. It
     * returns false on any exception and leaves the PCM file in place.
     */
    public static Boolean copyToWav(String fileName, String wavName) {
        //copy audioRecord pcm data to wav
        FileInputStream in = null;
        FileOutputStream out = null;
        int totalAudioLen;
        byte[] data = new byte[4096];
        try {
            in = new FileInputStream(fileName);
            File file = new File(wavName);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(wavName);
            int r;
            totalAudioLen = 0;
            r = in.read(data);
            while (r != -1) {
                totalAudioLen += r;
                r = in.read(data);
            }
            in.close();
            WavHeader waveHeader = new WavHeader();
            // The header fields follow the PCM layout written by the recorder: mono, 16-bit, 48
            // kHz. blockAlign is 1 * 16 / 8 = 2 bytes and byteRate is 2 * 48000 = 96000, so
            // 960,000 PCM bytes are 10 s of audio, with a chunkSize of 960,036.
            waveHeader.chunkSize = totalAudioLen + 36;
            waveHeader.subChunk1Size = 16;
            waveHeader.bitsPerSample = AUDIO_BIT_DEPTH;
            LogUtils.d("录音", "channel: " + false);
            waveHeader.numChannels = 1;
            waveHeader.audioFormat = 1;
            waveHeader.sampleRate = AUDIO_SAMPLE_RATE;
            waveHeader.blockAlign = (short) (1 * waveHeader.bitsPerSample / 8);
            waveHeader.byteRate = waveHeader.blockAlign * AUDIO_SAMPLE_RATE;
            waveHeader.subChunk2Size = totalAudioLen;
            byte[] header = waveHeader.getHeader();
            //write wav file header
            out.write(header, 0, header.length);
            //append data
            in = new FileInputStream(fileName);
            r = in.read(data);
            while (r != -1) {
                out.write(data, 0, r);
                r = in.read(data);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
