/*
 * Shows the progress of uploading one recorded song and then offers to share it. uploadSong asks
 * BoxApi for an upload token, and uploadFile hands the file to the shared UploadManager.
 * progressListener drives the progress bar while the upload runs. uploadCallback then moves the
 * song from the local tape list to the network tape list and reveals the share buttons. The jump
 * button later uses serverTag, the key the upload was stored under, to fetch a download path and
 * share it through WxHelper. updateProgress and updateText hold their values in fields until
 * initView has built the views.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.DownLoadPathInfo;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.entity.TokenInfo;
import com.norverex.kcnew.utils.KeyboardUtils;
import com.norverex.kcnew.widget.ScaleContainer;
import com.norverex.kcnew.wxapi.WxHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import event2.EventMessage;

import net.callback.DownLoadPathCallback;
import net.callback.TokenInfoCallback;

import okhttp3.Call;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class UploadDialog extends IBaseDialog {

    private String text = "";
    private int progress = 0;

    private final boolean cancelled = false;
    public static String logTag;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The upload SDK reports a fraction from 0.0 to 1.0, which is scaled and truncated for the
     * bar, so 0.456 becomes 45.
     */
    UpProgressHandler progressListener = new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            progressBar.setProgress((int) (percent * 100));
        }
    };
    /**
     * Returns the final cancelled field, which is false, so the upload runs until it completes or
     * fails.
     */
    UpCancellationSignal cancelChecker = new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    };
    private UploadManager uploadManager;
    private int retryCount;
    private String uploadKey;
    private String uploadToken;
    SongInfo currentSong;
    private String serverTag;
    private ScaleContainer closeContainer;
    private ScaleContainer shareContainer;
    private ScaleContainer jumpContainer;
    private TextView jumpTextView;

    public UploadDialog(@NonNull Context context) {
        super(context);
    }

    public UploadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        uploadManager = SongQueueManager.getInstance().getUploadManager();
    }

    @Override
    public void setListener() {
        closeContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        jumpContainer.setOnClickListener(this);
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // Back presses and outside touches do not close the dialog, so only the three button
        // containers dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LogUtils.d("上传", "mText: " + text + ",mProgress: " + progress);
        textView = (TextView) findViewById(R.id.tvText);
        progressBar = findViewById(R.id.progressbar);
        closeContainer = findViewById(R.id.mClose);
        shareContainer = findViewById(R.id.share_container);
        jumpContainer = findViewById(R.id.mJump);
        jumpTextView = findViewById(R.id.tvJump);
        // Applies any text or progress that updateText or updateProgress stored before the views
        // existed.
        textView.setText(text);
        progressBar.setProgress(progress);
        // These stay hidden until uploadCallback reports a successful upload and makes them
        // visible.
        shareContainer.setVisibility(View.INVISIBLE);
        jumpContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_tape;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            // The share container only closes the dialog; sharing itself goes through the mJump
            // branch.
            case R.id.share_container:
            case R.id.mClose:
                dismiss();
                break;
            case R.id.mJump:
                //去微信分享
                Boolean isTablet = KeyboardUtils.isLargeScreen(getContext());
                Boolean isWeiXing = WxHelper.register(getContext());
                LogUtils.d("设备类型", "isTablet: "+isTablet+",isWeiXing: "+isWeiXing);
                // On a large screen, or when WxHelper.register returns false, a tip dialog is
                // shown instead of sharing.
                if(isTablet||!isWeiXing){
                    TipTopDialog tipTopDialog = new TipTopDialog(appContext,R.style.dialog_fragment_style);
                    tipTopDialog.showTip(4);
                    tipTopDialog.show();

                }else{
                    // Asks for a download path for serverTag, so this works only after uploadFile
                    // has set it. The callback shares the returned file path, or shows a failure
                    // toast when any part of the response is null.
                    BoxApi.getInstance().downloadFile("3", serverTag, new DownLoadPathCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(appContext, "分享失败", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onResponse(DownLoadPathInfo response, int id) {
                            if (response!=null && response.getData() != null && response.getData().getFilePath() != null) {
                                String url = response.getData().getFilePath();
                                WxHelper.share(url, "music");
                            } else {
                                Toast.makeText(appContext, "分享失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                }
                // The dialog closes as soon as the request is sent, so the callbacks above run
                // after it is gone and show their toasts with appContext.
                dismiss();
                break;
        }
    }

    /**
     * A null textView means initView has not run yet, so the value is kept in the field and
     * applied there. progressBar is assigned together with textView, so it is set once textView
     * is.
     */
    public void updateProgress(int progress) {
        if (textView == null) {
            this.progress = progress;
        } else {
            progressBar.setProgress(progress);
        }
    }

    public void updateText(String text) {
        if (textView == null) {
            this.text = text;
        } else {
            textView.setText(text);
        }
    }

    /**
     * Must be called after initView, because textView is used here and in the callbacks without a
     * null check. The upload itself starts only from the token callback.
     */
    public void uploadSong(SongInfo song) {
        currentSong = song;
        textView.setText("上传中，请稍后");
        //获取token
        BoxApi.getInstance().fetchUploadToken(new TokenInfoCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.d("上传失败: " + e.getMessage());
                textView.setText("上传失败,初始化失败");
            }

            @Override
            public void onResponse(TokenInfo response, int id) {
                // An unsuccessful or null response starts no upload and leaves the uploading text
                // on screen.
                if (response != null && response.isSuccess()) {
                    uploadFile(song, response.getData().getToken());
                }
            }
        });
    }

    private void uploadFile(SongInfo song, String token) {
        String path = song.getFilePath();
        File file = new File(path);
        //获取上传key
        serverTag = song.getRecordSongName();
        LogUtils.d("上传", "文件路径：" + path + "，服务器标示：" + serverTag + "，" + "token" + token);
        // The options pass no extra parameters or MIME type, turn off the CRC check, and attach
        // the progress and cancel hooks defined above.
        uploadManager.put(file, serverTag, token, uploadCallback, new UploadOptions(null, null, false, progressListener, cancelChecker));

    }

    /**
     * Runs when the upload finishes. On success it moves currentSong to the network list, notifies
     * subscribers and shows the share buttons; on failure it toasts and closes the dialog.
     */
    UpCompletionHandler uploadCallback = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            LogUtils.d("录音上传", "key: " + key + ",info: " + info.isOK() + ",response: " + response);
            if (info.isOK()) {
                // indexOf relies on SongInfo equality. If the song is no longer in the local list
                // (index -1), no list changes, but success is still reported below.
                int index = SongQueueManager.localTapeSongs.indexOf(currentSong);
                LogUtils.d("录音上传", "index: " + index);
                if (index >= 0) {
                    SongInfo song = SongQueueManager.localTapeSongs.get(index);
                    song.setUploadPath(key);
                    // The song is added and saved in the network list before it is removed from
                    // the local list and that list is saved, so each list is persisted after its
                    // own change.
                    SongQueueManager.netTapeSongs.add(song);
                    SongQueueManager.saveNetTapeSongs();
                    SongQueueManager.localTapeSongs.remove(index);
                    SongQueueManager.saveLocalTapeSongs();
                }
                // Posts event code 2037 through EventBus, then relabels the jump button and shows
                // both share containers.
                EventBus.getDefault().post(new EventMessage<>(2037));
                Toast.makeText(appContext, "上传成功", Toast.LENGTH_SHORT).show();
                jumpTextView.setText("去分享");
                jumpContainer.setVisibility(View.VISIBLE);
                shareContainer.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(appContext, "上传失败", Toast.LENGTH_SHORT).show();
                dismiss();
            }

        }
    };

}
