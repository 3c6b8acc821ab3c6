/*
 * Sends raw ESC/POS bytes to a Bluetooth thermal printer. setStream finds and connects the printer
 * once and keeps the socket and stream in fields. Every print method then goes through write,
 * which does nothing while no stream is open and drops the connection on the first write error.
 * The bitmap helpers drawText, ChangeBitmapHeight and PhotoWhiteSpace only prepare pictures for
 * PrintPhoto and need no connection. Call setStream before printing and setStreamflush after it.
 */
package com.bribero.pakistan.ffa.printer.thermal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.bribero.pakistan.ffa.ffa.GlobalInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * ESC/POS thermal printer over Bluetooth SPP. The printer is the bonded device whose name is saved
 * under the "SETPRINTER" preference; setStream() connects to it and keeps the connection for the
 * following print calls. Nothing touches a Context until setStream() is called.
 */
public class BluetoothPrinter {
    /**
     * The service UUID passed to createRfcommSocketToServiceRecord when connecting.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The control bytes that start ESC/POS commands and feed one line.
     */
    private static final byte ESC = 0x1B, GS = 0x1D, LF = 0x0A;
    /**
     * socket and stream are set together in setStream and cleared together in close, so stream is
     * non-null only while a socket is held.
     */
    private BluetoothSocket socket;
    private OutputStream stream;

    /**
     * True when a connection to the chosen printer is open (already, or newly made).
     */
    public boolean setStream() {
        // Reuses a live connection. Anything else is closed first, so a dead socket is never
        // reused.
        if (socket != null && socket.isConnected() && stream != null)
            return true;
        close();
        try {
            String name = GlobalInstance.getInstance().getPreferences("SETPRINTER");
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Returns false when no printer was chosen, or when Bluetooth is missing or switched
            // off.
            if (name == null || adapter == null || !adapter.isEnabled())
                return false;
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // The printer is matched by its exact bonded name. If two bonded devices share
                // that name, the first one found wins.
                if (name.equals(device.getName())) {
                    // A running discovery slows down connecting, so it is stopped first.
                    adapter.cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect() blocks until the printer answers or the attempt fails, so
                    // setStream should be called off the main thread.
                    socket.connect();
                    stream = socket.getOutputStream();
                    return true;
                }
            }
        } catch (IOException | SecurityException e) {
            // After a failed connect or a missing Bluetooth permission, no half-open socket is
            // kept and the method returns false.
            e.printStackTrace();
            close();
        }
        // Also reached when no bonded device has the saved name.
        return false;
    }

    private void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are cleared even when closing failed, so the next setStream always starts
        // fresh.
        socket = null;
        stream = null;
    }

    private void write(byte[] bytes) {
        // Output is silently dropped while unconnected, so printing without a successful setStream
        // prints nothing and raises no error.
        if (stream == null)
            return;
        try {
            stream.write(bytes);
        } catch (IOException e) {
            // The printer went away: the next setStream() connects again.
            e.printStackTrace();
            close();
        }
    }

    /**
     * Prints one line of text. size: 0 normal, 1 bold, 2 bold double height, 3 bold double height
     * and width; align: 0 left, 1 centre, 2 right.
     */
    public void PrintCustom(String msg, int size, int align) {
        // ESC ! mode bits are 0x08 bold, 0x10 double height and 0x20 double width, so 0x18 adds
        // double height to bold and 0x38 adds double width as well. size is clamped, so 5 acts as
        // 3 and -1 acts as 0.
        byte[] modes = {0x00, 0x08, 0x18, 0x38};
        write(new byte[]{ESC, '!', modes[Math.max(0, Math.min(size, 3))]});
        // align is written to ESC a as given, without clamping.
        write(new byte[]{ESC, 'a', (byte) align});
        // Encoded with the platform default charset, so characters outside what the printer knows
        // may print wrongly.
        write(msg.getBytes());
        // Each of these writes can fail on its own. After a failure the stream is null and the
        // remaining writes are skipped.
        write(new byte[]{LF});
    }

    public void printNewLine() {
        write(new byte[]{LF});
    }

    /**
     * Prints a bitmap as an ESC/POS raster image (GS v 0), dark pixels black; mode is the
     * alignment as in PrintCustom.
     */
    public void PrintPhoto(Bitmap bmp, int mode) {
        int width = bmp.getWidth(), height = bmp.getHeight();
        // Rows are padded to whole bytes. A width of 100 pixels gives (100 + 7) / 8 = 13 bytes,
        // the last holding 4 pixels and 4 zero bits.
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ESC);
        out.write('a');
        out.write(mode);
        out.write(GS);
        out.write('v');
        out.write('0');
        // GS v 0 uses mode 0, normal size. It is followed by the width in bytes and the height in
        // dots, each sent low byte first: 300 rows give 44 and then 1.
        out.write(0);
        out.write(bytesPerRow & 0xFF);
        out.write(bytesPerRow >> 8 & 0xFF);
        out.write(height & 0xFF);
        out.write(height >> 8 & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // Reading one row at a time keeps memory to a single row of ints instead of the whole
            // image.
            bmp.getPixels(row, 0, width, 0, y, width, 1);
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    // The leftmost pixel of each byte goes to the highest bit, so x = b * 8 + 2
                    // sets 0x20.
                    if (x < width && isDark(row[x]))
                        bits |= 0x80 >> i;
                }
                out.write(bits);
            }
        }
        // A line feed after the image moves the paper past it.
        out.write(LF);
        // The whole raster command is built in memory first and sent in one write.
        write(out.toByteArray());
    }

    private static boolean isDark(int pixel) {
        // Brightness is 0.299 R + 0.587 G + 0.114 B, computed in thousandths. Pure red gives 255 *
        // 299 / 1000 = 76 and prints black, while mid-grey 128 does not.
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        // Pixels that are more than half transparent count as white, so transparent parts of a
        // picture print blank.
        return Color.alpha(pixel) > 127 && luminance < 128;
    }

    /**
     * Scales the bitmap to the given height, keeping its aspect ratio.
     */
    public Bitmap ChangeBitmapHeight(Bitmap bmp, int height) {
        // Scaling 400×200 to height 100 gives width 400 * 100 / 200 = 200. The minimum of 1 keeps
        // a very tall, narrow picture from giving width 0.
        int width = Math.max(1, bmp.getWidth() * height / bmp.getHeight());
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /**
     * Adds a white margin of the given width on the left, pushing the picture towards the middle
     * of the paper.
     */
    public Bitmap PhotoWhiteSpace(Bitmap bmp, int space) {
        // A picture 300 wide with space 42 becomes 342 wide, with the picture starting at x = 42.
        Bitmap result = Bitmap.createBitmap(bmp.getWidth() + space, bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The margin is painted white so it prints blank.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, space, 0, null);
        return result;
    }

    /**
     * Renders text wrapped to the given width, black on white, to be printed as a picture.
     */
    public Bitmap drawText(String text, int width, int textSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        // Wraps at the given width with plain line spacing (multiplier 1, nothing extra) and
        // without font padding.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // The height follows the wrapped text. It is at least 1, because empty text gives a layout
        // of height 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Pushes any bytes still buffered in the stream out to the printer. A failure here drops the
     * connection, just like a failed write.
     */
    public void setStreamflush() {
        try {
            if (stream != null)
                stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }
}
