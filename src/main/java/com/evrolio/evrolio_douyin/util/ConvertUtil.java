/*
 * Static helpers that convert between a fastjson JSONObject and an Android Bundle and decode an
 * image path or Base64 string into a Bitmap; they keep no state.
 */
package com.evrolio.evrolio_douyin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

public class ConvertUtil {
    //JSONObject 转 Bundle
    public static Bundle convertToBundle(JSONObject object) {
        Bundle result = new Bundle();
        // A null object gives an empty Bundle rather than null.
        if(object != null) {
            for (String key : object.keySet()) {
                Object value = object.get(key);
                // Only boxed primitives and strings are copied; nested objects, arrays and null
                // values are skipped, so a round trip through convertBundle can lose keys.
                if (value instanceof Boolean) {
                    result.putBoolean(key, object.getBooleanValue(key));
                } else if (value instanceof Byte) {
                    result.putByte(key, object.getByteValue(key));
                } else if (value instanceof Short) {
                    result.putShort(key, object.getShortValue(key));
                } else if (value instanceof Integer) {
                    result.putInt(key, object.getIntValue(key));
                } else if (value instanceof Long) {
                    result.putLong(key, object.getLongValue(key));
                } else if (value instanceof Float) {
                    result.putFloat(key, object.getFloatValue(key));
                } else if (value instanceof Double) {
                    result.putDouble(key, object.getDoubleValue(key));
                } else if (value instanceof String) {
                    result.putString(key, object.getString(key));
                }
                //其他数据类型不做处理
            }
        }
        return result;
    }

    //Bundle 转 JSONObject
    public static JSONObject convertBundle(Bundle bundle) {
        JSONObject result = new JSONObject();
        if(bundle != null) {
            for(String key : bundle.keySet()){
                // Values are put as they are, so every Bundle entry, whatever its type, ends up in
                // the JSON object.
                result.put(key, bundle.get(key));
            }
        }

        return result;
    }

    //图片路径或 Base64 转 Bitmap
    public static Bitmap convertToBitmap(String fileOrBase64) {
        if(TextUtils.isEmpty(fileOrBase64))
            return null;

        String lowerCaseStr = fileOrBase64.toLowerCase();
        // Lower-casing makes the extension check case-insensitive, so "A.JPG" is read as a file;
        // any other string is treated as Base64.
        if (lowerCaseStr.endsWith(".png") || lowerCaseStr.endsWith(".jpg") || lowerCaseStr.endsWith(".jpeg")) {
            // decodeFile gives null when the file is missing or is not a decodable image.
            return BitmapFactory.decodeFile(fileOrBase64);
        }

        // Base64.decode throws IllegalArgumentException on malformed input, and this method does
        // not catch it.
        byte[] bitmapArray = Base64.decode(fileOrBase64, Base64.DEFAULT);
        return  BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    //Bitmap 转 Base64
    public static String convertBitmap(Bitmap bitmap) {
        return null;
    }

}
