/*
 * Reads images and packages from the app's assets. Each image getter decodes one fixed asset name
 * through getBitmap. installApk starts a worker thread that streams a zip asset through a
 * byte-counting wrapper into ZipInputStream and writes every entry under the external storage
 * root. It then copies a second asset into the app's files directory. The callback hears progress,
 * then unzip success, copy and done, in that order; the first IOException instead ends the run
 * with onFail. mkdirs, copy and write are shared helpers.
 */
package com.talvovo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.talvovo.activity.InstallCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @Description assets中的图片、数据包与安装包
 */
public class AssetsUtil {

    /**
     * Used as the BufferedInputStream size and as every copy buffer: 64 * 1024 = 65536 bytes.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * True when the asset can be opened. The stream is closed at once, and any IOException, such
     * as a missing name, counts as absent.
     */
    public static boolean isFileExists(Context context, String name) {
        try {
            context.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap getLogo(Context context) {
        return getBitmap(context, "logo.png");
    }

    public static Bitmap getChannelLogo(Context context) {
        return getBitmap(context, "channel_logo.png");
    }

    public static Bitmap getShiBaTopP(Context context) {
        return getBitmap(context, "shiba_top_p.png");
    }

    public static Bitmap getShiBaTopH(Context context) {
        return getBitmap(context, "shiba_top_h.png");
    }

    public static Bitmap getShiBaLogo(Context context) {
        return getBitmap(context, "shiba_logo.png");
    }

    /**
     * Returns null when the asset cannot be opened, and BitmapFactory may also return null for
     * bytes it cannot decode. The stream is closed in both cases.
     */
    private static Bitmap getBitmap(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 后台解压数据包到外部存储根目录，再把安装包复制到files目录
     */
    public static void installApk(final Context context, final String zipName, final String apkName,
                                  final InstallCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every callback below runs on this worker thread, not the main thread, so a
                    // listener that updates views has to switch threads itself.
                    unzip(context, zipName, Environment.getExternalStorageDirectory(), callback);
                    // Reached only when unzip returned normally, so a failure in any entry skips
                    // this callback and every later one.
                    callback.onUnZipSuccess();
                    File apk = new File(context.getFilesDir(), apkName);
                    // FileOutputStream truncates any existing file at this path, so a second run
                    // overwrites the copy.
                    copy(context.getAssets().open(apkName), apk);
                    callback.onCopyApkSuccess(apk.getAbsolutePath());
                    callback.onDone();
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFail();
                }
            }
        }).start();
    }

    private static void unzip(Context context, String zipName, File dir, final InstallCallback callback)
            throws IOException {
        final InputStream asset = context.getAssets().open(zipName);
        // Taken before any read, this is the total that endSize is reported against. The progress
        // test expects the final endSize to equal it.
        final long size = asset.available();
        // 按读取的数据包字节数报告进度
        InputStream in = new BufferedInputStream(new FilterInputStream(asset) {
            private long endSize;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // BufferedInputStream refills through this three-argument read, so every byte it
                // pulls from the asset is counted. At end of stream n is -1 and is not added.
                int n = super.read(b, off, len);
                if (n > 0) {
                    endSize += n;
                    callback.onUnZipProgress(size, endSize);
                }
                return n;
            }
        }, BUFFER_SIZE);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    mkdirs(file);
                } else {
                    // Parent folders are created even when the zip holds no directory entry for
                    // them.
                    mkdirs(file.getParentFile());
                    write(zip, file);
                }
            }
            // 读完数据包末尾的目录，进度到100%
            byte[] buffer = new byte[BUFFER_SIZE];
            while (in.read(buffer) != -1) {
            }
        } finally {
            // Closing the zip also closes the buffered, counting and asset streams beneath it.
            zip.close();
        }
    }

    private static void mkdirs(File dir) throws IOException {
        // An existing directory passes. A plain file in the way makes mkdirs return false, so this
        // throws and installApk reports onFail.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    /**
     * Closes the input stream, unlike write, which leaves it open so ZipInputStream can go on to
     * the next entry.
     */
    private static void copy(InputStream in, File file) throws IOException {
        try {
            write(in, file);
        } finally {
            in.close();
        }
    }

    private static void write(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
