/*
 * Pairs a main URL with a thumbnail URL in two public fields.
 */
package com.ixvifen.builder.model;

import java.net.URL;

public class MediaUploadResult {
    public URL mainUrl;
    public URL thumbnailUrl;
}
