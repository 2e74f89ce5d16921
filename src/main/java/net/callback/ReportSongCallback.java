package net.callback;

import com.norverex.kcnew.entity.ReportSong;

public abstract class ReportSongCallback extends GsonCallback<ReportSong> {
    public ReportSongCallback() {
        super(ReportSong.class);
    }
}
