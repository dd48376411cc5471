/*
 * Deletes the update/games folder under the app's internal files directory, after the base success
 * callback fires.
 */
package com.cynovel.xpdumclr.operation;

import com.cynovel.xpdumclr.utils.ULEFileUtils;

public class ULECacheOperation extends ULEOperation {
    @Override
    public void ule_execute() {
        super.ule_execute();

        String path = ule_context.getFilesDir().getAbsolutePath() + "/update/games/";

        ULEFileUtils.ule_delete(path);
    }
}
