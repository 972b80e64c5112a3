/*
 * Builds a black-and-white QR code Bitmap, about 150 by 150 pixels, for the music server's URL
 * with the device id appended as a query parameter. It returns null when ZXing cannot encode the
 * text.
 */
package com.sylanor.musicplayer.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** The WeChat QR code of the settings page: a link on the music server that binds this device. */
public class wechartUtil {
    public Bitmap getmBitmap() {
        String content = Preferences.getMusicServer() + "/wechat?deviceid=" + Preferences.getAuthkey();
        try {
            // Width and height are read back from the matrix rather than assumed to be 150,
            // because the encoder returns a larger matrix when the code needs more modules than
            // fit.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 150, 150);
            int width = matrix.getWidth(), height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Fills the pixels row by row: in a 150-wide matrix, x = 3, y = 2 lands at
                    // index 2 * 150 + 3 = 303.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
