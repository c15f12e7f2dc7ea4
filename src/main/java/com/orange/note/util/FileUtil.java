/*
 * Groups file helpers for the app. It builds fixed directory paths under external storage and
 * writes Java-serialized objects to files and reads them back. It copies HTTP response bodies or
 * streams into files, and resolves cache, image and document paths. It also measures and formats
 * folder sizes. Every I/O method catches its own exceptions and prints them, so failure shows up
 * only as a null or unchanged result, never as a thrown exception.
 */
package com.orange.note.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import okhttp3.Response;

public class FileUtil {

    /**
     * Computed once when the class is loaded, so every path below is fixed to the storage
     * directory at that moment.
     */
    public static String rootDir = Environment.getExternalStorageDirectory() + File.separator;
    public static String appDir = rootDir + "examplenote" + File.separator;
    public static String docDir = appDir + "doc" + File.separator;
    public static String imgDir = appDir + "img" + File.separator;

    /**
     * 判断SD卡是否存在并且可用
     *
     * @return true-- SD卡可用，false-- SD卡不可用
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 判断SD卡是否存在并且只读
     *
     * @return true-- SD卡只读，false--SD卡可读写
     */
    public static boolean isExternalStorageMountedReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns null when the asset cannot be opened; decodeStream can also return null when the
     * data is not a decodable image.
     */
    public static Bitmap loadAssetBitmap(Context context, String imagePath) {
        Bitmap bitmap = null;
        AssetManager manager = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = manager.open(imagePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The object graph must be serializable, otherwise the NotSerializableException is printed and
     * the file is left incomplete. Any existing file at the path is truncated first, and callers
     * cannot tell success from failure.
     */
    public static void writeObjectToFile(Object object, String filePath) {
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(filePath));
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes ownership of the stream and always closes it, so callers must not reuse it. It returns
     * null on an I/O error, on an unknown class, or when null was the stored object.
     */
    public static Object readObjectFromStream(InputStream inputStream) {
        ObjectInputStream ois = null;
        Object object = null;
        try {
            ois = new ObjectInputStream(inputStream);
            object = ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * Returns null when the file is missing, unreadable or holds a class not present in this app.
     */
    public static Object readObjectFromFile(String filePath) {
        ObjectInputStream ois = null;
        Object object = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(filePath));
            object = ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * Returns null for a non-2xx response or a failed copy, otherwise the written file.
     */
    public static File saveResponseToFile(Response response, String targetPath) {
        if (response.isSuccessful()) {
            File targetFile = new File(targetPath);
            // The old file is deleted before copying begins, so a failed copy never leaves the
            // earlier version in place.
            if (targetFile.exists())
                targetFile.delete();
            byte[] buff = new byte[2048];
            int len;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                fos = new FileOutputStream(targetFile);
                // Copies in 2048-byte chunks, writing only the len bytes actually read, so the
                // final partial chunk is not padded.
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return targetFile;
        } else
            return null;
    }

    /**
     * Unlike saveResponseToFile it does not delete first; FileOutputStream truncates an existing
     * file instead. The input stream is closed on both success and failure.
     */
    public static File saveStreamToFile(InputStream inputStream, String targetPath) {
        if (inputStream != null) {
            File targetFile = new File(targetPath);
            byte[] buff = new byte[2048];
            int len;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFile);
                while ((len = inputStream.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return targetFile;
        } else
            return null;
    }

    /**
     * 获取缓存路径
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 缓存文件
     */
    public static File getCacheFile(Context context, @NonNull String fileName) {
        String cachePath = "";
        // External cache is used when storage is mounted, or when the primary storage is not
        // removable and so is part of the device.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File root = context.getExternalCacheDir();
            if (root != null) {
                cachePath = root.getPath();
            }
        }
        // getExternalCacheDir can return null even when the check passed, so the internal cache is
        // the fallback in both cases.
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getPath();
        }
        // Only the path is built; the file itself is not created.
        return new File(cachePath + File.separator + fileName);
    }

    /**
     * With a current time of 1700000000000 ms the result is imgDir + "IMG_1700000000000.jpg". Two
     * calls in the same millisecond return the same path, and the second deletes whatever the
     * first wrote.
     */
    public static File createImageFile() {
        String path = getImagePath(timestampFileName());
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            file = new File(path);
        }
        return file;
    }

    /**
     * Creates the image directory as a side effect, so callers can write to the returned path
     * directly.
     */
    public static String getImagePath(String imageFileName) {
        File file = new File(imgDir);
        if (!file.exists())
            file.mkdirs();
        return imgDir + "IMG_" + imageFileName;
    }

    public static String getDocPath(String docFileName) {
        File file = new File(docDir);
        if (!file.exists())
            file.mkdirs();
        return docDir + docFileName;
    }

    public static String timestampFileName() {
        long timestamp = System.currentTimeMillis();
        return timestamp + ".jpg";
    }

    /**
     * 获取文件夹大小（字节）
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for a non-directory or an unreadable directory, so such an
        // argument counts as 0 bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * 格式化文件大小，如 "1.5MB"
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal separator regardless of the device locale.
            return String.format(java.util.Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(java.util.Locale.US, "%.1fMB", size / 1024f / 1024f);
    }
}
