package callbacks;

import android.media.projection.MediaProjection;

/**
 * Receives the screen capture's media projection once the capture service holds one.
 */
public abstract class ProjectionCallback {

    public abstract void onSuccess(MediaProjection mediaProjection);

    /**
     * The capture service is not connected or holds no projection.
     */
    public abstract void onFailure();
}
