// Stand-in for the Facebook SDK's Profile: the logged-in user's name and picture.
package com.facebook;

import android.net.Uri;

public final class Profile {
    /**
     * In this stub the current profile lives only in this static field. The real SDK keeps it
     * through its profile manager and caches it across launches.
     */
    private static Profile current;

    private final String id, name;
    private final Uri pictureUri;

    public Profile(String id, String name, Uri pictureUri) { this.id = id; this.name = name; this.pictureUri = pictureUri; }

    public static Profile getCurrentProfile() { return current; }

    public static void setCurrentProfile(Profile profile) { current = profile; }

    public String getId() { return id; }
    public String getName() { return name; }
    public Uri getPictureUri() { return pictureUri; }
}
