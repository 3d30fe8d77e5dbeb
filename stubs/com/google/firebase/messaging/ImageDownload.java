// Stand-in for Firebase's ImageDownload: fetches a notification image over HTTP(S) and decodes it to a Bitmap.
package com.google.firebase.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImageDownload implements AutoCloseable {
    private final URL url;
    private final TaskCompletionSource<Bitmap> result = new TaskCompletionSource<>();
    private volatile Future<?> future;

    private ImageDownload(URL url) { this.url = url; }

    public static ImageDownload create(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;
        try {
            return new ImageDownload(new URL(imageUrl));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public void start(ExecutorService executor) {
        future = executor.submit(new Runnable() { public void run() {
            try {
                URLConnection c = url.openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                try (InputStream in = c.getInputStream()) {
                    // No size cap: the library fails images over one megabyte, while this stub
                    // decodes whatever the stream holds.
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    if (bm == null) throw new IOException("Failed to decode image: " + url);
                    result.trySetResult(bm);
                }
            } catch (Exception e) {
                result.trySetException(e);
            }
        }});
    }

    public Task<Bitmap> getTask() { return result.getTask(); }

    @Override
    public void close() {
        Future<?> f = future;
        if (f != null) f.cancel(true);
    }
}
