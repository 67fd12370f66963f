/*
 * Runs one runtime permission request at a time for a subclass activity. performRequestPermissions
 * stores the request code and callback in fields. It then grants at once, asks the system
 * directly, or first shows a non-cancelable rationale dialog whose allow button asks the system.
 * onRequestPermissionsResult later reads those same fields. A second request started before the
 * first answer arrives therefore replaces the code and callback that the first answer is matched
 * against.
 */
package com.calvovo.library.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.widght.PermissionDialog;

/**
 * Activity that asks for runtime permissions, as BasePermissionFragment does for fragments: a
 * rationale dialog first when one is given and the system says to show it, then the callback.
 */
public abstract class BasePermissionsActivity extends BaseActivity {
    /**
     * Code of the latest request; a result reaches the callback only when the system returns this
     * same code.
     */
    private int requestCode;
    private PermissionCallback callback;

    public void performRequestPermissions(String rationale, String[] permissions,
                                          int requestCode, PermissionCallback callback) {
        // A null or empty array does nothing: no field changes and the callback is never called.
        if (permissions == null || permissions.length == 0) return;
        this.requestCode = requestCode;
        this.callback = callback;
        // Below API 23, and when every permission is already granted, nothing is asked, so both
        // cases go straight to onPermissionAllGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && anyPermissionDenied(permissions)) {
            // The dialog appears only when the rationale text is non-empty and the system says at
            // least one of the permissions should be explained.
            if (!TextUtils.isEmpty(rationale) && anyShouldShowRationale(permissions)) {
                showRationaleDialog(rationale, permissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        } else if (callback != null) {
            callback.onPermissionAllGranted();
        }
    }

    /**
     * The allow listener dismisses the dialog and only then asks the system, with the same array
     * and code stored before.
     */
    private void showRationaleDialog(String rationale, final String[] permissions, final int requestCode) {
        final PermissionDialog dialog = new PermissionDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTips(rationale);
        dialog.setOnAllowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(BasePermissionsActivity.this, permissions, requestCode);
            }
        });
    }

    private boolean anyShouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) return true;
        }
        return false;
    }

    /**
     * True as soon as one permission is not granted. For example, with CAMERA granted and STORAGE
     * denied it returns true, and the whole array is requested again, granted ones included.
     */
    private boolean anyPermissionDenied(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another code, such as a subclass's own requests, are passed over here.
        if (requestCode == this.requestCode && callback != null) {
            boolean allGranted = true;
            // Any single refusal makes the outcome partial; an empty grantResults leaves
            // allGranted true and so reports all granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) allGranted = false;
            }
            if (allGranted) {
                callback.onPermissionAllGranted();
            } else {
                // Reached when any permission was refused; grantResults follows the order of the
                // permissions array, so callers can see which ones failed.
                callback.onPermissionGranted(grantResults);
            }
        }
    }

    public interface PermissionCallback {
        /** Every permission asked for is granted. */
        void onPermissionAllGranted();

        /** Some were refused; grantResults as the system gave them. */
        void onPermissionGranted(int[] grantResults);
    }
}
