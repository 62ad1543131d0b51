/*
 * Runs one media upload off the main thread: doInBackground uploads the file at mediaUri, and for
 * a video also a JPEG thumbnail made from it, to an S3 bucket, then builds a time-limited
 * presigned URL for each. onPostExecute hands the MediaUploadResult to the listener together with
 * the uploadId. A failed upload leaves its URL null instead of throwing.
 */
package com.ixvifen.builder.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.common.MediaFiles;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.model.MediaUploadResult;
import com.ixvifen.builder.model.MediaUri;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Date;

public class MediaUploadTask extends AsyncTask {
    private MediaUri mediaUri;
    private MediaUploadCallback listener;
    private final String uploadId;
    private Context context;

    private static String imageContentType = "image/jpeg";
    private static String videoContentType = "video/mp4";
    /**
     * The S3 endpoint: unset, the SDK's own. The setting points the uploads at a stand-in on this
     * machine, addressed by path and signed as for the SDK's own endpoint (the S3 signer: a region
     * taken from another endpoint would bring the signature that presigns for 7 days at most).
     */
    static String s3Endpoint() {
        return System.getProperty("builder.s3");
    }

    public MediaUploadTask(Context context, MediaUri mediaUri, String uploadId, MediaUploadCallback listener){
        this.mediaUri = mediaUri;
        this.listener = listener;
        this.uploadId = uploadId;
        this.context = context;
    }

    /**
     * Returns a presigned URL for the object stored under fileName, or null when the put fails;
     * AWS service and client exceptions are swallowed, and the transfer manager is shut down on
     * both paths.
     */
    private URL uploadToS3(File localFile, String fileName, String contentType, Date expiration) {

        boolean uploadSuccessfull = false;
        String secret = BuilderApplication.getInstance().getSecretKey();
        // The stored secret is rotated by one character
        secret = secret.substring(1, secret.length()) + secret.charAt(0);
        final TransferManager manager = new TransferManager(new BasicAWSCredentials("AWS_ACCESS_KEY_ID_PLACEHOLDER", secret));
        AmazonS3 s3 = manager.getAmazonS3Client();
        if (s3Endpoint() != null) {
            s3.setEndpoint(s3Endpoint());
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            ((AmazonS3Client) s3).setConfiguration(new ClientConfiguration().withSignerOverride("S3SignerType"));
        }
        try {
            PutObjectRequest putRequest = new PutObjectRequest(
                    "example-media-bucket",
                    fileName,
                    localFile);
            // Cancelling the task is noticed on the next progress event, which shuts the transfer
            // manager down to stop the put.
            putRequest.setGeneralProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressEvent progressEvent) {
                    if(isCancelled()){
                        manager.shutdownNow(true);
                    }
                }
            });
            s3.putObject(putRequest);
            uploadSuccessfull = true;
         } catch (AmazonServiceException ase) {
        } catch (AmazonClientException ace) {
		}
        URL presignedURI = null;
        if (uploadSuccessfull) {
            // The override makes the presigned URL serve the object with the content type
            // uploadMedia chose.
            ResponseHeaderOverrides headerOverrides = new ResponseHeaderOverrides();
            headerOverrides.setContentType(contentType);
            GeneratePresignedUrlRequest presignedUrlRequest = new GeneratePresignedUrlRequest("example-media-bucket", fileName);
            presignedUrlRequest.setExpiration(expiration);
            presignedUrlRequest.setResponseHeaders(headerOverrides);
            presignedURI = s3.generatePresignedUrl(presignedUrlRequest);
        }
        manager.shutdownNow(true);
        return presignedURI;
    }

    /**
     * Works from the mediaUri field, not its arguments. The main file goes under the key from
     * getUniqueID and a video's thumbnail under a fresh random 20-character key; both share one
     * expiration, so their URLs lapse together.
     */
    protected MediaUploadResult uploadMedia(MediaUri... arg){
        MediaUploadResult mediaUploadResult= null;
        File mainFile;
        File thumbFile = null;
        try {
            mainFile = new File(mediaUri.getFilePath());
            if(mediaUri.getType().equals("video")) {
                // A JPEG thumbnail of the video is uploaded alongside it
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(mediaUri.getFilePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                thumbFile = MediaFiles.createImageFile(context);
                FileOutputStream fos = new FileOutputStream(thumbFile);
                try {
                    // A null bitmap from createVideoThumbnail throws here and falls into the catch
                    // below; the stream is closed either way.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            // An empty result (no URLs) still reaches the listener, which marks the upload failed.
            return new MediaUploadResult();
        }
        String contentType = null;
        // Expiration is the current time plus a fixed millisecond offset.
        Date expires = new Date(System.currentTimeMillis() + 1471228928L);

        // For any type besides photo and video, contentType stays null.
        if(mediaUri.getType().equals("photo")) {
            contentType = imageContentType;
        } else if (mediaUri.getType().equals("video")) {
            contentType = videoContentType;
        }

        mediaUploadResult = new MediaUploadResult();
        mediaUploadResult.mainUrl = uploadToS3(mainFile, mediaUri.getUniqueID(), contentType, expires);
        // Only a video produces thumbFile, so only then is a second upload made.
        if(mediaUri.getType().equals("video")) {
            String tumbUniqueID = StringFormatter.randomString(20);
            mediaUploadResult.thumbnailUrl = uploadToS3(thumbFile, tumbUniqueID, imageContentType, expires);
        }

        return mediaUploadResult;
    }

    @Override
    protected void onPreExecute() {
        // A notification can be done here that the task has started
    }

    /**
     * Called from onPostExecute, so the listener runs on the Android main thread.
     */
    protected void deliverResult(MediaUploadResult result){
        listener.onUploadResult(mediaUri, uploadId, result);
    }

    @Override
    protected Object doInBackground(Object[] obj) {
        // The arguments must be a MediaUri[], as upload passes.
        return uploadMedia((MediaUri[]) obj);
    }

    // This is called when doInBackground() is finished
    @Override
    protected void onPostExecute(Object result){
        // Not reached after cancel, since AsyncTask then calls onCancelled instead, so a cancelled
        // upload never notifies.
        MediaUploadResult res = (MediaUploadResult)result;
        deliverResult(res);
    }
}
