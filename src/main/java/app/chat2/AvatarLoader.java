/*
 * Downloads an image from a URL on a background thread, decodes it to a bitmap, and shows it
 * scaled to 50x50 in an ImageView. loadImage creates the Handler on the calling thread and starts
 * an ImageFetchTask. That task fetches and decodes the image, then posts an ImageSetTask back
 * through the Handler to scale the bitmap and set it on the view.
 */
package app.chat2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AvatarLoader {
    private Context context;
    /**
     * All tasks of this loader share this handler, and each loadImage call replaces it; a task
     * posts to whichever handler is current when its download ends.
     */
    Handler handler;
    public AvatarLoader(Context context){
      this.context=context;
    }
    /**
     * Stretches to exactly the wanted size without keeping the aspect ratio; for example, a
     * 200x100 bitmap scaled to 50x50 gets factors 0.25 across and 0.5 down.
     */
    final Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
    }

    public void loadImage(String link, ImageView view){
        // new Handler() binds to the calling thread's Looper, so loadImage has to be called from a
        // thread that has one, and the view is then updated on that thread.
        handler= new Handler();
        new Thread(new ImageFetchTask(this,link,view)).start();
    }

    class ImageFetchTask implements Runnable {
        final String url;
        final ImageView view;
        final AvatarLoader loader;
        ImageFetchTask(AvatarLoader loader,String url, ImageView view) {
            this.loader = loader;
            this.url = url;
            this.view = view;
        }

        @Override
        public void run() {
            try {
                URL urlConnection = new URL(url);
                URLConnection connection;
                connection = urlConnection.openConnection();

                InputStream input = connection.getInputStream();
                // decodeStream gives null for data it cannot decode; the null is still posted, and
                // the set task skips it.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                loader.handler.post(new ImageSetTask(this,bitmap));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        class ImageSetTask implements Runnable {
            final Bitmap bitmap;
            final ImageFetchTask fetchTask;

            ImageSetTask(ImageFetchTask fetchTask, Bitmap bitmap){
                this.fetchTask = fetchTask;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                ImageFetchTask task = fetchTask;
                if(task.view != null && bitmap != null){
                    task.view.setImageBitmap(fetchTask.loader.scaleBitmap(bitmap,50,50));
                }
            }
        }
    }
}
