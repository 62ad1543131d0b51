package com.ixvifen.builder.common;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    /**
     * The same URL without its query and fragment, e.g. a signed S3 link without its signature.
     */
    public static URL stripQuery(URL url) throws MalformedURLException {
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
    }
}
