/*
 * Stand-in written for this project: the tweet-length measurer that PublisherPostFragment imports
 * as com.text.TextMeasurer is served by no repository. It holds only the member the app calls.
 */
package com.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Measures a text the way Twitter counts a tweet: one per character, with every link counted at
 * the fixed length of a shortened link, however long the link itself is.
 */
public class TextMeasurer {

    /** The length Twitter gives every link. */
    public static final int URL_LENGTH = 23;

    private static final Pattern URL = Pattern.compile("(?i)\\b(?:https?://|www\\.)\\S+");

    /**
     * Example: "see http://example.com/a/very/long/path" measures 4 + 23 = 27. Null measures 0.
     */
    public int measure(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        int last = 0;
        Matcher matcher = URL.matcher(text);
        while (matcher.find()) {
            length += text.codePointCount(last, matcher.start()) + URL_LENGTH;
            last = matcher.end();
        }
        return length + text.codePointCount(last, text.length());
    }
}
