/*
 * Downloads an image from a URL on the thread pool as soon as the loader is constructed. It
 * decodes the image down to the requested size and puts it into the ImageView when the task
 * finishes. destroy later detaches and recycles the bitmap.
 */
package elsaren.global.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import app.core.BitmapUtils;
import app.core.CoreUtils;
import app.tasks.CallbackTask;
import app.tasks.TaskCallbacks;
import callbacks.AdViewCallback;

public class UrlImageLoader implements AdViewCallback {
    private final ImageView imageView;
    private final int size;

    public UrlImageLoader(String url, ImageView imageView, int size) {
        // size and url are assigned before load, which reads both.
        this.size = size;
        this.url = url;
        this.imageView = imageView;
        load();
    }

    private Bitmap bitmap;
    private final String url;

    private void load() {
        new CallbackTask(new TaskCallbacks() {
            @Override
            public void runInBackground() {
                HttpURLConnection connection = null;
                InputStream is = null;
                ByteArrayInputStream bs = null;
                try {
                    connection = (HttpURLConnection) new URL(UrlImageLoader.this.url).openConnection();
                    // Reads time out after 10 s and connecting after 20 s.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    connection.getResponseCode();
                    is = connection.getInputStream();
                    // The whole body is read into memory before the sampled bitmap is decoded.
                    bs = new ByteArrayInputStream(IOUtils.toByteArray(is));
                    bitmap = BitmapUtils.decodeSampledBitmap(bs, size);
                } catch (Throwable e) {
                    // On failure bitmap stays null, so onFinish sets a null image.
                    CoreUtils.logException(e);
                } finally {
                    CoreUtils.closeQuietly(is);
                    CoreUtils.closeQuietly(bs);
                }
            }

            @Override
            public void onFinish() {
                imageView.setImageBitmap(bitmap);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void destroy() {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // The view is cleared only while it still shows this loader's bitmap, so an image set
            // later by other code stays in place.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == bitmap) {
                imageView.setImageBitmap(null);
            }
        }
        CoreUtils.recycleBitmap(bitmap);
        // Nulling the field after recycling leaves this loader holding no recycled bitmap.
        bitmap = null;
    }
}
