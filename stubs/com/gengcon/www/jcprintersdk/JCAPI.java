/*
 * Stand-in for the label printer SDK (the printer is a device). It keeps what the printer would:
 * the connection, the settings and the pages of the job, and answers through Callback and
 * PrintCallback. Barcode and QR bitmaps are computed for real with zxing.
 *
 * - openPrinterByAddress connects to any valid Bluetooth address given an Application: it answers
 *   0 and calls onConnectSuccess(address, 0); else it answers -1. isConnection is 0 while
 *   connected, -1 otherwise; close disconnects and calls onDisConnect.
 * - Settings start as density 3, speed 3, label type 1, mode 1, language 0, auto shut-down 0,
 *   electricity 4, multiple 8, type 1, sn "", no RFID blind zone; each setter stores its value
 *   and answers 0, setPrinterReset restores them.
 * - A job: startJob opens it; the draw calls between startPage and endPage are that page's
 *   elements ({name, arguments...}; a null bitmap is not drawn). commitJob prints the ended pages
 *   on a connected printer with onPrintProgress(pages printed so far) and onPrintPageCompleted for
 *   each; without a connection it answers onAbnormalResponse(-1). endJob answers whether pages were
 *   printed and closes the job; cancelJob drops it.
 * - Barcode types known to checkBarcodeContent and drawBarCode: 0 CODE_128, 1 CODE_39,
 *   2 CODE_93, 3 EAN_8, 4 EAN_13, 5 UPC_A, 6 UPC_E, 7 ITF, 8 CODABAR. createBarCode draws CODE_128
 *   bars in a bitmap xMultiplier wide (wider where the code needs it) and yMultiplier high, turned
 *   by rotation degrees; no text is drawn under the bars. createEmptyDataBarCode draws
 *   backgroundText while text is empty.
 */
package com.gengcon.www.jcprintersdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.gengcon.www.jcprintersdk.callback.Callback;
import com.gengcon.www.jcprintersdk.callback.PrintCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

public class JCAPI {

    private static final BarcodeFormat[] BARCODE_TYPES = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR};

    private static JCAPI instance;

    private Callback mCallback;
    private String mAddress;

    private int mDensity, mSpeed, mLabelType, mMode, mLanguage, mShutdownTime;

    private List<List<Object[]>> mJobPages;
    private List<Object[]> mPage;
    private final List<List<Object[]>> mPrintedPages = new ArrayList<>();

    private JCAPI() {
        setPrinterReset();
    }

    public static synchronized JCAPI getInstance(Callback callback) {
        if (instance == null) {
            instance = new JCAPI();
        }
        instance.mCallback = callback;
        return instance;
    }

    public int openPrinterByAddress(Application application, String address, int timeout) {
        if (application == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return -1;
        }
        mAddress = address;
        mCallback.onConnectSuccess(address, 0);
        return 0;
    }

    public int isConnection() {
        return mAddress != null ? 0 : -1;
    }

    public void close() {
        if (mAddress != null) {
            mAddress = null;
            mCallback.onDisConnect();
        }
    }

    public int getPrinterDensity() {
        return mDensity;
    }

    public int setPrinterDensity(int density) {
        mDensity = density;
        return 0;
    }

    public int getPrinterSpeed() {
        return mSpeed;
    }

    public int setPrinterSpeed(int speed) {
        mSpeed = speed;
        return 0;
    }

    public int getLabelType() {
        return mLabelType;
    }

    public int setLabelType(int labelType) {
        mLabelType = labelType;
        return 0;
    }

    public int getPrinterMode() {
        return mMode;
    }

    public int setPrinterMode(int mode) {
        mMode = mode;
        return 0;
    }

    public int getPrinterLanguage() {
        return mLanguage;
    }

    public int setPrintLanguage(int language) {
        mLanguage = language;
        return 0;
    }

    public int getAutoShutDownTime() {
        return mShutdownTime;
    }

    public int setPrinterAutoShutdownTime(int shutdownTime) {
        mShutdownTime = shutdownTime;
        return 0;
    }

    public int setPositioningCalibration(int labelHeight) {
        return 0;
    }

    public int setPrinterReset() {
        mDensity = 3;
        mSpeed = 3;
        mLabelType = 1;
        mMode = 1;
        mLanguage = 0;
        mShutdownTime = 0;
        return 0;
    }

    public int getPrinterElectricity() {
        return 4;
    }

    public int getMultiple() {
        return 8;
    }

    public int getPrinterType() {
        return 1;
    }

    public String getPrinterSn() {
        return "";
    }

    public boolean isHasRFIDBlindZone() {
        return false;
    }

    public String getPrinterBluetoothAddress() {
        return mAddress;
    }

    /**
     * The stand-in prints each committed page once, whatever the quantity.
     */
    public void setTotalQuantityOfPrints(int totalQuantity) {
    }

    public void startJob(double labelWidth, double labelHeight, int numberSets, double numberCopies,
                         double verticalDistance, double horizontalDistance, double offsetDistance) {
        mJobPages = new ArrayList<>();
        mPrintedPages.clear();
    }

    public void startPage() {
        mPage = new ArrayList<>();
    }

    public void endPage() {
        if (mJobPages != null && mPage != null) {
            mJobPages.add(mPage);
        }
        mPage = null;
    }

    public void commitJob(int density, int speed, int labelType, PrintCallback callback) {
        if (mAddress == null) {
            callback.onAbnormalResponse(-1);
            return;
        }
        if (mJobPages != null) {
            for (List<Object[]> page : mJobPages) {
                mPrintedPages.add(page);
                callback.onPrintProgress(mPrintedPages.size());
                callback.onPrintPageCompleted();
            }
            mJobPages.clear();
        }
    }

    public boolean endJob() {
        boolean printed = mAddress != null && !mPrintedPages.isEmpty();
        mJobPages = null;
        mPage = null;
        return printed;
    }

    public void cancelJob() {
        mJobPages = null;
        mPage = null;
    }

    /**
     * The pages printed by the last job, each a list of its elements.
     */
    public List<List<Object[]>> getPrintedPages() {
        return mPrintedPages;
    }

    private void draw(Object... element) {
        if (mPage != null) {
            mPage.add(element);
        }
    }

    public void drawText(String text, double x, double y, double width, double height, double rotation, double align,
                         float fontSize, byte scale, int orientation, int blackOrWhite, boolean bold, String fontId) {
        draw("drawText", text, x, y, width, height, rotation, align, fontSize, scale, orientation, blackOrWhite, bold, fontId);
    }

    public void drawBarCode(String text, int type, double x, double y, double width, double height, double barHeight,
                            double fontHeight, int position, int orientation) {
        draw("drawBarCode", text, type, x, y, width, height, barHeight, fontHeight, position, orientation);
    }

    public void drawQrCode(String text, double x, double y, double height, int space) {
        draw("drawQrCode", text, x, y, height, space);
    }

    public void drawLine(double x, double y, double width, double height, double lineHeight, int whiteOrBlack) {
        draw("drawLine", x, y, width, height, lineHeight, whiteOrBlack);
    }

    public void drawLine(double x, double y, double radians, double angle, double width, double height, double lineMax,
                         int whiteOrBlack, boolean dashline) {
        draw("drawLine", x, y, radians, angle, width, height, lineMax, whiteOrBlack, dashline);
    }

    public void drawRectangle(double x, double y, double width, double height, double rectHeight, int lineSpace, int whiteOrBlack) {
        draw("drawRectangle", x, y, width, height, rectHeight, lineSpace, whiteOrBlack);
    }

    public void drawRectangle(double x, double y, double width, double height, double rectWidth, double rectHeight,
                              double lineMax, int lineSpace, int whiteOrBlack) {
        draw("drawRectangle", x, y, width, height, rectWidth, rectHeight, lineMax, lineSpace, whiteOrBlack);
    }

    public void drawRoundRect(double x, double y, double width, double height, double radius, double rectHeight,
                              int lineSpace, int whiteOrBlack) {
        draw("drawRoundRect", x, y, width, height, radius, rectHeight, lineSpace, whiteOrBlack);
    }

    public void drawRoundRect(double x, double y, double width, double height, double radius, double rectWidth,
                              double rectHeight, double lineMax, int lineSpace, int whiteOrBlack) {
        draw("drawRoundRect", x, y, width, height, radius, rectWidth, rectHeight, lineMax, lineSpace, whiteOrBlack);
    }

    public void drawCircle(double x, double y, double radius, double circleHeight, int whiteOrBlack) {
        draw("drawCircle", x, y, radius, circleHeight, whiteOrBlack);
    }

    public void drawCircle(double x, double y, double radius, double circleHeight, double rectWidth, double rectHeight,
                           int whiteOrBlack) {
        draw("drawCircle", x, y, radius, circleHeight, rectWidth, rectHeight, whiteOrBlack);
    }

    public void drawOval(double x, double y, double width, double height, double rectHeight, int lineSpace, int whiteOrBlack) {
        draw("drawOval", x, y, width, height, rectHeight, lineSpace, whiteOrBlack);
    }

    public void drawOval(double x, double y, double width, double height, double rectWidth, double rectHeight,
                         double lineMax, int lineSpace, int whiteOrBlack) {
        draw("drawOval", x, y, width, height, rectWidth, rectHeight, lineMax, lineSpace, whiteOrBlack);
    }

    public void drawBitmap(Bitmap bitmap, double x, double y, double maxWidth, double maxHeight, int whiteOrBlack) {
        if (bitmap != null) {
            draw("drawBitmap", bitmap, x, y, maxWidth, maxHeight, whiteOrBlack);
        }
    }

    public int checkBarcodeContent(String content, int type) {
        if (type < 0 || type >= BARCODE_TYPES.length) {
            return -1;
        }
        return encode(content, BARCODE_TYPES[type], 1, 1) != null ? 0 : -1;
    }

    public static Bitmap createQrCode(String text, int size) {
        return encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    public static Bitmap createBarCode(String text, int rotation, int fontSize, int xMultiplier, int yMultiplier,
                                       int narrowWidth, int wideWidth) {
        Bitmap bitmap = encode(text, BarcodeFormat.CODE_128, xMultiplier, yMultiplier);
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap createEmptyDataBarCode(String text, String backgroundText, int rotation, int textLen,
                                        int xMultiplier, int yMultiplier, int narrowWidth, int wideWidth) {
        return createBarCode(TextUtils.isEmpty(text) ? backgroundText : text, rotation, 0, xMultiplier, yMultiplier,
                narrowWidth, wideWidth);
    }

    /**
     * The code as a black and white bitmap, or null when the text cannot be encoded so.
     */
    private static Bitmap encode(String text, BarcodeFormat format, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, format, width, height);
        } catch (Exception e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
