/*
 * Handshake request that carries a TestData block of session, account and user ids.
 */
package com.ixvifen.builder.comm.msg;

public class HandshakeRequest extends Request {

    public static class TestData {
        public String ssId;
        public Integer accountId;
        public Integer userId;
    }

    public TestData testData = new TestData();

}
