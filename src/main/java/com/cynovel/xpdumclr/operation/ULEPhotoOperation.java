/*
 * Runs a game request on the hosting Activity. The identifier openAlbum starts the system image
 * picker for a result, so the picked image returns through that Activity's result callback. Any
 * other identifier copies the image at the path in file into the public Pictures folder on the UI
 * thread and reports the outcome in a toast.
 */
package com.cynovel.xpdumclr.operation;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.cynovel.xpdumclr.app.ULEConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * saveImage copies the image into the public Pictures folder; openAlbum opens the system picker.
 */
public class ULEPhotoOperation extends ULEOperation {
    private static String TAG = "ULEPhotoOperation";

    /**
     * Absolute path of the image to save; null makes the save report failure.
     */
    public String file;

    @Override
    public void ule_execute() {
        super.ule_execute();

        // ule_context must be an Activity here; the cast throws otherwise.
        final Activity activity = (Activity) ule_context;
        if ("openAlbum".equals(ule_identifier)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, ULEConstants.ULEACTIVITY_CODE_OPEN_ALBUM);
            return;
        }
        // The copy and the toast both run inside this runnable, because a Toast has to be shown
        // from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = ule_saveImage() ? "保存成功！" : "保存失败！";
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean ule_saveImage() {
        if (file == null) {
            return false;
        }
        File source = new File(file);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Keeps the source file name, so saving shot.png twice overwrites Pictures/shot.png.
        File target = new File(pictures, source.getName());
        try {
            pictures.mkdirs();
            InputStream inputStream = new FileInputStream(source);
            OutputStream outputStream = new FileOutputStream(target);
            byte[] buff = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // Any failure, such as a missing source file or no write access, reports failure and
            // skips the media scan.
            return false;
        }
        // 通知相册扫描新图片
        MediaScannerConnection.scanFile(ule_context, new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }
}
