/*
 * Supplies images for HTML text shown in one TextView. Each call returns an empty placeholder
 * drawable at once and loads the bitmap on a worker thread. The view's thread then fills the
 * placeholder, sizes it to the bitmap and resets the text, so the layout picks up the new bounds.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.sdk.core.context.SdkContext;
import sdk.thread.ExecutorUtil;

public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;

    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String url) {
        if (TextUtils.isEmpty(url))
            return null;

        LevelListDrawable levelDrawable = new LevelListDrawable();

        // URLs without an http scheme are treated as relative and prefixed with the SDK's image
        // server base.
        if (!url.startsWith("https") && !url.startsWith("http")) {
            url = SdkContext.getInstance()
                    .getServerUrls()
                    .getImgUrl() + url;
        }

        final String finalUrl = url;
        ExecutorUtil.runOnWorker(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageLoader.loadBitmap(finalUrl);
                // If loading fails, the placeholder stays empty with zero bounds, so no image
                // space is shown.
                if (bitmap == null) {
                    return;
                }

                BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);

                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Filled here on the main thread, which draws it.
                        levelDrawable.addLevel(1, 1, drawable);
                        levelDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        levelDrawable.setLevel(1);
                        textView.invalidate();
                        // Setting the same text again makes the view measure the spans with the
                        // new drawable size.
                        textView.setText(textView.getText());
                    }
                });
            }
        });

        return levelDrawable;
    }
}
