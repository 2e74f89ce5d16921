/*
 * Binds the recordings screen as an outer list whose items are lists of SongInfo, each shown
 * through a nested vertical list driven by a new TapeChirdAdapter. Tapping a recording adds it to
 * the song queue, and its top_song child inserts it at the front. Both paths are gated by
 * AppConstants.initialized and the box state, and pass SongQueueManager a bitmap captured from the
 * tapped view. The select_bg child shares an uploaded recording or starts an upload. The
 * delete_song child removes the file and the entry from the net or local tape list, saves that
 * list and posts event 2037.
 */
package com.norverex.kcnew.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.annotation.CheckLogin;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.control.BoxApi;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.DownLoadPathInfo;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.utils.KeyboardUtils;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.widget.dialog.TipTopDialog;
import com.norverex.kcnew.widget.dialog.UploadDialog;
import com.norverex.kcnew.wxapi.WxHelper;

import java.io.File;
import java.util.List;

import net.callback.DownLoadPathCallback;

import event2.EventMessage;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class TapeAdapter extends BaseQuickAdapter<List<SongInfo>, BaseViewHolder> {

    private SongNameFragment.SongListItemDecoration songItemDecoration;
    private final ClassifyFragment.GridSpacingItemDecoration gridDecoration;
    /**
     * Passed unchanged to every TapeChirdAdapter this adapter creates.
     */
    private int layoutMode = 0;
    /**
     * Replaced on every bind, so it refers only to the last bound row's adapter.
     */
    TapeChirdAdapter childAdapter = null;

    public TapeAdapter(int layoutResId, @Nullable List<List<SongInfo>> data, int layoutMode) {

        super(layoutResId, data);

        gridDecoration = new ClassifyFragment.GridSpacingItemDecoration(2, PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_15), false);
        this.layoutMode = layoutMode;

    }

    @Override
    protected void convert(BaseViewHolder helper, List<SongInfo> item) {

        RecyclerView view = helper.getView(R.id.rv);
        childAdapter = new TapeChirdAdapter(R.layout.item_tape, item, layoutMode);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        view.setLayoutManager(linearLayoutManager);
        view.setAdapter(childAdapter);
        // Nested scrolling is off so the outer list handles scrolling.
        view.setNestedScrollingEnabled(false);
        //点击添加到队列(点歌)
        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            @CheckClick(time = 200)
            @CheckLogin
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {

                // When not initialized, box state "0" posts event 1040 and stops, "2" lets the add
                // go ahead, and any other value posts 1051 and stops.
                if (!AppConstants.initialized) {

                    String paraStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                    if (paraStr.equals("0")) {

                        EventBus.getDefault().post(new EventMessage<>(1040));
                        return;

                    } else if (paraStr.equals("2")) {

                    } else {

                        EventBus.getDefault().post(new EventMessage(1051));
                        return;
                    }
                }

                LogUtils.log("AniManager", "测试时间1");

                // The tapped view's window position is read before the capture starts and handed,
                // with the bitmap, to SongQueueManager in the callback.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                LogUtils.log("AniManager", "测试时间2");

                AniManager.captureView((Activity) mContext, v, new AniManager.OnBitmapListener() {
                    @Override
                    public void onFinish(Bitmap bitmap) {

                        LogUtils.log("AniManager", "测试时间3");
                        // The song comes from this row's sublist by child position; tip 2 is shown
                        // only when addToQueue returns true.
                        Boolean addTape = SongQueueManager.addToQueue(mContext, bitmap, item.get(position), location);
                        if (addTape) {

                            TipTopDialog dialog = new TipTopDialog(mContext, R.style.dialog_fragment_style);
                            dialog.showTip(2);
                            dialog.show();
                        }

                    }
                });
            }
        });

        childAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            @CheckClick(time = 200)
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {

                // Looked up once for every child view; position indexes this row's sublist, not
                // the outer list.
                SongInfo songInfo = item.get(position);
                switch (v.getId()) {


                    case R.id.top_song:

                        // Same box-state gate as the item tap: only state "2" continues when not
                        // initialized.
                        if (!AppConstants.initialized) {

                            String paraStr = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                            if (paraStr.equals("0")) {

                                EventBus.getDefault().post(new EventMessage<>(1040));
                                return;

                            } else if (paraStr.equals("2")) {

                            } else {

                                EventBus.getDefault().post(new EventMessage(1051));
                                return;
                            }
                        }


                        int[] location = new int[2];
                        v.getLocationInWindow(location);

                        AniManager.captureView((Activity) mContext, v, new AniManager.OnBitmapListener() {
                            @Override
                            public void onFinish(Bitmap bitmap) {

                                // insertAtQueueFront instead of addToQueue; tip 1 is shown only on
                                // a true result.
                                Boolean addTape = SongQueueManager.insertAtQueueFront(mContext, bitmap, songInfo, location);
                                if (addTape) {

                                    TipTopDialog dialog = new TipTopDialog(mContext, R.style.dialog_fragment_style);
                                    dialog.showTip(1);
                                    dialog.show();
                                }


                            }
                        });
                        break;

                    case R.id.select_bg:

                        String uploadPath = songInfo.getUploadPath();
                        LogUtils.log("录音", "uploadPath: " + songInfo.getUploadPath() + ",position: " + position);
                        // A path longer than one character counts as already uploaded and leads to
                        // sharing; anything else opens the upload dialog.
                        if (uploadPath != null && !uploadPath.equals("") && uploadPath.length() > 1) {

                            Boolean isTablet = KeyboardUtils.isLargeScreen(mContext);
                            Boolean isWeiXing = WxHelper.register(mContext);
                            LogUtils.log("设备类型", "isTablet: " + isTablet + ",isWeiXing: " + isWeiXing);

                            // Sharing needs a screen that is not large and a true result from
                            // WxHelper.register; otherwise tip 4 is shown.
                            if (!isTablet  && isWeiXing ) {

                                // The server is asked for a download path of the uploaded file
                                // with type "3"; the share itself runs inside the callback.
                                BoxApi.getInstance().downloadFile("3", uploadPath,new DownLoadPathCallback(){


                                    @Override
                                    public void onResponse(DownLoadPathInfo response, int id) {

                                        try {

                                            // A null getData() or a failing share throws inside
                                            // the try, is logged and shows a failure toast.
                                            if (response != null && response.getData().getFilePath() != null) {

                                                String path = response.getData().getFilePath();

                                                LogUtils.log("录音", "分享path: " + path);
                                                // A path containing ".mp4" is shared as video, any
                                                // other path as music.
                                                if (path.indexOf(".mp4") != -1) {

                                                    WxHelper.share(path,"video");

                                                } else {

                                                    WxHelper.share(path, "music");

                                                }
                                            }
                                        } catch (Exception e) {

                                            LogUtils.log("录音", "分享ex: " + e.getMessage());
                                            Toast.makeText(mContext,"分享失败",Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                        // A failed request shows the same share-failed toast as a
                                        // share that throws.
                                        Toast.makeText(mContext,"分享失败",Toast.LENGTH_SHORT).show();

                                    }
                                });



                            } else {

                                TipTopDialog dtDialog = new TipTopDialog(mContext, R.style.dialog_fragment_style);
                                dtDialog.showTip(4);
                                dtDialog.show();

                            }

                        } else {

                            // A new dialog is created on each tap; uploadSong receives the
                            // recording after the dialog is shown.
                            UploadDialog dialog = new UploadDialog(mContext, R.style.dialog_fragment_style);
                            if (!dialog.isShowing()) {

                                dialog.show();
                            }

                            dialog.uploadSong(songInfo);

                        }
                        break;

                    case R.id.delete_song:

                        // The local recording file is deleted first, whichever list holds the
                        // entry.
                        File file = new File(songInfo.getFilePath());
                        if (file.exists()) {

                            file.delete();
                        }

                        String uploadPath2 = songInfo.getUploadPath();
                        LogUtils.log("录音", "uploadPath1: " + uploadPath2);
                        // Uses the same uploaded-path rule as select_bg to pick the list; remove
                        // matches by SongInfo.equals, and only the changed list is saved.
                        if (uploadPath2 != null && !uploadPath2.equals("") && uploadPath2.length() > 1) {

                            SongQueueManager.netTapeSongs.remove(songInfo);
                            SongQueueManager.saveNetTapeSongs();
                        } else {

                            SongQueueManager.localTapeSongs.remove(songInfo);
                            SongQueueManager.saveLocalTapeSongs();

                        }

                        EventBus.getDefault().post(new EventMessage<>(2037));
                        break;

                }


            }
        });

    }
}
