/*
 * Gathers permission names through addPermission; request asks the activity for only those not yet
 * granted, and allGranted reports whether none remain. Both recompute the missing list on each
 * call, so a grant made between calls is seen.
 */
package com.TorviVel;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the permissions an activity needs and asks the system for those not yet granted.
 */
public class PermissionHelper {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public void request() {
        List<String> missing = missing();
        if (!missing.isEmpty()) {
            // The request code is always 1, so the activity's permission result callback receives
            // 1 together with the names that were missing.
            activity.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    public boolean allGranted() {
        return missing().isEmpty();
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
