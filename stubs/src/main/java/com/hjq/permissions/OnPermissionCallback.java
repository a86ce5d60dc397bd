// Small replacement for XXPermissions' result callback: the permissions granted (and whether that
// is all of them), and the permissions denied (and whether the system will no longer ask).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
