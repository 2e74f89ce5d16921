package net.callback;

import com.norverex.kcnew.entity.NowSongInfo;

public abstract class NowSongInfoCallback extends GsonCallback<NowSongInfo> {
    public NowSongInfoCallback() {
        super(NowSongInfo.class);
    }
}
