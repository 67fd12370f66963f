/*
 * Appends a crash entry to a text file in an exceptionLog folder under the app's media folder.
 * Each entry holds separators, time, model, SDK, app version and the stack trace. The class can
 * also check for that folder or delete it. The file name is fixed when an instance is made, so one
 * instance always appends to the same file. writeLog returns without writing if the app has no
 * activities, if write permission is missing, or if the folder or file can't be made.
 */
package com.calvovo.smarttool.crash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.utils.MediaFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import org.joda.time.DateTime;

/**
 * 说明：异常文件管理类
 */

public class CrashLogWriter {
    public static final String TAG = "ExceptionUtil";
    private static final String SEPARATOR = "********** ********** ********** **********\n";
    /**
     * Resolved once, when the class loads.
     */
    public static final String LOG_DIR = MediaFileUtils.getSmartToolDir() + File.separator + "exceptionLog";
    /**
     * Device model, an underscore, then the creation time as year_month_day_hourminutesecond, plus
     * .txt. Two instances made in the same second share a file.
     */
    protected String fileName = Build.MODEL + "_" + new DateTime(System.currentTimeMillis()).toString("yyyy_MM_dd_HHmmss") + ".txt";

    /**
     * 写入日志。
     * <p>
     * 格式为：
     * ************************************************************
     * time
     * model
     * sdk
     * version
     * throwable info
     * ************************************************************
     */
    public void writeLog(Throwable throwable) {

        // No log is written when the application, or its activity list, is missing or empty.
        if (SmartToolApplication.getInstance() == null || SmartToolApplication.getInstance().getActivities() == null || SmartToolApplication.getInstance().getActivities().size() == 0) {
            return;
        }

        if (ContextCompat.checkSelfPermission(SmartToolApplication.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        File file = new File(LOG_DIR);
        // mkdirs runs only when the folder is missing, and a failure ends the call.
        if (!file.exists() && !file.mkdirs()) {
            return;
        }

        File logFile = new File(LOG_DIR + File.separator + fileName);
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        RandomAccessFile raf = null;
        try {
            if (!logFile.exists() && !logFile.createNewFile()) {
                return;
            }
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            throwable.printStackTrace(ps);
            byte[] buffer = baos.toByteArray();
            // Decoded with the platform default charset, the same one getBytes uses below.
            String info = new String(buffer);

            raf = new RandomAccessFile(logFile, "rw");
            // Seeking to the current length appends, so later entries follow earlier ones instead
            // of overwriting them.
            raf.seek(logFile.length());
            // SEPARATOR already ends in a newline, so the extra one leaves a blank line after it.
            raf.write((SEPARATOR+"\n").getBytes());
            raf.write((buildDeviceInfo() + "\n").getBytes());
            raf.write((info + "\n").getBytes());
            raf.write((SEPARATOR+"\n").getBytes());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // Runs on every exit from the try, including the early return after createNewFile.
            closeAll(baos, ps, raf);
        }
    }

    private void closeAll(Closeable... closeables) {
        if (closeables == null || closeables.length == 0) {
            return;
        }

        // Each one is closed in turn. Nulls are skipped, and an IOException is printed without
        // stopping the rest.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }

            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String buildDeviceInfo() {
        StringBuilder infoBuilder = new StringBuilder();
        // Build.VERSION.SDK is the API level as a string. No newline follows the version, because
        // writeLog appends one.
        infoBuilder.append("时间：").append(new DateTime(System.currentTimeMillis()).toString("yyyy-MM-dd HH:mm:ss")).append("\n")
                .append("型号：").append(Build.MODEL).append("\n")
                .append("SDK：").append(Build.VERSION.SDK).append(" ").append(Build.VERSION.RELEASE).append("\n")
                .append("版本号：").append(DeviceUtils.getAppVersion());
        return infoBuilder.toString();
    }

    public static boolean hasLogs() {
        File file = new File(LOG_DIR);
        // True whenever the folder exists, even if it is empty.
        return file.exists();
    }

    public static void clearLogs() {
        File file = new File(LOG_DIR);
        if (!file.exists()) {
            return;
        }

        // 目录非空时无法删除，先删除其中的日志文件
        File[] logs = file.listFiles();
        // listFiles returns null on an I/O error or if the path is not a folder. Only direct
        // entries are deleted, so a subfolder with content would block deleting the folder.
        if (logs != null) {
            for (File log : logs) {
                log.delete();
            }
        }

        if (file.delete()) {
        }
    }

}
