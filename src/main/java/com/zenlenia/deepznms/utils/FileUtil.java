/*
 * Wraps file-system chores on paths and Android resources: checking, deleting, reading text,
 * copying raw and image resources out, and writing text. Failures are swallowed: reads give "" and
 * copies and writes only print the stack trace, so callers get no error signal. The private copy
 * loop is shared by readJson and copyFilesFromRaw, which close both streams themselves.
 */
package com.zenlenia.deepznms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

    public static boolean isExistFolder(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    public static void delFile(String path) {
        new File(path).delete();
    }

    /** Deletes everything inside the folder; the folder itself stays. */
    public static void delAllFile(String dir) {
        // listFiles gives null when dir is missing or is not a folder, and nothing is deleted
        // then.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete does not remove a folder that
                // still has entries.
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }

    /** The extension of the URL's file name with its dot, e.g. ".png"; "" when there is none. */
    public static String getExtensionNameFromUrl(String url) {
        String name = url.split("\\?")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "deepznms_" + System.currentTimeMillis(), null);
    }

    /** The whole text file; "" when it cannot be read. */
    public static String readTxt(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The whole asset file as text; "" when it cannot be read. */
    public static String readJson(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static void copyFilesFromRaw(Context context, int rawId, String fileName, String destDir) {
        // Creates the target folder; an existing file of that name is overwritten.
        new File(destDir).mkdirs();
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(new File(destDir, fileName))) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes an image resource to destPath as JPEG. */
    public static void copyResourceToPath(Context context, int resId, String destPath) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        try (OutputStream out = new FileOutputStream(destPath)) {
            // Quality 100 is the highest JPEG setting. The output is JPEG whatever destPath's
            // extension says.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveFile(String path, String content, boolean append) {
        // Makes the parent folders so a first write to a new path can open. With append false the
        // old content is replaced.
        new File(path).getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(path, append)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams in 8 KB chunks until read returns -1. Neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
