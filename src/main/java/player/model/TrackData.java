package player.model;

import android.graphics.Bitmap;

/**
 * What the add-song animation needs: where the tapped cover sits on screen, the queue length
 * after the add, the song's title and its cover.
 */
public class TrackData {
    private final int[] startLocation;
    private final int count;
    private final String title;
    private final Bitmap cover;

    public TrackData(int[] startLocation, int count, String title, Bitmap cover) {
        this.startLocation = startLocation;
        this.count = count;
        this.title = title;
        this.cover = cover;
    }

    public int[] getStartLocation() {
        return startLocation;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getCover() {
        return cover;
    }
}
