/*
 * Holds the login reply that a JSON mapper fills in as data, then login, then the account and user
 * fields; toString flattens those fields into one bracketed line for logging.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.common.StringFormatter;

public class LoginResponse
{
    public static class Data
    {
        public Login login;
    }

    public static class Login
    {
        public String accountId;
        public String userId;
        public String client_type;
        public String instance_id;
        public String picture;
    }

    public Data data;

    @Override
    public String toString() {
        // Both levels are checked, so a reply without data or without login prints as an empty
        // string instead of failing.
        return (data != null && data.login != null)
                ? StringFormatter.format("[accountId: %s, userId: %s, client_type %s, instance_id: %s, picture: %s]", data.login.accountId, data.login.userId, data.login.client_type, data.login.instance_id, data.login.picture)
                : "";
    }
}
