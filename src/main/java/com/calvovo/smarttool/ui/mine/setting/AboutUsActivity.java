/*
 * Shows the about screen: the installed version, a store rating link, the service agreement page
 * and an update entry. On start it registers with EventBus and runs one update check, and the
 * callback caches the result in updateResult. Tapping the update row either reuses that cached
 * result or runs a new check, and shows the update dialog only when needupdate is "1". A separate
 * event path stores the downloaded APK path. On Android O and later, if the app may not install
 * packages, it sends the user to the unknown-sources settings screen, and onActivityResult
 * installs the APK once permission is granted.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.UpdateBean;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.utils.AppUpdateHelper;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutUsActivity extends BaseTitleActivity {

    private TextView versionText;

    private LinearLayout rateLayout;

    private LinearLayout updateLayout;

    private TextView updateText;

    private LinearLayout serviceLayout;

    /**
     * Result of the latest update check, or null until the first check's callback has run; the
     * update row's click handler chooses its path based on whether this is null.
     */
    private BaseNewResult<UpdateBean> updateResult;

    /**
     * Local APK path taken from the download-success event and read later in onActivityResult.
     */
    private String apkPath;

    /**
     * Created lazily on the first permission prompt and reused after that, so repeated events
     * re-show the same dialog instead of stacking new ones.
     */
    private NoticeDialog updateDialog;

    @Override
    protected void setUpViews() {
        versionText = (TextView) findViewById(R.id.publish_metting_show);
        rateLayout = (LinearLayout) findViewById(R.id.goodpingjia_linear);
        updateLayout = (LinearLayout) findViewById(R.id.update_linear);
        updateText = (TextView) findViewById(R.id.update_text);
        serviceLayout = (LinearLayout) findViewById(R.id.fuwu_linear);
    }

    @Override
    protected void setUpDatas() {
        // Registration has to happen before any download-success event can arrive, and it is
        // paired with unregister in onDestroy so the bus does not keep a reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        mTitle.setText("关于我们");
        versionText.setText("版本号 " + AppConfig.getVersionName(context));

        // Background check whose result only sets the status label and caches the response for the
        // update row.
        AppUpdateHelper.checkAppUpdate(this, false, new AppUpdateHelper.UpdateCheckCallback() {
            @Override
            public void onUpdateResult(BaseNewResult<UpdateBean> result, boolean isUpdate) {
                updateResult = result;
                if(isUpdate) {
                    updateText.setText("有新的更新");
                }else {
                    updateText.setText("已是最新版本");
                }
            }
        });
    }

    @Override
    protected void setListenner() {
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A market: URI opens whatever installed store app handles it; if none does,
                    // startActivity throws ActivityNotFoundException, which the catch below turns
                    // into a toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("请先安装个应用市场");
                }
            }
        });

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serviceIntent = new Intent(context, LoadUrlActivity.class);
                // The agreement URL comes from the app-wide AppConfig in the smarttool package,
                // not from the library AppConfig imported above, hence the fully qualified name.
                serviceIntent.putExtra("url", com.calvovo.smarttool.AppConfig.systemConfig.getService_agreement());
                serviceIntent.putExtra("title", "服务协议");
                startActivity(serviceIntent);
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a check has already completed, its cached answer is used without another
                // network call; otherwise a fresh check runs and its callback both caches the
                // result and applies the same needupdate test.
                if(updateResult != null) {
                    if(updateResult.getData() == null || updateResult.getData().getResult() == null) {
                        return;
                    }
                    final UpdateBean updateBean = updateResult.getData().getResult();
                    if (updateBean == null) {
                        return;
                    }
                    // Only the exact string "1" triggers the dialog; any other value, including
                    // null, leaves the tap without effect.
                    if ("1".equals(updateBean.getNeedupdate())) {
                        AppUpdateHelper.showUpdateDialog(AboutUsActivity.this, updateBean, "1", false);
                    }
                }else {
                    // Unlike the check in setUpDatas, this one passes true as the second argument.
                    AppUpdateHelper.checkAppUpdate(AboutUsActivity.this, true, new AppUpdateHelper.UpdateCheckCallback() {
                        @Override
                        public void onUpdateResult(BaseNewResult<UpdateBean> result, boolean isUpdate) {
                            // Cached before the null checks, so the next tap uses this response
                            // and does not start another check.
                            updateResult = result;
                            if(result.getData() == null || result.getData().getResult() == null) {
                                return;
                            }
                            final UpdateBean updateBean = result.getData().getResult();
                            if (updateBean == null) {
                                return;
                            }
                            if ("1".equals(updateBean.getNeedupdate())) {
                                AppUpdateHelper.showUpdateDialog(AboutUsActivity.this, updateBean, "1", false);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one used when the unknown-sources settings screen is
        // launched below; the SDK check guards canRequestPackageInstalls, which exists only from
        // Android O.
        if (requestCode == 10086 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Asked again on return, because the user may leave the settings screen without
            // turning the permission on; in that case nothing happens.
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                // The prompt may still be showing from before the settings screen opened, so it is
                // dismissed before installing.
                if(updateDialog != null) {
                    updateDialog.dismiss();
                }
                File path=new File(apkPath);
                AppUpdateHelper.installApk(context, path);
            }
        }
    }

    /**
     * EventBus delivers EventActionBean posts here; the action key and apk_from value filter out
     * events meant for other screens.
     */
    @Subscribe
    public void uploadApkSucess(EventActionBean bean) {
        if ("EVENT_KEY_UPLOAD_APK_SUCCESS".equals(bean.getAction_key())) {
            // Only downloads tagged with apk_from "1" are handled here; the path is stored before
            // the permission check so onActivityResult can use it after the settings round trip.
            if ("1".equals((String) bean.getAction_data().get("apk_from"))){
                apkPath = (String)bean.getAction_data().get("url");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // When installs are already allowed, this handler only records the path and
                    // does not prompt.
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        if (updateDialog == null) {
                            updateDialog = new NoticeDialog(context);
                        }
                        // show() is called before the setters, so the title, text and listener are
                        // applied to the dialog while it is already visible.
                        updateDialog.show();
                        updateDialog.setTitleImage(R.drawable.pupup_img_apk);
                        updateDialog.setTitle("温馨提示");
                        updateDialog.setDetail("请打开“允许安装应用”按钮\n即可安装时光序最新版本");
                        updateDialog.setConfirmText("马上开启");
                        updateDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                // The result comes back to onActivityResult under this same
                                // request code.
                                startActivityForResult(intent, 10086);
                            }
                        });
                    }
                }
            }
        }
    }
}
