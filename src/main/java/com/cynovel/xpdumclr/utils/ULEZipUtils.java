/*
 * Moves packed resources to disk. ule_decodeAssetsFile copies an APK asset to targetPath while
 * dropping its first 8 bytes, and ule_decompressFile expands a zip archive into a folder. Both
 * stream in 8 KB chunks and throw on I/O errors, leaving already-written files in place.
 */
package com.cynovel.xpdumclr.utils;

import android.content.Context;

import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ULEZipUtils {

    /**
     * zip压缩包的MAC文件夹路径
     */
    private final static String MAC_IGNORE = "__MACOSX/";

    public static void ule_decodeAssetsFile(Context context, String fileName, String targetPath) throws Exception {
        InputStream inputStream = context.getAssets().open(fileName);
        // The asset name is kept, so an asset in a subfolder lands in the same subfolder under
        // targetPath, which is created when missing.
        File targetFile = new File(targetPath + "/" + fileName);
        if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        OutputStream fileOutputStream = new FileOutputStream(targetFile);

        // 跳过文件开头的8个字节
        byte[] dkey = new byte[8];
        inputStream.read(dkey, 0, dkey.length);

        byte[] buff = new byte[8192];
        int len = 0;
        while ((len = inputStream.read(buff)) != -1) {
            fileOutputStream.write(buff, 0, len);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        inputStream.close();
    }

    /**
     * 执行解压缩
     */
    public static void ule_decompressFile(String zipPath, String targetPath) throws Exception {
        if (TextUtils.isEmpty(targetPath)) {
            return;
        }

        File file = new File(zipPath);
        if(!file.exists()){
            return;
        }

        ZipFile zipFile = new ZipFile(file);
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(file));
        // The trailing separator makes the prefix test below match only paths inside the folder,
        // so a sibling such as /data/out2 does not pass for /data/out.
        String targetCanonicalPath = new File(targetPath).getCanonicalPath() + File.separator;

        ZipEntry zipEntry = null;
        String fileName;
        while ((zipEntry = inZip.getNextEntry()) != null) {
            fileName = zipEntry.getName();
            // Any entry whose name contains __MACOSX/ anywhere is skipped, not only at the root.
            if (fileName != null && fileName.contains(MAC_IGNORE)) {
                continue;
            }

            /**
             * 目录的处理
             */
            String fullFileName = targetPath + File.separator + fileName;
            File unZipFile = new File(fullFileName);
            // 跳过解压到目标目录之外的条目
            if (!unZipFile.getCanonicalPath().startsWith(targetCanonicalPath)) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                unZipFile.mkdirs();
            } else {
                /**
                 * 文件存在的覆盖
                 * 文件不存在的创建
                 */
                if (unZipFile.getParentFile() != null && !unZipFile.getParentFile().exists()) {
                    unZipFile.getParentFile().mkdirs();
                }
                // An existing file is overwritten, and entries are written in archive order.
                OutputStream fileOutputStream = new FileOutputStream(unZipFile);

                /**
                 * 处理文件流
                 */
                byte[] buff = new byte[8192];
                int len = 0;
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                while ((len = inputStream.read(buff)) != -1) {
                    fileOutputStream.write(buff, 0, len);
                }
                fileOutputStream.close();
                inputStream.close();
            }

        }
        inZip.close();
        zipFile.close();
    }


}
