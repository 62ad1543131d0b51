/*
 * Holds an upload token together with account and user ids.
 */
package com.ixvifen.builder.model.bulk;

public class UploadToken {

    public String accountId;
    public String userId;
    public String token;
}
