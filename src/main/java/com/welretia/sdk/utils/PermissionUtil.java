/*
 * Obtains runtime permissions on an Activity. withPermission checks each map entry (a permission
 * name mapped to a reason that is only logged). If any are missing, it adds a headless
 * RequestFragment that asks for them when created, reports the player's answer to the callback,
 * and removes itself. requestPermission checks the permission on WelretiaSDK's Activity and starts
 * a request if it isn't held. It returns only the current state, so the player's answer goes to
 * that Activity and not to the caller.
 */
package com.welretia.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtil {
    private static final LogUtil logUtil = LogUtil.of("Welretia", "权限");

    public interface PermissionRequestCallback {
        void granted();

        void denied();
    }

    /**
     * granted() at once when all the permissions are held, else asks the player for the missing
     * ones and answers from the player's choice.
     */
    public static void withPermission(Activity activity, String packageName, Map<String, String> permissions,
                                      PermissionRequestCallback callback) {
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, String> permission : permissions.entrySet()) {
            if (activity.checkSelfPermission(permission.getKey()) != PackageManager.PERMISSION_GRANTED) {
                logUtil.parameter(packageName + " asks for " + permission.getKey() + ": " + permission.getValue());
                missing.add(permission.getKey());
            }
        }
        if (missing.isEmpty()) {
            callback.granted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the fragment be added even after the Activity has saved its
        // state. The request starts only when the fragment is created, so the callback comes
        // later.
        activity.getFragmentManager().beginTransaction().add(fragment, "permission").commitAllowingStateLoss();
    }

    /** Whether the permission is held now; when it isn't, the player is asked for it. */
    public static boolean requestPermission(String permission) {
        // The Activity is the one stored by WelretiaSDK.init, so that call must come first.
        Activity activity = WelretiaSDK.getInstance().getContext();
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return true;
        activity.requestPermissions(new String[]{permission}, 0);
        return false;
    }

    /** Receives the player's answer, which goes to the Activity that asked. */
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private PermissionRequestCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // The fragment serves one request and removes itself before answering.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Android gives an empty results array when a request is interrupted, so that counts
            // as denied. Otherwise every permission must be granted, e.g. {GRANTED, DENIED} gives
            // denied().
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) callback.granted();
            else callback.denied();
        }
    }
}
