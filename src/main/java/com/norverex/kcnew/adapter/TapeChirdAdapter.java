/*
 * Binds one recorded song per row of a draggable list: language label, name, singer, running rank,
 * record time, and an upload or share button chosen from the upload path. The language labels are
 * read once in the constructor from a semicolon-separated preference string picked by the key_lang
 * setting, and convert indexes them by the song's lang type. The page number set through setPage
 * offsets the rank so numbering continues across pages.
 */
package com.norverex.kcnew.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.entity.SongInfo;

import java.util.List;

public class TapeChirdAdapter extends BaseItemDraggableAdapter<SongInfo, BaseViewHolder> {


    /**
     * Labels split from the preference string for the chosen language; only key_lang values 0 to 3
     * assign it.
     */
    private String[] languages;
    private int mode;
    /**
     * One-based page number; the rank formula assumes five rows per page.
     */
    private int page = 1;

    public TapeChirdAdapter(int layoutResId, @Nullable List<SongInfo> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
        String lg = SpUtils.getInstance().getString("key_lang", "0");
        if (lg.equals("0")) {
            languages = SpUtils.getInstance().getString("key_language").split(";");
        } else if (lg.equals("1")) {
            languages = SpUtils.getInstance().getString("key_language_zh").split(";");
        } else if (lg.equals("2")) {
            languages = SpUtils.getInstance().getString("key_language_en").split(";");
        } else if (lg.equals("3")) {
            languages = SpUtils.getInstance().getString("key_language_ms").split(";");
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SongInfo item) {

        int index = item.getLangType();
        int len = languages.length;
        // Lang types above 6 all use the seventh label. An index past the end of the list clears
        // the label.
        index = index > 6 ? 6 : index;
        LogUtils.log("歌曲列表", "index: " + index + ",len," + len);
        if (index < len) {
            String langStr = languages[index];
            LogUtils.log("歌曲列表", "langStr: " + langStr);
            helper.setText(R.id.lang, langStr);
        } else {
            helper.setText(R.id.lang, "");
        }

        helper.setText(R.id.song_name, item.getSongname());

        helper.setText(R.id.singer, item.getSinger());
        // For example, page 3 and adapter position 1 give 1 + 1 + 2 * 5 = 12, shown as "12.".
        helper.setText(R.id.rank, helper.getPosition() + 1 + (page - 1) * 5 + ".");
        helper.setText(R.id.up_time, item.getRecordStartTimer());
        // Registers these views so the adapter's child click listener receives taps on the top,
        // delete and select controls.
        helper.addOnClickListener(R.id.top_song);
        helper.addOnClickListener(R.id.delete_song);
        helper.addOnClickListener(R.id.select_bg);

        //上传和分享
        String uploadPath = item.getUploadPath();
        LogUtils.log("录音", "uploadPath: " + uploadPath);
        // A path that is null, empty or one character long counts as not uploaded and shows the
        // upload icon; anything longer shows share.
        if (uploadPath == null || uploadPath.equals("") || uploadPath.length() <= 1) {
            ImageView select_bg = (ImageView) helper.getView(R.id.ivSelectBg);
            select_bg.setImageResource(R.mipmap.tape_upload);
            helper.setText(R.id.tvSelect, "上传");
        } else {
            ImageView select_bg = (ImageView) helper.getView(R.id.ivSelectBg);
            select_bg.setImageResource(R.mipmap.tape_share);
            helper.setText(R.id.tvSelect, "分享");
        }
        // Score visibility is changed only when the score setting is "1"; otherwise the view keeps
        // whatever state the recycled holder already had.
        if (SpUtils.getInstance().getString("key_score", "0").equals("1")) {
            if (!TextUtils.isEmpty(item.getNmelfile())) {
                helper.getView(R.id.score).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.score).setVisibility(View.GONE);
            }
        }

    }

    public void setPage(int page) {
        this.page = page;
    }
}
