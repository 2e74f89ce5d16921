package callbacks;

import java.io.File;

/**
 * What the screen capture reports about a recording being saved. Each step does nothing unless
 * overridden.
 */
public class ErrorCallback {

    /**
     * The recording could not be started or saved.
     */
    public void onError() {
    }

    /**
     * The recording has ended.
     */
    public void onComplete() {
    }

    /**
     * The recording has been written to this file.
     */
    public void onFileSaved(File file) {
    }
}
