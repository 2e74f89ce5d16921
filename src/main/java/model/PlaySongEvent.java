package model;

/**
 * EventBus message: play the queued song at this position.
 */
public class PlaySongEvent {
    public final int position;

    public PlaySongEvent(int position) {
        this.position = position;
    }
}
