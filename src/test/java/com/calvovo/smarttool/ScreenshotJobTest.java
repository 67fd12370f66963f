/*
 * Tests the screenshot flow under Robolectric with native graphics, so bitmaps are really encoded
 * and decoded. The first test writes a 120×240 PNG, serves it through MediaStoreProvider under the
 * media store authority, opens the login screen and signals a media change. It then checks for a
 * showing ScreenshotDialog, one kept copy and a taller system file. The second test saves a
 * full-screen bitmap, shows the dialog with it and taps share, then checks the size and image of
 * the started intent.
 */
package com.calvovo.smarttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.calvovo.smarttool.model.ScreenshotBean;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.mine.ShareActivity;
import com.calvovo.smarttool.widght.ScreenshotDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * A system screenshot taken while a screen of the app is in front is composed with the
 * app's footer, kept as a PNG copy, shown in the screenshot dialog, and written over the system
 * file. The device's media store is played by a small provider that lists the one screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotJobTest {

    /** The device's media store, holding one fresh screenshot. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before any query; query and openFile both read it.
         */
        static File shot;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds two values, so the projection must name exactly two columns: the first
            // gets the file path, the second the time now in seconds, which makes the shot look
            // just taken.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{shot.getPath(), System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(shot, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aScreenshotIsComposedShownAndWrittenBack() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        dir.mkdirs();
        MediaStoreProvider.shot = new File(dir, "Screenshot_1.png");
        Bitmap shot = Bitmap.createBitmap(120, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.shot)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under MediaStore.AUTHORITY sends the app's media queries and file opens to
        // MediaStoreProvider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.setupContentProvider(MediaStoreProvider.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Robolectric.buildActivity(LoginOneActivity.class).setup();
        // A change on an item URI under the external images URI, as the platform signals when a
        // new image lands; observers the screen registered on that URI get it.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), null);
        // Lets work on other threads finish and post back to the main looper.
        StartDriver.idle(500);

        assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenshotDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String[] copies = new File(Environment.getExternalStorageDirectory(), "SmartTool/img").list();
        assertTrue("a composed copy is kept", copies != null && copies.length == 1);
        Bitmap written = BitmapFactory.decodeFile(MediaStoreProvider.shot.getPath());
        // The footer adds a sixth of the width: 120 / 6 = 20, so the 240-pixel shot must come back
        // 260 pixels tall.
        assertEquals("the system file now carries the footer", 240 + 120 / 6, written.getHeight());
    }

    /** Share on a full-screen screenshot of a photo (noise stands in for it): the start fits a binder transaction (1 MB) and names the picture. */
    @Test
    public void shareHandsAFullScreenScreenshotOn() throws Exception {
        int[] photo = new int[1080 * 1920];
        Random random = new Random(1);
        for (int i = 0; i < photo.length; i++) {
            // The or with 0xff000000 makes every pixel opaque, and seed 1 gives the same image on
            // each run.
            photo[i] = 0xff000000 | random.nextInt();
        }
        ScreenshotBean bean = new ScreenshotBean();
        bean.setBitmap(Bitmap.createBitmap(photo, 1080, 1920, Bitmap.Config.ARGB_8888));
        bean.setPath(new File(Environment.getExternalStorageDirectory(), "shot.png").getPath());
        // The file must exist before share, because the last assertion decodes the path the intent
        // carries.
        com.calvovo.library.util.BitmapUtils.saveBitmap(new File(bean.getPath()), bean.getBitmap(), 90);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenshotDialog dialog = new ScreenshotDialog(screen);
        dialog.show();
        dialog.setScreenshot(bean);
        dialog.findViewById(R.id.btn_screenshot_share).performClick();

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        share.writeToParcel(parcel, 0);
        // Writing the intent into a Parcel measures what the start sends across; it must stay
        // under 1,048,576 bytes. For scale, the pixels alone are 1080 × 1920 × 4 = 8,294,400
        // bytes.
        assertTrue("the start's data is " + parcel.dataSize() + " bytes", parcel.dataSize() < 1024 * 1024);
        // The image extra is a file path; a decoded width of 1080 shows the picture handed on is
        // not scaled down.
        assertEquals(1080, BitmapFactory.decodeFile(share.getStringExtra("image")).getWidth());
    }
}
