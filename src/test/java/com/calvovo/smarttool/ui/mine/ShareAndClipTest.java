/*
 * Drives the profile's share screen and its avatar crop screen under Robolectric, then checks what
 * a user would see: the toast text, whether the screen closes, and the cropped file on disk. The
 * share tests click a platform button and idle the main looper before they read the latest toast.
 * The WEIXIN answer given to UMShareAPI is the state these tests share, and it is reset after each
 * test. The crop test writes its own PNG and passes that file's path to the crop screen.
 */
package com.calvovo.smarttool.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.mine.personmessage.ClipHeadImgActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** The share sheet (plan sign dialogs, daily soup, screenshots) and the avatar crop screen of the profile. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndClipTest {

    /**
     * Passing null for WEIXIN after every test undoes the map given in
     * inviteShareOnInstalledPlatformFinishes, so no test starts with an answer left by another.
     */
    @After
    public void uninstall() {
        UMShareAPI.answerAuth(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void shareWithoutInstalledPlatformStaysAndSaysSo() {
        Intent intent = new Intent().putExtra("url", "https://h5.planner.example/p").putExtra("title", "t");
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        controller.get().findViewById(R.id.share_qq).performClick();
        // Runs the work queued on the main looper, so the toast posted by the click is in place
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void inviteShareOnInstalledPlatformFinishes() {
        // The empty map given for WEIXIN before the screen is built is what lets this share
        // succeed, unlike the QQ share above, where no answer is given.
        UMShareAPI.answerAuth(SHARE_MEDIA.WEIXIN, new HashMap<String, String>());
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("share_type", 4)).setup();
        controller.get().findViewById(R.id.share_weixin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void clipWritesCentreFrameToHeaderImagePath() throws Exception {
        File source = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Removes any avatar left by an earlier run, so the size check below can only pass on a
        // file that this click wrote.
        new File(AppConfig.headerImagePath).delete();
        ActivityController<ClipHeadImgActivity> controller = Robolectric.buildActivity(ClipHeadImgActivity.class,
                new Intent().putExtra("image_list", source.getPath())).setup();
        controller.get().findViewById(R.id.clip_confirm).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(controller.get()).getResultCode());
        Bitmap clipped = BitmapFactory.decodeFile(AppConfig.headerImagePath);
        // The result is 80 by 80 from a 200 by 80 source, so the square's side equals the shorter
        // side of the source.
        assertEquals(80, clipped.getWidth());
        assertEquals(80, clipped.getHeight());
    }
}
