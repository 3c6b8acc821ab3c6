/*
 * Reads an image file from a path, decodes it into a Bitmap (sampled down by 4 when the file is
 * over 300 KB), optionally scales it to 80x80, encodes it as WebP at quality 50 through the native
 * libwebp binding, and writes the bytes to a new temp file in the app cache directory. All of this
 * work happens in the constructor. The bitmap and path getters return null unless status was set
 * by a successful write. The encoded bytes stay in sourceValue for the byte-array and Base64
 * getters.
 */
package com.bribero.pakistan.ffa.pickimage;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.google.webp.libwebp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ImageResize {
    private String pathWebP;
    private Boolean status = false;
    private Bitmap bitmap;
    static {
        // Runs once when the class is initialized, so the native library is loaded before any
        // bitmapToWebp call reaches libwebp.
        System.loadLibrary("webp");
    }
    private byte[] sourceValue;

    public ImageResize(Context mcontext, String imgpath) {
        this(mcontext, imgpath, false);
    }

    public ImageResize(Context mcontext, String imgpath, boolean isThumb) {
        try {
            // createTempFile puts a unique infix between prefix and suffix, so each instance gets
            // its own file; if creation throws, pathWebP stays null, the constructor skips
            // everything else and status stays false.
            File f = File.createTempFile("IMG_FOR_UPLOAD_", ".webp", mcontext.getCacheDir());
            pathWebP = f.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (pathWebP != null) {
            ContentResolver resolver = mcontext.getContentResolver();
            // imgpath must be a plain absolute path without a scheme, because the scheme is added
            // here before the ContentResolver opens it.
            Uri uri = Uri.parse("file://" + imgpath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of each dimension, so a 4000x3000 photo
            // becomes 1000x750; these options are only used for files over 300 KB.
            options.inSampleSize = 4;
            InputStream bitmapStream = null;
            try {
                bitmapStream = resolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            File file = new File(imgpath);
            // Integer division rounds down to whole kilobytes, so a 307,199-byte file gives 299
            // and is decoded at full size.
            long length = file.length() / 1024;

            if (length > 300) {
                bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
            } else {
                bitmap = BitmapFactory.decodeStream(bitmapStream);
            }
            // A file that cannot be opened or decoded leaves status false.
            if (bitmap == null)
                return;

            if (file.length() / 1024 < 100) { // 0-100
            } else if (file.length() / 1024 == 100) {
            } else if (file.length() / 1024 < 300) {
            }

            if (isThumb) {
                // The filter flag smooths the scaling; the 80x80 target ignores the source aspect
                // ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            }

            sourceValue = bitmapToWebp(bitmap,50);
            // Set only after encoding and a successful write, so the getters expose results only from
            // a fully run constructor.
            status = writeFileFromByteArray(sourceValue);
        }
    }

    /**
     * Returns sourceValue without checking status, so it is null when the constructor returned
     * before encoding.
     */
    public byte[] getByteArrayImage() {
        return sourceValue;
    }

    public Bitmap getBitmap() {
        if(status) {
            return bitmap;
        } else {
            return null;
        }
    }

    public String getFilePath() {
        if(status) {
            return pathWebP;
        } else {
            return null;
        }
    }

    /**
     * Writes the current bitmap as JPEG at quality 75 over the pathWebP file, closing the stream
     * in finally even when compress throws.
     */
    private void TempFileSave() {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(pathWebP);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the first and third byte of every 4-byte pixel so the RGBA byte order that
     * copyPixelsToBuffer gives for ARGB_8888 bitmaps becomes the BGRA order the encoder is told to
     * read.
     */
    private byte[] bitmapToWebp(Bitmap bitmap, int ImgWebpRate) {
        // copy the pixels into a byte array
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] array = buffer.array();

        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        // Bytes per row at 4 bytes per pixel; a width of 1000 gives 4000.
        final int stride = width * 4;

        byte[] pixel = new byte[3];
        // reverse the first three bytes of each pixel, row by row; stop entirely once the buffer end
        // is passed
        rows:
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < stride; x += 4) {
                try {
                    for (int k = 0; k < 3; k++) {
                        // For y=1 and x=8 at width 1000 this reads indexes 4008 to 4010; the next
                        // loop writes them back reversed, so byte k lands at offset 2-k.
                        pixel[k] = array[stride * y + x + k];
                    }
                    for (int k = 0; k < 3; k++) {
                        array[stride * y + x + 2 - k] = pixel[k];
                    }
                } catch (Exception e) {
                    break rows;
                }
            }
        }
        // ImgWebpRate is passed to the encoder as the quality value; the returned array is what
        // sourceValue holds.
        return libwebp.WebPEncodeBGRA(array, width, height, stride, ImgWebpRate);
    }

    /**
     * The array is sized from the file length; a missing file has length 0, so the caught
     * exception leaves an empty array to return.
     */
    private byte[] loadFileAsByteArray(String filePath) {
        File file = new File(filePath);
        byte[] source = new byte[(int) file.length()];
        try {
            InputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(source);
            fileInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return source;

    }

    /**
     * Returns false on any exception while opening, writing, flushing or closing, and true only
     * after all four succeed; the constructor stores this as status.
     */
    private boolean writeFileFromByteArray(byte[] webpValue) {
        File destination = new File(pathWebP);
        BufferedOutputStream bufferedOutputStream;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destination));
            bufferedOutputStream.write(webpValue);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Base64.DEFAULT wraps the output with newlines every 76 characters.
     */
    public String getBase64String(){
        return  Base64.encodeToString(sourceValue, Base64.DEFAULT);
    }
}
