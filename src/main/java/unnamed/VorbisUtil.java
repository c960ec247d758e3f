/*
 * Builds the QR bitmap on first request and caches it in a static field, so later calls return the
 * same bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** The donation QR code, drawn once from the donation page's address. */
public final class VorbisUtil {
    public static final String DONATION_URL = "https://quarerix.example/donar";
    public static Bitmap qrBitmap;

    public static Bitmap getQrBitmap() {
        if (qrBitmap != null) return qrBitmap;
        try {
            // Encodes at 400 by 400. Each matrix cell is painted as one black or white pixel in an
            // RGB_565 bitmap of the matrix's size.
            BitMatrix m = new QRCodeWriter().encode(DONATION_URL, BarcodeFormat.QR_CODE, 400, 400);
            Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            return qrBitmap = b;
        } catch (WriterException e) {
            // When encoding fails, null is returned and nothing is cached, so the next call tries
            // again.
            return null;
        }
    }
}
