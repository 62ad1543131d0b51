package com.ixvifen.builder.common;

import android.text.util.Linkify;
import android.widget.TextView;

public class TextLinkifier {

    /**
     * Turns web addresses, e-mail addresses and phone numbers in the text into links.
     */
    public static boolean addLinks(TextView view) {
        return Linkify.addLinks(view, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }
}
