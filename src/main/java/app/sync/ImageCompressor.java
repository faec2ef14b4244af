/*
 * Downsamples an image file by a power of two, writes the result as a JPEG to a second file and
 * returns the decoded bitmap, or null on any failure.
 */
package app.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCompressor
{
    private Context context;
    public ImageCompressor(Context context){
        this.context=context;
    }
    public Bitmap compressImage(File imageFile,File compressedImageFile ){
        try {
            int inSampleSize = 1;
            int minFileSize=75; //minimum halved dimension in pixels for another downsampling step
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills in the image bounds on options and allocates no pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize=6;
            FileInputStream fis = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            // Doubles the sample size while both dimensions, halved once more, stay at or above 75
            // px; for example, a 4000x3000 image stops at 32, which gives about 125x93.
            while ((options.outWidth / inSampleSize / 2) >= minFileSize
                    && (options.outHeight / inSampleSize / 2) >= minFileSize) {
                inSampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;
            FileInputStream fis2 = new FileInputStream(imageFile);
            Bitmap b = BitmapFactory.decodeStream(fis2, null, options2);
            fis2.close();
            compressedImageFile.createNewFile();
            FileOutputStream out = new FileOutputStream(compressedImageFile);
            try {
                // Quality 100 keeps the downsampled pixels at full JPEG quality, so the size
                // saving comes from the sampling.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return b;
        }catch(Exception er){
            // Any failure ends here, including an image that can't be decoded, because compress is
            // then called on null.
            return null;
        }

    }


}
