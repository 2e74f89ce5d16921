package player.model;

import com.norverex.kcnew.entity.SongInfo;

/**
 * EventBus message: the song now playing changed. The song is null when nothing plays.
 */
public class SongEntry {
    private final SongInfo song;

    public SongEntry(SongInfo song) {
        this.song = song;
    }

    public SongInfo getSong() {
        return song;
    }
}
