package model;

/**
 * EventBus message: when add is set, the song now playing goes on the sung list.
 */
public class AddSongEvent {
    public final boolean add;

    public AddSongEvent(boolean add) {
        this.add = add;
    }
}
