/*
 * Stand-in for the box's storage volumes as the app's context lists them (not part of the app).
 * Robolectric's ContextImpl gives one external files dir whatever volumes the device has; this
 * shadow, registered in robolectric.properties, adds the app's files dir on each further volume
 * that the host mounts (ShadowEnvironment.addExternalDir in AppHost.boxDevice), as Android does
 * for a USB disk or card.
 */
package host;

import android.os.Environment;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class Volumes extends ShadowContextImpl {
    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File[] volumes = Environment.buildExternalStorageAppFilesDirs(RuntimeEnvironment.getApplication().getPackageName());
        File[] dirs = new File[Math.max(1, volumes.length)];
        dirs[0] = getExternalFilesDir(type);
        for (int i = 1; i < volumes.length; i++) {
            dirs[i] = type == null ? volumes[i] : new File(volumes[i], type);
            dirs[i].mkdirs();
        }
        return dirs;
    }
}
