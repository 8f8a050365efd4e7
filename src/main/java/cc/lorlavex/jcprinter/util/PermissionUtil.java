/*
 * Requests the location permissions checked before Bluetooth scanning and reports the outcome to
 * one listener. requestPermissions finds which of fine and coarse location are missing and either
 * answers at once or stores the listener and asks the system. The answer only arrives when the
 * host forwards onRequestPermissionsResult, as JCPrinterModule does, and the stored listener is
 * cleared after one result.
 */
package cc.lorlavex.jcprinter.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Tags this helper's request so onRequestPermissionsResult ignores results for any other
     * request code.
     */
    private static final int PERMISSION_REQ_ID = 39;
    /**
     * Only one pending listener is held; a second request before the first answer replaces it, and
     * the first listener then gets no result.
     */
    private OnPermissionListener mPermissionListener;

    private static PermissionUtil instance = null;
    private PermissionUtil() {}
    /**
     * Lazily created with double-checked locking; all callers share the pending listener kept in
     * this one instance.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        if (activity != null) {
            List<String> permissionList = new ArrayList<>();
            // Only permissions not yet granted are asked for, so if both are already granted the
            // list stays empty.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissionList.size() > 0) {
                mPermissionListener = listener;
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), PERMISSION_REQ_ID);
                return;
            }
        }

        // Reached when nothing is missing or when activity is null; in both cases the listener
        // hears true with an empty message without asking the system.
        if (listener != null) {
            listener.onCompleted(true, "");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android sends when the request is cancelled, produces
        // no callback and leaves the listener stored.
        if (requestCode == PERMISSION_REQ_ID && grantResults != null && grantResults.length > 0) {
            // The listener hears one result only and is not kept after it.
            OnPermissionListener listener = mPermissionListener;
            mPermissionListener = null;
            // The first denied permission decides the outcome and its message; granting fine but
            // denying coarse location gives false with the location message.
            for (int idx = 0; idx < grantResults.length; idx++) {
                if (grantResults[idx] != PackageManager.PERMISSION_GRANTED) {
                    if (listener != null) {
                        listener.onCompleted(false, getPermissionMsg(permissions[idx]));
                    }
                    return;
                }
            }
            if (listener != null) {
                listener.onCompleted(true, "");
            }
        }
    }

    /**
     * Fine and coarse location share one message; a permission not listed gives an empty string.
     */
    private String getPermissionMsg(String permission) {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "定位权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.BLUETOOTH)) {
            return "蓝牙权限被禁止啦！";
        }
        return "";
    }

    /**
     * 权限监听器
     */
    public interface OnPermissionListener {
        /**
         * isGranted is true only when every requested permission was granted or none needed
         * asking, and message is then empty.
         */
        void onCompleted(boolean isGranted, String message);
    }
}
