/*
 * Lets the user switch syncing of the system calendar on or off, keeping the switch image's
 * selected state, the syncEnabled field and the UserPrefs flag in step. Turning it off only clears
 * the flag. Turning it on needs READ_CALENDAR: if that is already granted, sync is enabled at
 * once; if not, a notice dialog asks for it and sync is enabled only after the request is fully
 * granted. Each enable path posts "refresh_schedule" on the default EventBus, and disabling posts
 * nothing.
 */
package com.calvovo.smarttool.ui.schedule.system;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.NoticeDialog;

import org.greenrobot.eventbus.EventBus;

public class SystemSyncSettingActivity extends BaseTitleActivity {
    private ImageView switchImage;
    private NoticeDialog permissionDialog;
    /**
     * Mirrors the persisted UserPrefs flag. It is loaded in setUpDatas and is only ever changed
     * together with the switch image and the flag, so the three stay equal.
     */
    private boolean syncEnabled = false;

    @Override
    protected int generateLayout() {
        return R.layout.activity_system_sync_setting;
    }

    @Override
    protected void setUpViews() {
        switchImage = (ImageView) findViewById(R.id.imv_switch);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("系统同步");
        // Restores the saved state on entry, so the switch shows what was persisted; a selected
        // image means sync is on.
        syncEnabled = UserPrefs.getDefaultInstance().isSyncSystemCalendar();
        switchImage.setSelected(syncEnabled);
    }

    @Override
    protected void setListenner() {
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling needs no permission, so it takes effect immediately and posts no
                // refresh event.
                if (syncEnabled) {
                    syncEnabled = false;
                    switchImage.setSelected(false);
                    UserPrefs.getDefaultInstance().setSyncSystemCalendar(false);
                } else {
                    // Sync is enabled straight away only when READ_CALENDAR is already granted;
                    // otherwise the flag stays false until the request below succeeds.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                        syncEnabled = true;
                        switchImage.setSelected(true);
                        UserPrefs.getDefaultInstance().setSyncSystemCalendar(true);
                        EventBus.getDefault().post("refresh_schedule");
                    } else {
                        // The dialog is created on first need and reused on later taps; its title,
                        // image, text and confirm listener are set again each time it is shown.
                        if (permissionDialog == null) {
                            permissionDialog = new NoticeDialog(context);
                        }
                        permissionDialog.show();
                        permissionDialog.setTitle("同步系统日历");
                        permissionDialog.setTitleImage(R.drawable.pupup_img_calendar);
                        permissionDialog.setDetail("开启日历权限，\n同步查看系统日历事件！");
                        permissionDialog.setConfirmText("马上开启");
                        permissionDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String[] permission = new String[]{Manifest.permission.READ_CALENDAR};
                                // A null rationale and request code 1 go to the base class helper,
                                // and the outcome comes back through the callback below.
                                performRequestPermissions(null, permission, 1, new
                                        BasePermissionsActivity.PermissionCallback() {
                                            @Override
                                            public void onPermissionGranted(int[] grantResults) {
                                                // This branch only shows a toast pointing the user
                                                // to system settings; syncEnabled, the switch and
                                                // the stored flag all stay off.
                                                ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                            }

                                            @Override
                                            public void onPermissionAllGranted() {
                                                // Closes the prompt, then applies the same steps as
                                                // the already-granted path, so both paths leave the
                                                // same state and both post the refresh.
                                                if (permissionDialog != null) {
                                                    permissionDialog.dismiss();
                                                }
                                                syncEnabled = true;
                                                switchImage.setSelected(true);
                                                UserPrefs.getDefaultInstance().setSyncSystemCalendar(true);
                                                EventBus.getDefault().post("refresh_schedule");
                                            }
                                        });
                            }
                        });
                    }
                }
            }
        });
    }
}
