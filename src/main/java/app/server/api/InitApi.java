/*
 * Offers an init entry point that takes a context and user id and does nothing.
 */
package app.server.api;

import android.content.Context;

public class InitApi {
    // Intentionally does nothing.
    public static void init(Context context, String userId) {
    }
}
