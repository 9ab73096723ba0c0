package com.TorviVel.utils;

import android.net.Uri;

import java.io.File;

public class UrlHelper {

    /**
     * A path with no scheme becomes a file: URL; anything else is returned as it is.
     */
    public static String resolveUrl(String url) {
        return url != null && Uri.parse(url).getScheme() == null ? Uri.fromFile(new File(url)).toString() : url;
    }
}
