package net.callback;

import com.norverex.kcnew.entity.ReprotSongInfo;

public abstract class ReprotSongInfoCallback extends GsonCallback<ReprotSongInfo> {
    public ReprotSongInfoCallback() {
        super(ReprotSongInfo.class);
    }
}
