/*
 * Encodes a key/value map as a URL query string and sends it as an
 * application/x-www-form-urlencoded text body, in UTF-8 by default.
 */
package net.cytalix;

import h.a.a.url.UrlUtils;

import java.util.Map;

/**
 * 表单文本的Body.
 *
 */
public class FormBody extends StringBody {

    public FormBody(Map<String, String> map) {
        this(map, "UTF-8");
    }

    public FormBody(Map<String, String> map, String charsetName) {
        super(UrlUtils.buildQuery(map, charsetName), "application/x-www-form-urlencoded", charsetName);
    }
}
