/*
 * Opens a URL in an external viewer, or launches an installed app when the url field holds a
 * package name.
 */
package com.cynovel.xpdumclr.operation;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ULEOpenOperation extends ULEOperation {

    public String url;

    @Override
    public void ule_execute() {
        super.ule_execute();

        // A missing url ends the call silently, and only the base success callback has fired.
        if (url == null) {
            return;
        }

        // The prefix test also accepts https; anything else is treated as a package name.
        boolean isHTTP = url.startsWith("http");
        if (isHTTP) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ule_context.startActivity(intent);
        } else {
            PackageInfo packageInfo = null;

            try {
                packageInfo = ule_context.getPackageManager().getPackageInfo(url, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // An uninstalled package throws NameNotFoundException above and leaves packageInfo
            // null, so nothing is started.
            if (packageInfo != null) {
                Intent resolveIntent = ule_context.getPackageManager().getLaunchIntentForPackage(url);
                ule_context.startActivity(resolveIntent);
            }
        }
    }
}
