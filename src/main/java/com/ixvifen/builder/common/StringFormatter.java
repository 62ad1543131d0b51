/*
 * Text helpers: formatting with a fixed locale, random alphanumeric strings, joining, accent-free
 * lower-case keys for matching, and lookup in a string array.
 */
package com.ixvifen.builder.common;

import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class StringFormatter {

    private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * SecureRandom draws every character, so the generated strings are hard to predict.
     */
    private static final Random random = new SecureRandom();

    /**
     * String.format with a fixed locale, so numbers read the same on every device.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position picks one of the 62 characters with equal chance; a length of 0 gives
            // an empty string.
            builder.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }

    public static String join(String separator, List<String> parts) {
        return String.join(separator, parts);
    }

    /**
     * Lower case without accents, for matching typed text against names.
     */
    public static String normalize(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits a letter such as é into e plus a combining mark, which \p{M} strips, so "Éva
        // " becomes "eva".
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.US).trim();
    }

    public static boolean contains(String value, String[] values) {
        for (String candidate : values) {
            // The comparison uses equals, so case matters: "Paris" does not match "paris".
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
