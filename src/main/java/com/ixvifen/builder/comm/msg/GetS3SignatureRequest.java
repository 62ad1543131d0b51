/*
 * Requests an S3 upload signature for the given instance id.
 */
package com.ixvifen.builder.comm.msg;

public class GetS3SignatureRequest extends Request {

    public String instanceId;

}
