/*
 * Lets the user toggle any number of external-storage image paths as backgrounds for a song, kept
 * as a comma-terminated string such as "a,b,". loadBgList binds the views and seeds the selection
 * from the song or from the saved default under "key_mp3_default_bg". It then reads every image
 * path from MediaStore into a five-column grid whose item clicks toggle paths; showBgList is the
 * same call with position 0. Confirming posts event 2033 with the position and either saves the
 * selection as the default or clears it. Views are looked up in loadBgList rather than initView,
 * so onWidgetClick relies on loadBgList having run.
 */
package com.norverex.kcnew.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.adapter.Mp3BgAdapter;
import com.norverex.kcnew.annotation.CheckLogin;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.KTVControlUtils;

import java.util.ArrayList;
import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class SelectMp3BgDialog extends IBaseDialog {

    private CheckBox selectAllBox;
    private RelativeLayout checkLayout;
    private RelativeLayout noCheckLayout;
    private RecyclerView listView;
    private SongInfo songInfo;
    private Mp3BgAdapter adapter;
    /**
     * Index order matches the grid adapter, so a clicked position maps directly to a path.
     */
    List<String> paths = null;
    /**
     * Each path is followed by a comma, including the last one; an empty string means nothing is
     * selected.
     */
    private String selectedBgs = "";
    /**
     * Kept only so it can be passed back with event 2033.
     */
    private int position = 0;

    public SelectMp3BgDialog(@NonNull Context context) {
        super(context);
    }

    public SelectMp3BgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SelectMp3BgDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public int getLayoutResId() { return R.layout.dialog_select_mp3_bg; }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) { }

    @Override
    public void doBusiness() {

    }

    public void showBgList(SongInfo songInfo) {
        loadBgList(songInfo, 0);
    }

    public void loadBgList(SongInfo songInfo, int position) {
        this.position = position;
        selectAllBox = (CheckBox) findViewById(R.id.cbSelectAll);
        checkLayout = (RelativeLayout) findViewById(R.id.mCheck);
        noCheckLayout = (RelativeLayout) findViewById(R.id.mNoCheck);
        listView = (RecyclerView) findViewById(R.id.mList);

        checkLayout.setOnClickListener(this);
        noCheckLayout.setOnClickListener(this);

        // A song with no backgrounds yields null, which is turned into an empty selection so
        // string concatenation below works.
        selectedBgs = songInfo.getMp3Bg();
        if (selectedBgs == null) {
            selectedBgs = "";
        }

        String defaultBg = SpUtils.getInstance().getString("key_mp3_default_bg", "");

        // A saved default longer than one character replaces the song's own list and ticks the
        // select-all box; an empty saved value keeps the song's list.
        if (defaultBg.length() > 1) {
            selectedBgs = defaultBg;
            selectAllBox.setChecked(true);
        }
        else {
            selectAllBox.setChecked(false);
        }

        paths = new ArrayList<>();
        LogUtils.d("mp3背景", "selectMp3Bg: " + selectedBgs);

        // Queries all columns of external images with no filter or sort order. A null cursor shows
        // the toast and returns before anything is bound.
        Cursor cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            Toast.makeText(appContext, "未发现音频文件", Toast.LENGTH_SHORT).show();
            return;
        }

        int count = cursor.getCount();
        LogUtils.d("mp3背景" , "count: " + count);

        // A non-empty cursor is closed inside this branch before the early return, and an empty
        // one is closed after it, so each path closes the cursor once.
        if (count > 0) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                paths.add(path);
            }
            cursor.close();

            LogUtils.d("mp3背景" , "selectMp3Bg: " + selectedBgs);
            adapter = new Mp3BgAdapter(R.layout.item_mp3_bg, paths, selectedBgs);
            GridLayoutManager layoutManager = new GridLayoutManager(appContext, 5);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                @CheckLogin
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Unless AppConstants.initialized is set, the box state gates the click: "0"
                    // posts 1040, any other value except "2" posts 1051, and only "2" lets the
                    // toggle proceed.
                    if(!AppConstants.initialized){
                        String pState = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();

                        if (pState.equals("0")) {
                            EventBus.getDefault().post(new EventMessage<>(1040));
                            return;
                        }
                        else if (!pState.equals("2")) {
                            EventBus.getDefault().post(new EventMessage<>(1051));
                            return;
                        }
                    }

                    String selectBg = paths.get(position);

                    LogUtils.d("mp3背景" , "selectBg: " + selectBg + ",selectMp3Bg: " + selectedBgs);
                    // Prefixing a comma bounds every entry by commas on both sides, so one path
                    // does not match inside a longer one. For example, with "a,b," and a click on
                    // b, ",a,b," becomes ",a," and then "a,". A click on c instead appends to give
                    // "a,b,c,".
                    if (selectedBgs != null && ("," + selectedBgs).indexOf("," + selectBg + ",") != -1) {
                        selectedBgs = ("," + selectedBgs).replace("," + selectBg + ",", ",").substring(1);
                    }
                    else {
                        selectedBgs += selectBg + ",";
                    }
                    // The adapter gets the new string and a full refresh, so every cell redraws
                    // its checked state.
                    SelectMp3BgDialog.this.adapter.setSelectedBg(selectedBgs);
                    SelectMp3BgDialog.this.adapter.notifyDataSetChanged();
                    LogUtils.d("mp3背景" , "selectMp3Bg2: " + selectedBgs);
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                }
            });

            return;
        }

        cursor.close();
        Toast.makeText(appContext, "未发现音频文件", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView(Bundle bundle, View view) {
        // The back key does not close it, but an outside tap does, dismissing without posting
        // 2033.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setGravity(Gravity.CENTER);
        window.setLayout(appContext.getResources().getDimensionPixelSize(R.dimen.px_1200),
                appContext.getResources().getDimensionPixelSize(R.dimen.px_800));
        window.setAttributes(window.getAttributes());
    }

    @Override
    public void setListener() { }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.mCheck:
                // With select-all ticked, the selection is saved as the default and the event
                // carries an empty string. Otherwise the default is cleared and the event carries
                // the selection itself.
                if (selectAllBox.isChecked()) {
                    SpUtils.getInstance().put("key_mp3_default_bg", selectedBgs);
                    EventBus.getDefault().post(new EventMessage<>(2033, "", position));
                }
                else {
                    SpUtils.getInstance().put("key_mp3_default_bg", "");
                    EventBus.getDefault().post(new EventMessage<>(2033, selectedBgs, position));
                }
                dismiss();
                break;

            // Closes without posting 2033 or touching the saved default.
            case R.id.mNoCheck:
                dismiss();
                break;

            default:
                break;
        }
    }

}
