/*
 * Binds song entries to grid cells and registers their button ids for SongChildClickListener. The
 * constructor reads settings once from SpUtils: the local-song list, the UI language code, and the
 * matching semicolon-separated language names. convert builds the title with an optional version
 * or variety suffix and sets the singer and language label. It also sets the score and
 * more-versions visibility, yellow highlight when the song is already in SongQueueManager.queue,
 * and the local/cloud and collect icons.
 */
package com.norverex.kcnew.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseQuickAdapter<SongInfo, BaseViewHolder>
{
    private boolean isEntertainment = false;
    /**
     * The same list object the base adapter displays.
     */
    List<SongInfo> songs = new ArrayList<>();

    RecyclerView recyclerView;
    /**
     * Language labels indexed by a song's langType.
     */
    private String[] languageNames;

    /**
     * Holds entries of the form 'filename', and is tested by substring, so it reflects the value
     * at construction time only.
     */
    private String localName="";

    private boolean isCollect = false;


    //构造函数
    public SongAdapter(int layoutResId, @Nullable List<SongInfo> data, boolean isEntertainment, RecyclerView recyclerView, boolean isCollect) {
        super(layoutResId, data);
        this.isEntertainment = isEntertainment;
        this.songs = data;
        this.recyclerView = recyclerView;
        localName = SpUtils.getInstance().getString("key_local_name", "");
        this.isCollect = isCollect;
        // Codes "0" to "3" pick which stored list is split on ';'. For example, "a;b;c" yields
        // three labels for langType 0 to 2.
        String language = SpUtils.getInstance().getString("key_lang", "0");
        if(language.equals("0")) {
            languageNames = SpUtils.getInstance().getString("key_language").split(";");
        } else if(language.equals("1")) {
            languageNames = SpUtils.getInstance().getString("key_language_zh").split(";");
        } else if(language.equals("2")) {
            languageNames = SpUtils.getInstance().getString("key_language_en").split(";");
        }
        else if(language.equals("3")) {
            languageNames = SpUtils.getInstance().getString("key_language_ms").split(";");
        }
        LogUtils.d("\u6b4c\u66f2\u5217\u8868","isEntertainment: "+isEntertainment+",data: "+data+",localName: "+localName+",isCollect: "+isCollect+",languageStr: "+languageNames);

    }

    @Override
    protected void convert(BaseViewHolder helper, SongInfo item) {

        // An isMp3 value of "1" shows the bare name with no version suffix.
        if(item.getIsMp3()!=null && item.getIsMp3().equals("1"))
        {
            helper.setText(R.id.song, item.getSongname());
        }
        else {
            if (!isEntertainment) {
                // versionType 0 adds nothing; otherwise the category at versionType-1 is appended,
                // so versionType 2 shows the second entry of VIDEO_CATEGORIES in parentheses.
                helper.setText(R.id.song, item.getSongname() + (item.getVersionType() == 0 ? "" : " (" + AppConstants.VIDEO_CATEGORIES[item.getVersionType() - 1] + ")"));
            } else {
                // varietyArea wins when present. If both area1 and area2 are empty the bare name
                // is shown. Otherwise area1 and area2 are joined inside one pair of parentheses.
                if (!TextUtils.isEmpty(item.getVarietyArea())) {
                    helper.setText(R.id.song, item.getSongname() + " (" + item.getVarietyArea() + ")");

                } else if (TextUtils.isEmpty(item.getVarietyArea1()) && TextUtils.isEmpty(item.getVarietyArea2())) {
                    helper.setText(R.id.song, item.getSongname());
                } else {
                    helper.setText(R.id.song, item.getSongname() + " (" + item.getVarietyArea1() + item.getVarietyArea2() + ")");
                }
            }
        }
        helper.setText(R.id.singer, item.getSinger());
        int index=item.getLangType();
        int len=languageNames.length;
        // langType is capped at 6 and shown only if within the array. For example, langType 9
        // becomes 6, and with four labels 6 is out of range, so the label is cleared.
        if(index>6) index=6;
        LogUtils.d("\u6b4c\u66f2\u5217\u8868","index: "+index+",len,"+len);
        if(index<len)
        {
            String lang=languageNames[index];
            LogUtils.d("\u6b4c\u66f2\u5217\u8868","langStr: "+lang);
            helper.setText(R.id.lang,lang);
        }
        else
        {
            helper.setText(R.id.lang,"");
        }

        // Visibility is touched only when scoring is enabled ("1"); otherwise the score view keeps
        // whatever state the layout or a recycled row had.
        if (SpUtils.getInstance().getString("key_score", "0").equals("1")) {
            if (TextUtils.isEmpty(item.getNmelfile())) {//没有nmel文件名表示无评分
                helper.getView(R.id.score).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.score).setVisibility(View.VISIBLE);
            }
        }
        // More than one version makes the more-versions button visible.
        if (item.getMorever() > 1) {
            helper.getView(R.id.btnMore).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.btnMore).setVisibility(View.GONE);
        }
        //默认设置白色
        helper.setTextColor(R.id.song, mContext.getResources().getColor(R.color.white));
        // Colour is reset to white above, then the queue is scanned linearly by musicdbpk; the
        // first match turns the title yellow. This way a recycled row never keeps a stale
        // highlight.
        for (int index1 = 0; index1 < SongQueueManager.queue.size(); index1++) {
            if (SongQueueManager.queue.get(index1).getMusicdbpk()==(item.getMusicdbpk())) {
                //已点的歌曲高亮显示
                helper.setTextColor(R.id.song, mContext.getResources().getColor(R.color.color_FCFF00));
                break;
            }
        }
        // The filename is wrapped as 'name', before searching, so "abc" matches "'abc','xyz'," but
        // not a longer name ending in abc.
        if (localName.indexOf("'"+item.getFilename()+"',") != -1) {
            helper.setImageDrawable(R.id.mSongCloud, mContext.getResources().getDrawable(R.mipmap.song_delete));

        } else {
            helper.setImageDrawable(R.id.mSongCloud, mContext.getResources().getDrawable(R.mipmap.song_cloud));
        }
        // One flag per adapter, so every row in this page shows the same collect icon.
        if(isCollect)
        {
            helper.setImageDrawable(R.id.ivCollect, mContext.getResources().getDrawable(R.mipmap.cancel_favorites));
        }
        else
        {
            helper.setImageDrawable(R.id.ivCollect, mContext.getResources().getDrawable(R.mipmap.song_collection));
        }
        // These four ids reach the OnItemChildClickListener that SongListAdapter installs, which
        // is SongChildClickListener.
        helper.addOnClickListener(R.id.btnMore);
        helper.addOnClickListener(R.id.to_top);
        helper.addOnClickListener(R.id.collect);
        helper.addOnClickListener(R.id.btnSongCloud);
    }
}
