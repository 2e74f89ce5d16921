/*
 * Plays media on a surface in one of two modes, chosen by testing filePath for "mp4" or "mp3" on
 * each call. In single mode one MediaPlayer plays the file and draws on the surface. In split mode
 * a background video plays muted while two audio-only players load filePath plus "Y.mp3" and
 * "B.mp3", and switchAudio picks one of them by volume. The surface lifecycle drives loading:
 * surfaceCreated stores the holder and prepares the players, and surfaceDestroyed clears the
 * holder and stops playback. In split mode three prepared flags hold back playback until
 * startIfAllPrepared sees all three set, and client listeners get callbacks forwarded from
 * internal ones.
 */
package com.norverex.kcnew.videoplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.utils.ExternalStorageUtils;

import java.io.File;

public class CustomVideoView extends SurfaceView {
    /**
     * Channel chosen by switchAudio, which stores whatever track it gets, including 3 or 4; in
     * split mode only the value 2 routes position, duration and path to the backing player, and
     * every other value routes them to the original player.
     */
    private int audioChannel = 1;
    /**
     * Background video path, used only in split mode; setVideoPath clears it to "" and setPaths
     * sets it.
     */
    private String bgFilePath = "";

    /**
     * In single mode this is the full media path; in split mode it is a base path that gets
     * "Y.mp3" or "B.mp3" appended. Every mode test reads this field, so it must be set before any
     * player is prepared.
     */
    private String filePath = "";

    public static int selectedTrack = 2;

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    private final String logTag = "video";
    private Context context;
    private final boolean loopEnabled = true;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; prepareMainPlayer does nothing
     * while it is null, so a path set before the surface exists is prepared later from
     * surfaceCreated.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Main player: it plays the whole file in single mode and the background video in split mode,
     * where switchAudio mutes it.
     */
    private MediaPlayer mediaPlayer = null;
    //原唱
    private MediaPlayer originalPlayer;
    //伴奏
    private MediaPlayer backingPlayer;

    /**
     * Notified on each video size change reported to videoSizeListener.
     */
    private MySizeChangeLinstener sizeChangeListener;

    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private int videoWidth;
    private int videoHeight;

    private int retryCount;
    private int lastErrorCode;
    /**
     * Written as 0 by both path setters and by surfaceCreated in split mode; seekTo and
     * surfaceDestroyed store a position here.
     */
    private int savedPosition;
    private int pendingTrack;
    private boolean prepared;


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public CustomVideoView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }


    /**
     * Does nothing without a main player; otherwise calls a method named "switchChannel" on it
     * through ReflectionUtils, passing ch, and switchAudio maps track 3 to 0 and track 4 to 1.
     */
    private void setAudioChannel(int ch) {
        if (mediaPlayer == null) {
            return;
        }
        // 反射でswitchChannelを呼ぶ
        ReflectionUtils ref = new ReflectionUtils();
        ref.invokeMethod(mediaPlayer, "switchChannel", new Object[]{ch});
    }

    /**
     * idx is a position in the full track list, not among audio tracks only: track j is selected
     * only when j equals idx and its type is 2, the audio type. For example, with tracks [video,
     * audio, audio], switchAudio(1) selects index 1 and switchAudio(2) selects index 2. It returns
     * false when the player is not playing.
     */
    @SuppressLint("NewApi")
    private boolean selectAudioTrack(int idx) {
        LogUtils.d("音轨", "track " + idx + ",selectIndex: " + mediaPlayer.getSelectedTrack(2));
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            LogUtils.w(logTag, "setAudioTrack track=" + idx + "  mediaPlayer is not playing. set fail.");
            return false;
        } else {
            boolean result = false;
            MediaPlayer.TrackInfo[] audioTracks = mediaPlayer.getTrackInfo();
            if (audioTracks == null || audioTracks.length <= 0) {
                LogUtils.w(logTag, "setAudioTrack get AudioTrack is null");
                return false;
            }
            LogUtils.d("音轨", "length " + audioTracks.length);

            for (int j = 0; j < audioTracks.length; ++j) {
                if (2 == audioTracks[j].getTrackType() && idx == j) {
                    LogUtils.d("音轨", "track " + idx + ",j:" + j);
                    mediaPlayer.selectTrack(j);
                    result = true;
                    break;
                }
            }  //  audioTracksのループ閉じる

            return result;
        }
    }

    /*------------------------------------------------------*/
    /* 動画再生関連 メソッド */
    /*------------------------------------------------------*/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video dimension only for an UNSPECIFIED spec and the spec's
        // size otherwise; videoWidth and videoHeight start at 0 and only videoSizeListener changes
        // them.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Adding surfaceCallback is what starts loading, because the players are prepared from
     * surfaceCreated; focus is taken so key events reach this view.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initialize() {
        //SurfaceViewのセッティング
        SurfaceHolder holder = this.getHolder();
        //holderにコールバックを設置する
        holder.addCallback(surfaceCallback);
        //フォーカスにするために必要
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public boolean isPlaying() {
        // In split mode the original player is checked first and the backing player only when the
        // original is null; the background video player is not checked.
        if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } else {
            if (originalPlayer != null) {
                return originalPlayer.isPlaying();
            }
            if (backingPlayer != null) {
                return backingPlayer.isPlaying();
            }
        }

        return false;
    }

    /**
     * filePath is set before preparing so mainPreparedListener sees single mode and starts at
     * once. If the surface does not exist yet, nothing is prepared here and surfaceCreated calls
     * this again with the stored filePath. The audio players are released after the main player
     * has been set up.
     */
    public void setVideoPath(String path) {
        LogUtils.i("播放", "path+: " + path);
        savedPosition = 0;
        bgFilePath = "";
        filePath = path;
        //ソースを準備する
        prepareMainPlayer(path);
        releaseAuxPlayers();
    }

    //ソースを準備する
    public void prepareMainPlayer(String path) {
        LogUtils.d("播放", "测试播放准备时间3");
        // A missing path or surface marks the main player as ready, so split mode with an empty
        // background path can still start the two audio players through startIfAllPrepared.
        if (path == null || surfaceHolder == null || path.equals("")) {
            mainPrepared = true;
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns the existing player to the idle state, which setDataSource needs
                // before a second source can be loaded.
                mediaPlayer.reset();
            }

            mediaPlayer.setOnPreparedListener(mainPreparedListener);
            mediaPlayer.setOnCompletionListener(mainCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            prepared = false;
            pendingTrack = -1;
            LogUtils.d("播放0", "path1: " + path);
            // ローカルファイルは.kcに改名してから再生する
            if (path.indexOf("http") == -1 && path.indexOf("localcache.mp4") == -1) {
                String pathKc = path.replace(".mp4", ".kc");
                File kcFile = new File(pathKc);
                if (kcFile.exists()) {
                    path = path.replace(".mp4", ".kc");
                } else {
                    File mp4File = new File(path);
                    boolean res;
                    if (SpUtils.getInstance().getString("key_storage_mode", "0").equals("0")) {
                        res = mp4File.renameTo(kcFile);
                    } else {
                        res = ExternalStorageUtils.moveFile(PcApplication.getApplication(), mp4File, kcFile);
                    }
                    LogUtils.d(".kc改名是否成功", "res: " + res + ",path1: " + path);
                    if (res) {
                        path = path.replace(".mp4", ".kc");
                    }
                }
            }
            LogUtils.d("kc改名是否成功", "path1: " + path);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //スクリーンをオンにして再生する
            mediaPlayer.setScreenOnWhilePlaying(true);
            // The result comes back asynchronously in mainPreparedListener, which is set above and
            // decides between starting at once and waiting for the other players.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any setup exception is passed to internalErrorListener with the fixed codes -123 and
            // -0x141, so the client's error listener still hears of it.
            internalErrorListener.onError(mediaPlayer, -123, -0x141);
            LogUtils.d("播放", "mMediaPlayer错误: " + e.getMessage());
        }

    }

    public void start() {

        // The audio players are started only in split mode; the main player is started in both
        // modes below.
        if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {

        } else {
            if (originalPlayer != null) {
                originalPlayer.start();
            }
            if (backingPlayer != null) {
                backingPlayer.start();
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

    }


    public void pause() {
        // Each player is paused only while it is playing.
        if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {

        } else {
            if (originalPlayer != null && originalPlayer.isPlaying()) {
                originalPlayer.pause();
            }
            if (backingPlayer != null && backingPlayer.isPlaying()) {
                backingPlayer.pause();
            }
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

    }


    /**
     * Each audio player is stopped, released and nulled, so the next prepare call creates a new
     * one and the getters fall back to false or 0.
     */
    public void releaseAuxPlayers() {
        //原唱
        if (originalPlayer != null) {
            originalPlayer.stop();
            originalPlayer.release();
            originalPlayer = null;
        }
        //伴奏
        if (backingPlayer != null) {
            backingPlayer.stop();
            backingPlayer.release();
            backingPlayer = null;
        }
    }

    public void releaseMainPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getCurrentPosition() {
        // In split mode the position comes from the audio player selected by audioChannel, and 0
        // is returned when that player is missing.
        if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } else {
            if (audioChannel == 2) {
                if (backingPlayer != null) {
                    return backingPlayer.getCurrentPosition();
                }
            } else {
                if (originalPlayer != null) {
                    return originalPlayer.getCurrentPosition();
                }
            }
        }
        return 0;
    }

    public int getDuration() {
        // Uses the same routing as getCurrentPosition, so in split mode the duration is the chosen
        // audio file's, not the background video's.
        if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } else {
            if (audioChannel == 2) {
                if (backingPlayer != null) {
                    return backingPlayer.getDuration();
                }
            } else {
                if (originalPlayer != null) {
                    return originalPlayer.getDuration();
                }
            }
        }
        return 0;
    }

    // 音源/映像セパレートの場合は選択中の音源ファイルのパスを返す
    public String getPath() {
        // For example, filePath "/songs/a" with audioChannel 2 returns "/songs/aB.mp3", and with
        // any other channel returns "/songs/aY.mp3".
        if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {
            return filePath;
        }
        return audioChannel == 2 ? filePath + "B.mp3" : filePath + "Y.mp3";
    }

    /**
     * Both audio players use this forwarder, so in split mode the client listener can be called
     * once per audio player that finishes.
     */
    private final MediaPlayer.OnCompletionListener completionForwarder = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    //伴奏 预备好了监听
    MediaPlayer.OnPreparedListener backingPreparedListener;
    //原唱 预备好了监听
    MediaPlayer.OnPreparedListener originalPreparedListener;
    //主 预备好了监听
    MediaPlayer.OnPreparedListener mainPreparedListener;
    //播放是否完成
    private MediaPlayer.OnCompletionListener mainCompletionListener;
    //错误
    private final MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int code) {
            LogUtils.d(logTag, "Error: " + i + "," + code);
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, i, code);
            }
            return true;
        }
    };
    //监听视频大小有没有改变
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    //缓冲
    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        }
    };

    // SurfaceViewにコールバックを設置する
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        //最初、つくられる時に呼ばれる
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

            LogUtils.d("播放", "surfaceCreated: " + filePath + "," + "bgFilePath," + bgFilePath);
            // The holder is stored before preparing because prepareMainPlayer skips work while it
            // is null and needs it for setDisplay.
            CustomVideoView.this.surfaceHolder = surfaceHolder;
            //動画再生
            if (filePath.indexOf(".mp4") != -1 || filePath.indexOf("mp3") != -1) {
                setVideoPath(filePath);

            } else {
                originalPrepared = false;
                backingPrepared = false;
                mainPrepared = false;
                savedPosition = 0;
                prepareMainPlayer(bgFilePath);
                prepareOriginalPlayer(filePath + "Y.mp3");
                prepareBackingPlayer(filePath + "B.mp3");

            }

        }

        //値が変わったら呼ばれる
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            LogUtils.d("播放", "surfaceChanged");


        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        //資源がなくなったときに呼ばれる
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            LogUtils.d("播放", "surfaceDestroyed");
            CustomVideoView.this.surfaceHolder = null;
            LogUtils.d("video", "surfaceDestroyed");

            // getCurrentPosition follows the mode, so in split mode the stored position is the
            // audio player's, not the video's.
            if (mediaPlayer != null) {
                //再生位置を記憶しておく
                savedPosition = getCurrentPosition();
                Log.d(logTag, "当前播放时间：" + savedPosition);
                // The player is stopped but kept; the next prepareMainPlayer resets and reuses the
                // same object.
                mediaPlayer.stop();
            }

            if (filePath.indexOf(".mp4") != -1 || filePath.indexOf(".mp4") != -1) {

            } else {
                if (originalPlayer != null && originalPlayer.isPlaying()) {
                    originalPlayer.stop();
                }
                if (backingPlayer != null && backingPlayer.isPlaying()) {
                    backingPlayer.stop();
                }

            }
        }
    };

    /*------------------------------------------------------*/
    /* コントローラーに関するメソッド */
    /*------------------------------------------------------*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed, so they pass to the parent view.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Changes the existing layout params in place, so it needs the view to already have params; w
     * and h are in pixels.
     */
    public void setViewSize(int w, int h) {
        // 获取当前控件的布局对象

        ViewGroup.LayoutParams params = this.getLayoutParams();
        // 设置布局对象的高度
        params.height = h;
        params.width = w;
        // 设置控件的布局对象
        this.setLayoutParams(params);

    }


    /**
     * In split mode both audio players seek, but the background video seeks only for msec == 1,
     * the same value mainCompletionListener uses to loop it.
     */
    public void seekTo(int msec) {
        savedPosition = msec;
        Log.d("播放", "seekTo: " + msec + ",filePath: " + filePath);
        if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(msec);
            }
        } else {
            if (originalPlayer != null) {
                originalPlayer.seekTo(msec);
            }
            if (backingPlayer != null) {
                backingPlayer.seekTo(msec);
            }
            if (mediaPlayer != null && msec == 1) {
                mediaPlayer.seekTo(msec);
            }

        }

    }

    /**
     * Tracks 1 and 2 pick original or backing; 3 and 4 set the channel and always return true; any
     * other value returns false. In split mode track 2 sets original volume to 0, backing to 1 and
     * main to 0. In single mode the main player is unmuted and the track is picked by index.
     */
    public boolean switchAudio(int track) {
        audioChannel = track;
        LogUtils.d("原伴唱", "track: " + track + ",filePath: " + filePath);
        if (track == 1 || track == 2) {//トラック１原音トラック２伴奏
            if (filePath.indexOf("mp4") != -1 || filePath.indexOf("mp3") != -1) {
                mediaPlayer.setVolume(1, 1);
                return selectAudioTrack(track);
            } else {
                if (originalPlayer != null) {
                    if (track == 2) {
                        originalPlayer.setVolume(0, 0);
                    } else {
                        originalPlayer.setVolume(1, 1);
                    }
                }
                if (backingPlayer != null) {
                    if (track == 2) {
                        backingPlayer.setVolume(1, 1);
                    } else {
                        backingPlayer.setVolume(0, 0);
                    }
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }

                return true;
            }
        } else if (track == 3 || track == 4) {//チャンネル設定
            if (track == 3)
                setAudioChannel(0);
            else if (track == 4)
                setAudioChannel(1);
            return true;
        } else {
            return false;
        }
    }


    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        preparedListener = onPreparedListener;
    }


    /**
     * Readiness flags for the original, backing and main players; each path setup clears all
     * three, and startIfAllPrepared needs all of them true.
     */
    boolean originalPrepared = false;
    boolean backingPrepared = false;
    boolean mainPrepared = false;

    //パスをセットする
    public void setPaths(String path1, String path2) {
        LogUtils.i("播放", "path1+: " + path1 + ",path2+: " + path2);
        originalPrepared = false;
        backingPrepared = false;
        mainPrepared = false;
        savedPosition = 0;
        bgFilePath = path1;
        filePath = path2;
        if (path2 == null || path2.equals("")) {
            return;
        }
        prepareMainPlayer(bgFilePath);
        prepareOriginalPlayer(filePath + "Y.mp3");
        prepareBackingPlayer(filePath + "B.mp3");

    }


    //原唱準備
    public void prepareOriginalPlayer(String lacalPath) {
        try {
            LogUtils.d("播放1", "测试时间2lacalPath：" + lacalPath);
            if (originalPlayer == null) {
                originalPlayer = new MediaPlayer();
            } else {
                originalPlayer.reset();
            }
            originalPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            originalPlayer.setDataSource(lacalPath);
            originalPlayer.setOnCompletionListener(completionForwarder);
            originalPlayer.setOnPreparedListener(originalPreparedListener);

            originalPlayer.setOnErrorListener(internalErrorListener);
            originalPlayer.prepareAsync();
        } catch (Exception ex) {
            LogUtils.e("tag", "setVideoPath: " + ex.getMessage());
        }

    }

    /**
     * Same setup as the original player but for the backing file, reporting to
     * backingPreparedListener.
     */
    public void prepareBackingPlayer(String lacalPath) {
        try {
            LogUtils.d("播放2", "测试时间2,lacalPath：" + lacalPath);
            if (backingPlayer == null) {
                backingPlayer = new MediaPlayer();
            } else {
                backingPlayer.reset();
            }
            backingPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            backingPlayer.setDataSource(lacalPath);
            backingPlayer.setOnCompletionListener(completionForwarder);
            backingPlayer.setOnPreparedListener(backingPreparedListener);
            backingPlayer.setOnErrorListener(internalErrorListener);
            backingPlayer.prepareAsync();
        } catch (Exception ex) {
            LogUtils.e("tag", "setVideoPath: " + ex.getMessage());
        }

    }

    /**
     * Each of the three prepared listeners calls this, and only the call that finds all flags set
     * starts playback, so the order in which they arrive does not matter. The client's prepared
     * callback gets the main player when one exists and a listener is set, and the original player
     * otherwise.
     */
    private void startIfAllPrepared() {
        Log.d("tag", "测试时间3isPlay: " + originalPrepared + ",isPlayTwo: " + backingPrepared + ",isPlayThird: " + mainPrepared);
        if (originalPrepared && backingPrepared && mainPrepared) {
            try {
                originalPlayer.start();
                backingPlayer.start();
                if (preparedListener != null && mediaPlayer != null) {
                    mediaPlayer.start();
                    preparedListener.onPrepared(mediaPlayer);
                } else {
                    preparedListener.onPrepared(originalPlayer);
                }

            } catch (Exception e) {
                LogUtils.d("tag", "ex: " + e.getMessage());
            }
        }
    }


    {
        //原声 预备好了监听
        originalPreparedListener = new MediaPlayer.OnPreparedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                originalPrepared = true;
                startIfAllPrepared();
            }
        };
        //伴奏 预备好了监听
        backingPreparedListener = new MediaPlayer.OnPreparedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                backingPrepared = true;
                startIfAllPrepared();
            }
        };
        //監視ビデオサイズが変わったかどうか
        videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int w, int h) {

                videoWidth = m.getVideoWidth();
                videoHeight = m.getVideoHeight();
                if (sizeChangeListener != null) {
                    sizeChangeListener.doMyThings();
                }
                if (videoWidth != 0 && videoHeight != 0) {

                    getHolder().setFixedSize(videoWidth, videoHeight);
                }

            }
        };
        //主 预备好了监听
        mainPreparedListener = new MediaPlayer.OnPreparedListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onPrepared(MediaPlayer player) {
                LogUtils.d("播放", "onPrepared filePath: " + filePath);
                if (filePath.indexOf(".mp4") != -1 || filePath.indexOf("mp3") != -1) {
                    mediaPlayer.start();
                    if (preparedListener == null) {
                        return;
                    }

                    preparedListener.onPrepared(mediaPlayer);
                } else {
                    mainPrepared = true;
                    startIfAllPrepared();
                }


            }
        };
        //播放是否完成
        mainCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                LogUtils.d("播放", "onCompletion1 " + filePath);
                if (filePath.indexOf(".mp4") != -1 || filePath.indexOf("mp3") != -1) {
                    if (completionListener != null) {
                        completionListener.onCompletion(player);
                    }
                } else {
                    mediaPlayer.seekTo(1);
                    mediaPlayer.start();
                }
            }
        };
    }

    /**
     * Callback run after each video size change reported to videoSizeListener.
     */
    public interface MySizeChangeLinstener {
        void doMyThings();
    }

    /**
     * selectedTrack is static, so this value is shared by every instance.
     */
    public void setSelectTrack(int selectTrack) {
        this.selectedTrack = selectTrack;
    }
}
