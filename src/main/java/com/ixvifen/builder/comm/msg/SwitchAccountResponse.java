/*
 * Reply to an account switch, carrying the new account, user and client identifiers.
 */
package com.ixvifen.builder.comm.msg;

public class SwitchAccountResponse extends Response
{
    public static class Data
    {
        public String accountId;
        public String userId;
        public String client_type;
        public String instance_id;
    }

    public Data data;
}
