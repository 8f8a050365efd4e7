/*
 * Converts between fastjson JSONObject and Android Bundle, and between Bitmap and Base64 or file
 * input, for data crossing the uni-app bridge. Images to draw come in through convertToBitmap, and
 * generated barcode and QR images go out through convertBitmap.
 */
package cc.lorlavex.jcprinter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Set;

public class ConvertUtil {

    /**
     * Only boolean, byte, short, int, long, float, double and String values are copied; any other
     * value, including nested objects, arrays and null, is skipped, so {"a":1,"b":"x","c":[1]}
     * with 1 held as an Integer yields a Bundle with int a and String b only.
     */
    public static Bundle convertToBundle(JSONObject jsonObject ){
        final Bundle bundle = new Bundle();
        if (jsonObject != null) {
            Set<String> set = jsonObject.keySet();
            for (String key:
                 set) {
                Object object = jsonObject.get(key);
                if(object instanceof Boolean){
                    bundle.putBoolean(key, jsonObject.getBooleanValue(key));
                }else if(object instanceof Byte){
                    bundle.putByte(key, (jsonObject.getByteValue(key)));
                }else if(object instanceof Short){
                    bundle.putShort(key, jsonObject.getShortValue(key));
                }else if(object instanceof Integer){
                    bundle.putInt(key, jsonObject.getIntValue(key));
                }else if(object instanceof Long){
                    bundle.putLong(key, jsonObject.getLongValue(key));
                }else if(object instanceof Float){
                    bundle.putFloat(key, jsonObject.getFloatValue(key));
                }else if(object instanceof Double){
                    bundle.putDouble(key, jsonObject.getDoubleValue(key));
                }else if(object instanceof String){
                    bundle.putString(key, jsonObject.getString(key));
                }
            }
        }
        return bundle;
    }

    /**
     * Copies every Bundle entry as it is, with no type filtering, so it is not an exact inverse of
     * convertToBundle.
     */
    public static JSONObject convertBundle(Bundle bundle){
        final JSONObject jsonObject = new JSONObject();
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            for (String key:
                    set) {
                jsonObject.put(key, bundle.get(key));
            }
        }
        return jsonObject;
    }

    public static Bitmap convertToBitmap(String fileOrBase64) {
        if (TextUtils.isEmpty(fileOrBase64)) return null;
        String lowerCaseStr = fileOrBase64.toLowerCase();
        // A case-insensitive suffix check picks the path: "label.PNG" is read as a file, while
        // anything else is decoded as Base64, where invalid input makes Base64.decode throw
        // IllegalArgumentException.
        if (lowerCaseStr.endsWith(".png") || lowerCaseStr.endsWith(".jpg") || lowerCaseStr.endsWith(".jpeg")) {
            return BitmapFactory.decodeFile(fileOrBase64);
        } else {
            byte[] bitmapByte = Base64.decode(fileOrBase64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
        }
    }

    // Encodes the bitmap as a Base64 PNG string
    public static String convertBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; NO_WRAP keeps the output on one
        // line with no newline characters.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
