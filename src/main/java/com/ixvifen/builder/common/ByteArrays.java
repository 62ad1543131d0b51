/*
 * Pads or truncates byte arrays like java.util.Arrays.copyOf: the public copy delegates to a range
 * copy that starts at index zero.
 */
package com.ixvifen.builder.common;

public class ByteArrays {

    public static byte[] copyOf(byte[] original, int newLength) {
        if (newLength < 0) throw new NegativeArraySizeException(Integer.toString(newLength));
        return copyOfRange(original, 0, newLength);
    }

    static byte[] copyOfRange(byte[] original, int from, int to) {
        if (from > to) throw new IllegalArgumentException();
        int originalLength = original.length;
        if (from < 0 || from > originalLength) throw new ArrayIndexOutOfBoundsException();
        int newLength = to - from;
        // Only existing bytes are copied, so from 1 to 5 on a 3-byte array gives length 4, copies
        // 2 bytes and leaves the rest zero.
        int copyLength = Math.min(newLength, originalLength - from);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, copyLength);
        return copy;
    }
}
