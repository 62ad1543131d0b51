package com.ixvifen.builder.model;

/**
 * A link chosen for a post: its address, the title and description shown with it, and the chosen
 * preview image (a web image or a local file), or null for none.
 */
public class PublisherLink {
    public String link;
    public String title;
    public String description;
    public LinkInfoAdapterItem images;
}
