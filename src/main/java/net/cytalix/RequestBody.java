/*
 * Describes a request body by its content type, its text, and a writer of its bytes.
 */
package net.cytalix;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 网络请求body.
 *
 */
public interface RequestBody {
    String getContentType();

    void writeTo(OutputStream out) throws IOException;

    String getContent();
}
