/*
 * Identifies a request by its creation time and a process-wide sequence number; newInstance is
 * synchronized, so concurrent callers get distinct sequences. Equality is identity only, and
 * toString shows just the sequence, padded to four digits.
 */
package com.ixvifen.builder.comm;

import com.ixvifen.builder.common.StringFormatter;

public class RequestId {

    private static long sequenceCounter = 0;

    private long timestampMillis;
    private long sequence;

    private RequestId(){

    }

    public static synchronized RequestId newInstance(){
        RequestId requestId = new RequestId();
        requestId.timestampMillis = System.currentTimeMillis();
        requestId.sequence = sequenceCounter++;

        return requestId;
    }

    @Override
    public boolean equals(Object o) {
        //we shouldn't have more instances with the same value
        return this == o;
    }

    @Override
    public String toString() {
        return StringFormatter.format("%04d", sequence);
    }
}
