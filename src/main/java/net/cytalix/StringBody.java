/*
 * Holds text as a request body, encodes it in the chosen charset only when written, and reports a
 * content type that names that charset.
 */
package net.cytalix;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文本的Body.
 *
 */
public class StringBody implements RequestBody {
    private String content;
    private Charset charset;
    private String contentType;

    public StringBody(String text, String mimeType, String charsetName) {
        if (text == null) {
            throw new IllegalArgumentException("content may not be null");
        }
        this.content = text;
        // A null charset name means UTF-8; an unknown name makes Charset.forName throw, so a bad
        // charset fails here, not at write time.
        this.charset = Charset.forName(charsetName == null ? "UTF-8" : charsetName);
        // Uses the charset's canonical name; e.g. null mimeType and null charsetName give
        // "text/plain; charset=UTF-8".
        this.contentType = (mimeType == null ? "text/plain" : mimeType) + "; charset=" + charset.name();
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content.getBytes(charset));
        out.flush();
    }

    @Override
    public String getContent() {
        return content;
    }

    @NonNull
    @Override
    public String toString() {
        return content;
    }
}
