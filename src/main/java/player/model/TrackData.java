package player.model;

import android.graphics.Bitmap;

/**
 * What the add-song animation needs: where the tapped cover sits on screen, the queue length
 * after the add, the song's title and its cover.
 */
public class TrackData {
    private final int[] pixels;
    private final int count;
    private final String title;
    private final Bitmap cover;

    public TrackData(int[] pixels, int count, String title, Bitmap cover) {
        this.pixels = pixels;
        this.count = count;
        this.title = title;
        this.cover = cover;
    }

    public int[] getPixels() {
        return pixels;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getCover() {
        return cover;
    }
}
