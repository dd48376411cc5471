/*
 * Supplies device details read straight from Build and the default Locale, plus a device
 * identifier that persists across calls. ule_getDeviceId looks for a saved id first in private
 * SharedPreferences, then in a hidden file under external storage, or under the app's files
 * directory when external storage is not mounted. Only when both give an empty string does it hash
 * ANDROID_ID joined with Build.SERIAL into an MD5 hex string and save it to both places. Later
 * calls then get the same value, and the file copy still holds it when the preference store has
 * been cleared.
 */
package com.cynovel.xpdumclr.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class ULEDevice {

    public static String ule_getIMEI(Context context) {
        return null;
    }

    public static String ule_getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String ule_getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String ule_getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String ule_getSystemDevice() {
        return Build.DEVICE;
    }

    public static String ule_getDeviceBrand() {
        return Build.BRAND;
    }
    public static String ule_getDeviceBoard(){
        return Build.BOARD;
    }
    public static String ule_getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Name of the private preference file and the key inside it that cache the id; the two
     * constants after them give the directory path, relative to the storage root, and the hidden
     * file name of the second copy.
     */
    private static final String ULEPREFERENCE_FILE_KEY = "com.pagoda.piercingeye.shared_preferences";
    private static final String ULEDEVICE_ID = "deviceId";
    private static final String ULEDEVICES_DIR = "aray/cache/devices";
    private static final String ULEDEVICES_FILE_NAME = ".DEVICES";

    /**
     * Returns the saved id when one exists, otherwise derives and saves a new one. An empty string
     * comes back only when MD5 is unavailable; in that case nothing is saved, so the next call
     * tries again.
     */
    public static String ule_getDeviceId(Context context) {

        String deviceId = ule_readDeviceID(context);
        if (deviceId.isEmpty()) {
            String data = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + Build.SERIAL;
            try {
                deviceId = ule_toMD5(data);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                deviceId = "";
            }
            if (!deviceId.isEmpty()) {
                ule_saveDeviceId(context, deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Writes the preference first with commit, which blocks until it is stored, then replaces the
     * file content with the id. File errors are only printed, so the preference copy can exist
     * without the file copy.
     */
    private static void ule_saveDeviceId(Context context, String deviceId) {
        SharedPreferences preferences = context.getSharedPreferences(ULEPREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ULEDEVICE_ID, deviceId);
        editor.commit();
        File deviceFile = ule_getDevicesFile(context);
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any earlier file content.
            fos = new FileOutputStream(deviceFile);
            Writer out = new OutputStreamWriter(fos, "UTF-8");
            out.write(deviceId);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The preference value wins, and the file is read only when the preference is empty. A missing
     * or unreadable file raises an IOException, which becomes an empty result, so the caller
     * treats it as no id.
     */
    private static String ule_readDeviceID(Context context) {
        String deviceId;
        SharedPreferences preferences = context.getSharedPreferences(ULEPREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        deviceId = preferences.getString(ULEDEVICE_ID, "");
        if (deviceId.isEmpty()) {
            File deviceFile = ule_getDevicesFile(context);
            StringBuffer buffer = new StringBuffer();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(deviceFile);
                InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                Reader in = new BufferedReader(isr);
                int k = 0;
                // Reads one char at a time until end of stream, so everything in the file,
                // including any trailing newline, becomes the id.
                while ((k = in.read()) > -1) {
                    buffer.append((char) k);
                }
                in.close();
                deviceId = buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
                deviceId = "";
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return deviceId;

    }

    /**
     * Picks external storage when its state is MEDIA_MOUNTED and app-private storage otherwise,
     * creating the directory chain when absent. The mkdirs result is not checked, so a failure
     * only shows up later as an IOException when the file is opened.
     */
    private static File ule_getDevicesFile(Context context) {
        File deviceFile;
        // 获取缓存文件存放的根目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //缓存路径为 /storage/sdcard/aray/cache/devices/.DEVICES
            File devicesDir = new File(Environment.getExternalStorageDirectory(), ULEDEVICES_DIR);
            if(!devicesDir.exists()){
                devicesDir.mkdirs();
            }
            deviceFile = new File(devicesDir,ULEDEVICES_FILE_NAME);

        } else {
            //缓存路径为 /data/data/package/aray/cache/devices/.DEVICES
            File devicesDir = new File(context.getFilesDir(), ULEDEVICES_DIR);
            if(!devicesDir.exists()){
                devicesDir.mkdirs();
            }
            deviceFile = new File(devicesDir,ULEDEVICES_FILE_NAME);

        }
        return deviceFile;
    }

    /**
     * Hashes the platform default-charset bytes of the text and returns lowercase hex, two digits
     * per byte, so the result is always 32 chars long.
     */
    private static String ule_toMD5(String plainText) throws NoSuchAlgorithmException {
        String result = "";
        //获取md5加密对象
        MessageDigest instance = MessageDigest.getInstance("MD5");

        //对字符串加密，返回字节数组
        byte[] digest = instance.digest(plainText.getBytes());

        for (byte b : digest) {
            //获取字节的扩展字符串,int类型占四个字节
            String hexString = Integer.toHexString(b & 0xff);
            //补位
            if (hexString.length() < 2) {
                //<2,则补0
                hexString = "0" + hexString;
            }
            result += hexString;
        }
        return result;
    }


}
