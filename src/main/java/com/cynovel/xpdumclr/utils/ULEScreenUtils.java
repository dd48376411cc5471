/*
 * Caches the display size once, on the first getInstance call, and hands it out as raw pixels or
 * as density-independent units. Later calls ignore their Context, so the values stay those of the
 * first caller's display until the process ends.
 */
package com.cynovel.xpdumclr.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ULEScreenUtils {
    private static ULEScreenUtils instance;
    private int ule_screenWidth;
    private int ule_screenHeight;
    private float ule_density;
    private int ule_deviceWidth;
    private int ule_deviceHeight;
    
    public static ULEScreenUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ULEScreenUtils.class) {
                if (instance == null) {
                    instance = new ULEScreenUtils(context);
                }
            }
        }
        return instance;
    }
    private ULEScreenUtils(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        
        // getRealMetrics (API 17+) includes the system bars; the older getMetrics gives only the
        // area apps may draw in, which can be smaller.
        if (Build.VERSION.SDK_INT < 17) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        
        ule_screenWidth = outMetrics.widthPixels;
        ule_screenHeight = outMetrics.heightPixels;
        ule_density = outMetrics.density;
    }
    
    /**
     * 获取屏幕宽度
     */
    public int ule_getScreenWidth() {
        return ule_screenWidth;
    }
    
    /**
     * 获取屏幕高度
     */
    public int ule_getScreenHeight() {
        return ule_screenHeight;
    }
    
    public int ule_getDeviceWidth() {
        // Pixels back to dp, rounded: 990 / 2.75 = 360.
        return Math.round(ule_screenWidth / ule_density);
    }
    
    public int  ule_getDeviceHeight() {
        // Same rounding as the width: 2200 px at density 2.75 gives 800.
        return Math.round(ule_screenHeight / ule_density);
    }
}
