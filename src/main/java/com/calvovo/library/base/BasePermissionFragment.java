/*
 * Runs Android runtime permission requests from a fragment and reports the outcome to one
 * PermissionCallback. checkPermissions stores the request code and callback. It then either
 * reports all granted at once or asks the system, first showing a rationale dialog when one is
 * given and the system asks for it. onRequestPermissionsResult matches the stored code and calls
 * the callback with either all granted or the raw result array.
 */
package com.calvovo.library.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.widght.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePermissionFragment<A extends BaseActivity> extends BaseFragment {
    private static final int REQUEST_CODE_BASE = 0x10000;
    /**
     * Only one request is tracked at a time. A later checkPermissions call overwrites both the
     * code and the callback, so results carrying an earlier code are ignored.
     */
    private int requestCode;
    private BasePermissionsActivity.PermissionCallback callback;

    public void checkPermissions(String rationale, String[] permissions,
                                 int requestCode, BasePermissionsActivity.PermissionCallback callback){
        // Null or empty input returns without ever calling the callback.
        if (permissions == null || permissions.length ==0) return;
        this.requestCode = requestCode;
        this.callback = callback;
        // Below Android 6.0 (M), permissions are granted at install time, so the callback is told
        // all are granted without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (anyPermissionDenied(permissions)) {
                requestPermissionsWithRationale(rationale, permissions, requestCode);
            } else {
                if (this.callback != null)
                    this.callback.onPermissionAllGranted();
            }
        } else {
            if (this.callback != null)
                this.callback.onPermissionAllGranted();
        }
    }
    /**
     * check & request permissions
     */
    private void requestPermissionsWithRationale(final String rationale, final String[] permissions, final int requestCode) {
        // The dialog appears only when rationale text is non-empty and the system wants an
        // explanation for at least one permission. Otherwise the request goes straight to the
        // system.
        if (!TextUtils.isEmpty(rationale) && anyShouldShowRationale(permissions)) {
            showRationaleDialog(rationale, permissions, requestCode);
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * show dialog for rationale
     */
    private void showRationaleDialog(String rationale, final String[] permissions, final int requestCode) {
        final PermissionDialog dialog = new PermissionDialog(context);
        dialog.show();
        // Not cancelable from outside taps or back. The allow click dismisses the dialog and then
        // issues the system request with the same code.
        dialog.setCancelable(false);
        dialog.setTips(rationale);
        dialog.setOnAllowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermissions(permissions, requestCode);
            }
        });
    }

    /**
     * if any permission should show rationale
     */
    private boolean anyShouldShowRationale(String[] permissions) {
        boolean result = false;
        for (String permission : permissions){
            // Stops at the first permission the system wants a rationale for.
            if (shouldShowRequestPermissionRationale(permission)){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * if any permission is denied
     */
    private boolean anyPermissionDenied(String[] permissions) {
        boolean result = false;
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode){
            // An empty result array passes allGranted, since no element fails the loop. Partial
            // grants pass the raw array, in the same order as the requested permissions.
            if (allGranted(grantResults)) {
                if (callback != null) callback.onPermissionAllGranted();
            }else {
                if (callback != null) callback.onPermissionGranted(grantResults);
            }
        }
    }

    /**
     * if all permissions have been granted
     */
    private boolean allGranted(int[] grantResults){
        for (int grantResult : grantResults){
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * filter permissions which are denied
     * @return denied permissions
     */
    public static String[] filterDeniedPermissions(String[] permissions, Context context){
        // Static and independent of the stored request state. Keeps input order: for [A, B, C]
        // with only B granted it returns [A, C], and it returns an empty array when all are
        // granted.
        List<String> noGranteds = new ArrayList<>();
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                noGranteds.add(permission);
            }
        }
        return noGranteds.toArray(new String[noGranteds.size()]);
    }
}
