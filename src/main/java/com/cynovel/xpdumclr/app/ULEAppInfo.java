/*
 * Holds the app-wide uid, token and launch link in one shared, lazily created instance and saves
 * it to the default SharedPreferences. The object is stored as a Java-serialized, URL-encoded
 * string under the key from serializeName. ule_store serializes the whole object with serialize
 * and commits it. ule_restore reads the string back and deserializes a separate copy through
 * ule_deSerialize, then copies that copy's non-empty public fields onto this instance with
 * ule_setObjectFields, so callers keep using the same object. Restore does nothing when the
 * context is null or when no value, or an empty one, is stored.
 */
package com.cynovel.xpdumclr.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;

/*
 * 单例
 * 使用ULEAppInfo.getInstance().ule_restore(this);
 * ULEAppInfo.getInstance().ule_store(this);
 * */
public class ULEAppInfo implements Serializable {
    private static final String TAG = "AppInfo";
    /**
     * Restore copies these public fields back; an empty string counts as unset, so a stored empty
     * value never overwrites the current one.
     */
    public String uid = "";
    public String token = "";
    public String launchUrl = "";//启动页传递过来的链接

    /**
     * The nested holder class defers creating the instance until getInstance first reads it, and
     * class initialization yields a single instance per class loader.
     */
    private static class ULEAppInfoInstance {
        private static final ULEAppInfo instance = new ULEAppInfo();
    }
    //获取单例对象
    public static ULEAppInfo getInstance() {
        return ULEAppInfoInstance.instance;
    }

    /**
     * Preference key used by both ule_store and ule_restore, so the two must agree on it for a
     * restore to find the saved data.
     */
    public String serializeName() {
        return "app_info";
    }

    /**
     * Copies each public field of obj onto this instance by reflection, skipping values that
     * ule_isFieldValueEmpty calls empty. For example, a restored token of "" leaves the current
     * token unchanged. A failure on one field is logged and the loop goes on to the next field.
     */
    public void ule_setObjectFields(ULEAppInfo obj) {
        Class<?> clazz = this.getClass();
        Field[] fields = clazz.getFields();
        for (Field field : fields){
            if(field.getName().equals("TAG")){
                continue;
            }
            try{
                Object value = field.get(obj);
                if(ule_isFieldValueEmpty(value) == false){
                    field.set(this,value);
                }
            }catch (Exception e){
                Log.e(TAG, "has not field:" + e.getMessage());
            }
        }
    }

    public void ule_store(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences userInfo = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = userInfo.edit();
        try {
            // If serialization throws, nothing is put or committed, so the previously stored value
            // stays.
            String value = serialize();
            editor.putString(serializeName(), value);
            // commit writes synchronously on the calling thread.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ule_restore(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(ctx);
        String mem = data.getString(serializeName(), null);
        if (mem == null || mem.isEmpty()) {
            return ;
        }
        try {
            // The cast expects a ULEAppInfo; a wrong type or corrupt data throws, is caught below,
            // and leaves every field as it was.
            ULEAppInfo obj = (ULEAppInfo) ule_deSerialize(mem);
            ule_setObjectFields(obj);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, an Integer of zero or less, an empty String and an empty Collection count as empty; a
     * value of any other type counts as non-empty.
     */
    private Boolean ule_isFieldValueEmpty(Object value){
        if(value == null){
            return true;
        }else if(value instanceof Integer){
            return !((Integer) value > 0);
        }if(value instanceof String){
            return ((String) value).isEmpty();
        }if(value instanceof Collection){
            return ((Collection) value).isEmpty();
        }
        return false;
    }

    /**
     * Reverses serialize: URL-decode back to the ISO-8859-1 string, turn each char back into one
     * byte, then read the object from those bytes.
     */
    private Object ule_deSerialize(String str) throws IOException, ClassNotFoundException {
        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        Object obj = objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return obj;
    }

    private String serialize() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(this);
        // ISO-8859-1 maps every byte to exactly one char, so the binary stream becomes a string
        // without loss; URL encoding then turns it into plain text that fits in a preference
        // string.
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();
        Log.d("serial", "serialize str =" + serStr);
        return serStr;
    }
}
