/*
 * Describes one image by its path and its origin, either a URL or a local source. A local source
 * is further typed as camera, gallery or none, and toString prints all three fields.
 */
package com.ixvifen.builder.model;

public class LinkInfoAdapterItem 
{
    public enum ImageSource
    {
        URL,
        LOCAL
    }
    
    public enum LocalSourceType
    {
        CAMERA,
        GALLERY,
        NONE
    }
    
    public String path;
    public ImageSource source;
    public LocalSourceType localSourceType;

    public LinkInfoAdapterItem(String path, ImageSource source, LocalSourceType localSourceType)
    {
        this.path = path;
        this.source = source;
        this.localSourceType = localSourceType;
    }

    @Override
    public String toString()
    {
        return "LinkInfoAdapterItem{" + "path='" + path + '\'' + ", source=" + source + ", localSourceType=" + localSourceType + '}';
    }

}
