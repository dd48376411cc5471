/*
 * Deletes a file or a whole directory tree depth first, without checking whether each delete
 * succeeds.
 */
package com.cynovel.xpdumclr.utils;

import java.io.File;

public class ULEFileUtils {

    /**
     * 删除文件，或目录及其中的全部内容
     */
    public static void ule_delete(String path) {
        ule_delete(new File(path));
    }

    private static void ule_delete(File file) {
        // null for a plain file or a missing path, which ends the recursion. Children go first
        // because a directory that still has entries cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ule_delete(child);
            }
        }
        file.delete();
    }
}
