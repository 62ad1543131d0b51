/*
 * Handshake reply carrying the login's account, user and instance ids, with a short log summary.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.common.StringFormatter;

public class HandshakeResponse extends Response {
    public static class Login {
        public Integer accountId;
        public Integer userId;
        public String instance_id;

        @Override
        public String toString() {
            return "accountId=" + accountId + ",userId=" + userId + ",instance_id=" + instance_id;
        }
    }

    public static class Data {
        public Login login;
    }

    public Data data;

    @Override
    public String getNormalShortString() {
        // Gives, for example, "login-data:{accountId=1,userId=2,instance_id=x}", or
        // "login-data:{???}" when data or login is missing.
        return data != null && data.login != null ? StringFormatter.format("login-data:{%s}", data.login.toString()) : "login-data:{???}";
    }
}
