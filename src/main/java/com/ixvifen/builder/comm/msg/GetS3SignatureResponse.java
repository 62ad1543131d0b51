/*
 * Carries the policy and signature string pair returned for S3 uploads.
 */
package com.ixvifen.builder.comm.msg;

public class GetS3SignatureResponse extends Response{

    public static class Data {
        public String policy;
        public String signature;
    }

    public Data data;

}
