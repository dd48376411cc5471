/*
 * Static helpers that ask ConnectivityManager and TelephonyManager what network the device uses.
 * ule_getNetworkType turns the answer into a ULENetworkType label, while the boolean checks each
 * test one kind of link. From API 23 they read the NetworkCapabilities of the active network.
 * Below API 23 they use the older NetworkInfo calls, whose rules differ slightly per method as
 * noted there.
 */
package com.cynovel.xpdumclr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class ULENetUtils {
    
    /**
     * 网络类型
     */
    public enum ULENetworkType
    {
        NONE(0, "NONE"), WIFI(1, "WIFI"), G2(2, "2G"), G3(3, "3G"), G4(4, "4G"),WWAN(5, "WWAN");
        public final int code;
        private final String value;
    
        ULENetworkType(int code, String value)
        {
            this.code = code;
            this.value = value;
        }
    
        @Override
        public String toString()
        {
            return this.value;
        }
    }
    
    /**
     * 获取当前网络类型
     */
    public static String ule_getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return ULENetworkType.NONE.toString();
        }
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable())
        {
            return ULENetworkType.NONE.toString();
        }
        // When the capabilities exist but show no Wi-Fi, control falls through to the telephony
        // switch.
        if (android.os.Build.VERSION.SDK_INT>=23){
            // api23才有的新特性，才可以使用下面API判断wifi是否连接上
            Network nw = cm.getActiveNetwork();
            // getNetworkCapabilities returns null for a network that has just gone away.
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(nw);
            if (networkCapabilities == null) {
                return ULENetworkType.NONE.toString();
            }
            // 判断wifi是否连接上
            boolean isWifi= networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            if(isWifi){
                return ULENetworkType.WIFI.toString();
            }
        }else {
            // 获取wifi网络的连接状态
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State wifi = wifiInfo.getState();
                if (null != wifi && (NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTING == wifi)) {
                    return ULENetworkType.WIFI.toString();
                }
            }
        }
    
        // Reached for every available active network that is not Wi-Fi.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType())
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            return ULENetworkType.G2.toString();
            
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            return ULENetworkType.G3.toString();
            
            case TelephonyManager.NETWORK_TYPE_LTE:
            return ULENetworkType.G4.toString();
            // Any radio type not listed above, such as an unknown or newer type, is reported as
            // WWAN.
            default:
            return ULENetworkType.WWAN.toString();
        }
    }
    
    /**
     * 检测网络是否有效可用
     */
    public static boolean ule_isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null &&info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 判断是否通过wifi或以太网连接
     */
    public static synchronized boolean ule_isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isValid = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    // Null capabilities, as for a network that has just gone away, give false.
                    return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                } else {
                    int netType = activeNetInfo.getType();
                    if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_ETHERNET) {
                        isValid = activeNetInfo.isConnected();
                    }
                }
            }
        }
        return isValid;
    }
    
    
    /**
     * Checks if WWAN is connected.<br/>
     * This method need permission : android.permission.ACCESS_NETWORK_STATE<br>
     * 可以用来判断3G<br>
     * Return true if WWAN is connected, false otherwise.<br>
     */
    public static boolean ule_isWWANConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else {
                NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (activeNetInfo != null) {
                    return activeNetInfo.isConnected();
                }
            }
        }
        return false;
    }
    
    /**
     * Same pattern for the Bluetooth transport, except that below API 23 a network that is only
     * connecting already returns true.
     */
    public static boolean ule_isBlueToothConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            } else {
                NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
                if (activeNetInfo != null) {
                    return activeNetInfo.isConnectedOrConnecting();
                }
            }
        }
        return false;
    }
    
    /**
     * Same as the Bluetooth check but for the VPN transport, including that connecting counts
     * below API 23.
     */
    public static boolean ule_isVPNConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } else {
                NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (activeNetInfo != null) {
                    return activeNetInfo.isConnectedOrConnecting();
                }
            }
        }
        return false;
    }
}
