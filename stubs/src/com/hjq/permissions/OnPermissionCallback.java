// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the answer to a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the system will not ask again for at least one of them. */
    void onDenied(List<String> permissions, boolean never);
}
