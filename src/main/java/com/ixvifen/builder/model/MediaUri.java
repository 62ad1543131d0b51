/*
 * Describes one photo or video attachment, held as local content, an online URL or both, together
 * with its upload state. Instances come from the static factories: getLocalMediaUri for local
 * content, getOnlineMediaUri and getOnlineVideoUri for URLs, and fromMediaAttachment, which
 * converts a parsed attachment through the two online factories. The state string starts as done
 * and is changed by the setState methods; isLoading and isUploadError read it back. Public setters
 * let callers change any field after construction, including adding an online URL to a local item.
 */
package com.ixvifen.builder.model;

import android.net.Uri;

import com.ixvifen.builder.common.StringFormatter;

import java.net.MalformedURLException;
import java.net.URL;

public class MediaUri
{
    private String type;
    /**
     * Defaults to STATE_NORMAL, so a new instance reports neither loading nor upload error.
     */
    private String state = STATE_NORMAL;
    private URL onlineUrl;
    private String filePath;
    private boolean isLocal;
    private Uri uri;
    private String uniqueID;
    private boolean isTemporary;
    public static final String STATE_NORMAL = "done";
    public static final String STATE_UPLOADING = "uploading";
    public static final String STATE_ERROR = "error";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PHOTO = "photo";
    public static final String ONLINE = "online";
    public static final String LOCAL = "local";
    private URL videoThumbnail;
    private String videoThumbnailFilePath;

    /**
     * Accepts only the exact strings photo and video. Anything else throws
     * IllegalArgumentException naming the bad type, so the factories that call it never return an
     * unknown type.
     */
    private static void checkType(String type)
    {
        if (!type.equals(TYPE_PHOTO) && !type.equals(TYPE_VIDEO))
        {
            throw new IllegalArgumentException(StringFormatter.format("%s - invalid type %s",
                    MediaUri.class.getSimpleName(), type));
        }
    }

    /**
     * Photos use the attachment's image as their URL. Videos use getVideo's fallback chain for the
     * video URL and the image as the thumbnail. Link and other types fall to the default branch
     * and return null, and a null type makes the enum switch throw NullPointerException.
     */
    public static MediaUri fromMediaAttachment(MediaAttachment attachment)
    {
        MediaUri result = null;
        URL mUrl = null;
        switch (attachment.type)
        {
            case photo:
                mUrl = getURL(attachment.image);
                result = MediaUri.getOnlineMediaUri(MediaUri.TYPE_PHOTO, mUrl);
                break;
            case video:
                mUrl = getURL(attachment.getVideo());
                URL vidUrl = getURL(attachment.image);
                result = getOnlineVideoUri(mUrl, vidUrl);
                break;
            default:
                break;
        }
        return result;
    }
    
    public static MediaUri getLocalMediaUri(String type, Uri uri, String filePath, boolean isTemporary,
            String uniqueID)
    {
        MediaUri mediaHolder = new MediaUri();

        // Validation runs after the object is created but before any field is set, so a bad type
        // throws and no partly filled object is returned.
        checkType(type);

        mediaHolder.type = type;
        mediaHolder.uri = uri;
        mediaHolder.isTemporary = isTemporary;
        mediaHolder.uniqueID = uniqueID;
        mediaHolder.isLocal = true;
        // onlineUrl starts null, so hasOnlineURL reports false until setOnlineUrl is called.
        mediaHolder.onlineUrl = null;

        mediaHolder.filePath = filePath;

        return mediaHolder;
    }

    public static MediaUri getOnlineMediaUri(String type, URL url)
    {
        MediaUri mediaHolder = new MediaUri();

        checkType(type);

        mediaHolder.type = type;
        mediaHolder.isTemporary = false;
        // Online items get a random 20-character id here, whereas local items take the uniqueID
        // the caller passes.
        mediaHolder.uniqueID = StringFormatter.randomString(20);
        mediaHolder.isLocal = false;
        mediaHolder.onlineUrl = url;
        mediaHolder.filePath = null;

        return mediaHolder;
    }

    public static MediaUri getOnlineVideoUri(URL url, URL thumbnailUrl)
    {
        // checkType is skipped because the type is fixed to video. This is the only factory that
        // sets videoThumbnail.
        MediaUri mediaHolder = new MediaUri();

        mediaHolder.type = MediaUri.TYPE_VIDEO;
        mediaHolder.isTemporary = false;
        mediaHolder.uniqueID = StringFormatter.randomString(20);
        mediaHolder.isLocal = false;
        mediaHolder.onlineUrl = url;
        mediaHolder.filePath = null;
        mediaHolder.videoThumbnail = thumbnailUrl;

        return mediaHolder;
    }

    /**
     * Returns null instead of throwing when the string is not a well-formed URL. This is why
     * fromMediaAttachment can yield a MediaUri whose onlineUrl or videoThumbnail is null.
     */
    public static URL getURL(String fromString)
    {
        URL link;
        try
        {
            link = new URL(fromString);
        }
        catch (MalformedURLException ex)
        {
            link = null;
        }
        return link;
    }
    
    public String getFilePath()
    {
        return filePath;
    }

    public URL getOnlineUrl()
    {
        return onlineUrl;
    }

    public String getOnlineUrlString()
    {
        return onlineUrl == null ? null : onlineUrl.toString();
    }

    public String getState()
    {
        return state;
    }

    public String getType()
    {
        return type;
    }

    public String getUniqueID()
    {
        return uniqueID;
    }

    public Uri getUri()
    {
        return uri;
    }

    public URL getVideoThumbnail()
    {
        return videoThumbnail;
    }

    public String getVideoThumbnailFilePath()
    {
        return videoThumbnailFilePath;
    }

    public String getVideoThumbnailLink()
    {
        return videoThumbnail == null ? null : videoThumbnail.toString();
    }

    public boolean hasOnlineURL()
    {
        return onlineUrl != null;
    }

    public boolean isLoading()
    {
        return state.equals(STATE_UPLOADING);
    }

    public boolean isLocal()
    {
        return isLocal;
    }

    /**
     * isPhoto and isVideo exclude each other only while type holds one of the two checked values;
     * setType stores any string.
     */
    public boolean isPhoto()
    {
        return type.equals(TYPE_PHOTO);
    }

    public boolean isTemporary()
    {
        return isTemporary;
    }

    public boolean isUploadError()
    {
        return state.equals(STATE_ERROR);
    }

    public boolean isVideo()
    {
        return type.equals(TYPE_VIDEO);
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setLocal(boolean isLocal)
    {
        this.isLocal = isLocal;
    }

    public void setOnlineUrl(URL onlineUrl)
    {
        this.onlineUrl = onlineUrl;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setStateError()
    {
        this.state = STATE_ERROR;
    }

    public void setStateLoading()
    {
        this.state = STATE_UPLOADING;
    }

    public void setStateNormal()
    {
        this.state = STATE_NORMAL;
    }

    public void setTemporary(boolean aTemp)
    {
        isTemporary = aTemp;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUniqueID(String uniqueID)
    {
        this.uniqueID = uniqueID;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public void setVideoThumbnail(URL videoThumbnail)
    {
        this.videoThumbnail = videoThumbnail;
    }

    public void setVideoThumbnailFilePath(String videoThumbnailFilePath)
    {
        this.videoThumbnailFilePath = videoThumbnailFilePath;
    }

}
