/*
 * Loads bitmaps from URLs into ImageViews and caches them in memory through soft references that
 * the garbage collector may clear. display serves a live cached bitmap at once. Otherwise it hands
 * the view and URL to a single background thread, starting a new one when none is running. That
 * thread takes pending requests in insertion order, downloads each bitmap and caches it. It posts
 * the result to the main thread only if the view's tag still holds the same URL, so a view reused
 * for another URL is not given the old image.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.thread.ExecutorUtil;

public class ImageLoader {

    private LoaderThread loaderThread;
    private final Map<String, SoftReference<Bitmap>> bitmapCache;
    private final Context context;

    public ImageLoader(Context context){
        this.context = context;
        bitmapCache = Collections.synchronizedMap(new HashMap<>());
    }

    public static Bitmap loadBitmap(String urlAddress) {
        HttpURLConnection connection = null;
        URL url = null;
        Bitmap bmp = null;
        InputStream in = null;
        try {
            url = new URL(urlAddress);
            connection = (HttpURLConnection) url.openConnection();
            // A timeout of zero disables the connect timeout, so connect waits until it succeeds
            // or fails.
            connection.setConnectTimeout(0);
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in, null);
        }
        // Null comes back when the URL is malformed, the connection or read fails, or the stream
        // cannot be decoded into a bitmap.
        return bmp;
    }

    public static void closeQuietly(InputStream is, OutputStream os) {
        try {
            if(is != null) {
                is.close();
            }
            if(os != null) {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void display(ImageView pictureImv, String url) {
        // The tag records which URL this view currently wants; the loader thread compares against
        // it before downloading and again before posting the result.
        pictureImv.setTag(url);
        if (bitmapCache.containsKey(url)) {
            SoftReference<Bitmap> reference = bitmapCache.get(url);
            if (reference != null) {
                Bitmap bitmap = reference.get();
                if (bitmap != null) {
                    pictureImv.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                    return;
                }
            }
            // Reached when an entry exists but its bitmap was cleared, so the entry is dropped and
            // the image is fetched again.
            bitmapCache.remove(url);
        }

        if (loaderThread == null || !loaderThread.isAlive()) {
            loaderThread = new LoaderThread(pictureImv, url);
            loaderThread.start();
        } else {
            loaderThread.enqueue(pictureImv, url);
        }
    }

    private class LoaderThread extends Thread {
        private final LinkedHashMap<String, ImageView> pendingViews = new LinkedHashMap<>();
        private boolean idle;

        public LoaderThread(ImageView pictureImv, String url) {
            this.pendingViews.put(url, pictureImv);
        }

        public synchronized void enqueue(ImageView pictureImv, String url) {
            // Removing first moves a repeated URL to the end of the insertion order, because
            // re-putting an existing key would keep its old position. The newest view for that URL
            // replaces the older one.
            pendingViews.remove(url);
            pendingViews.put(url, pictureImv);
            if (idle) {
                notify();
            }
        }

        public void run() {
            try {
                while (pendingViews.size() > 0) {
                    idle = false;
                    String url;
                    ImageView v;
                    synchronized (this) {
                        url = pendingViews.keySet().iterator().next();
                        v = pendingViews.remove(url);
                    }
                    // Compares by reference: the view must still carry the very string instance
                    // passed to display for this request, otherwise the download is skipped.
                    if (v != null && v.getTag() == url) {

                        final Bitmap bitmap = loadBitmap(url);
                        // A null bitmap from a failed download is cached too, inside a soft
                        // reference that yields null, so a later display drops that entry and
                        // fetches again.
                        bitmapCache.put(url, new SoftReference<>(bitmap));

                        if (url == v.getTag()) {
                            ExecutorUtil.runOnMainThread(new Runnable() {
                                public void run() {
                                    try {
                                        v.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }

                    // idle is set before waiting so that enqueue knows to notify; the check and the wait
                    // hold the lock that enqueue takes, so no request slips in between.
                    synchronized (this) {
                        if (pendingViews.isEmpty()) {
                            idle = true;
                            wait();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
