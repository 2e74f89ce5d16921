/*
 * Fills one song row of the inner list and exposes the three buttons that the outer adapter's
 * child-click listener handles. The constructor picks a ";"-separated list of language names from
 * stored settings by the value of "key_lang". convert then sets the language label, name, singer
 * and a page-aware rank. Mode 0 is the only mode that shows the background button and the download
 * state; a stored setting also decides whether the score icon is shown.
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

public class AlreadyAddChirdAdapter extends BaseItemDraggableAdapter<SongInfo, BaseViewHolder> {
    /**
     * Language names indexed by the song's langType, taken from the stored string that matches
     * "key_lang" values "0" to "3".
     */
    private String[] languages;
    /**
     * One-based page number used to offset ranks by five rows per page.
     */
    private int page=1;
    /**
     * The outer adapter's checkIndex at construction time; only 0 enables the background button
     * and the download state.
     */
    private int mode;

    public AlreadyAddChirdAdapter(int layoutResId, @Nullable List<SongInfo> data,int arg) {
        super(layoutResId, data);
        mode = arg;
        String langSelect = SpUtils.getInstance().getString("key_lang", "0");
        if (langSelect.equals("0")) {
            languages = SpUtils.getInstance().getString("key_language").split(";");
        } else if (langSelect.equals("1")) {
            languages = SpUtils.getInstance().getString("key_language_zh").split(";");
        } else if (langSelect.equals("2")) {
            languages = SpUtils.getInstance().getString("key_language_en").split(";");
        } else if (langSelect.equals("3")) {
            languages = SpUtils.getInstance().getString("key_language_ms").split(";");
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SongInfo song) {
        int index = song.getLangType();
        int lenth = languages.length;
        // langType is capped at 6, and a label is only set when the index is inside the list. For
        // example, langType 9 with 5 names gives index 6, which is past the end, so the label is
        // cleared.
        if(index>6){
            index = 6;
        }
        LogUtils.log("歌曲列表","index: "+index+",len,"+lenth);
        if(index<lenth) {
            String langStr = languages[index];
            LogUtils.log("歌曲列表","langStr: "+langStr);
            helper.setText(R.id.lang, langStr);
        }else{
            helper.setText(R.id.lang, "");
        }

        helper.setText(R.id.song_name,song.getSongname());
        helper.setText(R.id.singer, song.getSinger());
        // Rank counts across pages: for example, page 2 and holder position 0 give 0 + 1 + 5 = 6,
        // shown as "6.".
        int position = helper.getPosition() + 1 + (page-1)*5;
        helper.setText(R.id.rank,position+".");
        // These ids are the ones dispatched in AlreadyAddAdapter's onItemChildClick.
        helper.addOnClickListener(R.id.top_song);
        helper.addOnClickListener(R.id.delete_song);
        helper.addOnClickListener(R.id.select_bg);

        String  filename = song.getFilename();
        // The background button shows only in mode 0, and only for songs whose file name is
        // non-empty and does not contain ".mp4".
        if(filename!=null && !filename.equals("") && filename.indexOf(".mp4")==-1 && mode==0){
            helper.getView(R.id.select_bg).setVisibility(View.VISIBLE);
            String bgStr = song.getMp3Bg();
            String defaultBg = SpUtils.getInstance().getString("key_mp3_default_bg","");
            // A stored default background longer than two characters overrides the song's own. A
            // result that is null, empty or a single character shows the unselected icon.
            if(defaultBg.length()>2){
                bgStr = defaultBg;
            }
            if(bgStr==null || bgStr.equals("") || bgStr.length()<=1){
                ((ImageView)helper.getView(R.id.ivSelectBg)).setImageResource(R.mipmap.select_bg);
            }else{//selected_bg.png
                ((ImageView)helper.getView(R.id.ivSelectBg)).setImageResource(R.mipmap.selected_bg);
            }
        }else{
            helper.getView(R.id.select_bg).setVisibility(View.GONE);
        }


        try {
            String preDownload =   SpUtils.getInstance().getString("key_pre_download", "2");
            boolean isDownload = song.getPreDownload();
            LogUtils.log("歌曲","preDownload: "+preDownload+",isDownload: "+isDownload);
            // The download state is shown only when "key_pre_download" is not "0" (it defaults to
            // "2"), the song is flagged for pre-download, and the mode is 0; otherwise the label
            // is cleared. Any exception leaves the label as it was.
            if(!preDownload.equals("0") && isDownload && mode ==0){
                String downloadState = song.getDownloadState();
                LogUtils.log("歌曲","预下载状态："+downloadState);
                helper.setText(R.id.downloadState,downloadState);
            }else{
                helper.setText(R.id.downloadState,"");
            }
        }catch (Exception ex){

        }


        // Visibility of the score icon changes only when "key_score" is "1": hidden when the song
        // has no nmelfile, shown otherwise.
        String showScore = SpUtils.getInstance().getString("key_score","0");
        if (showScore.equals("1")) {
            if (TextUtils.isEmpty(song.getNmelfile())){
                helper.getView(R.id.score).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.score).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only rows bound after this call use the new page; it does not refresh rows by itself.
     */
    public void setPage(int page){
        this.page = page;
    }

}
