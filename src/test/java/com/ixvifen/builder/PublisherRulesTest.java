/*
 * Checks PublisherPostFragment's Twitter character count, both as updateRemainingChars writes it
 * into a TextView and as isTwitterOverLimit judges the fragment's template.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.ixvifen.builder.model.MediaUri;
import com.ixvifen.builder.model.PublisherTemplate;
import com.ixvifen.builder.model.SocialNetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The characters a tweet has left: 140, less 23 for an attached photo; below 0 it shows red and
 * the post is over the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherRulesTest {

    /**
     * A string of length letters a: the new char array holds only '\0', which replace turns into
     * 'a'; text(3) gives aaa.
     */
    private static String text(int length) {
        return new String(new char[length]).replace('\0', 'a');
    }

    @Test
    public void countsTheCharactersATweetHasLeft() {
        PublisherPostFragment publisher = new PublisherPostFragment();
        TextView count = new TextView(RuntimeEnvironment.getApplication());
        // With a photo, 140 - 23 - 120 = -3, shown in red; without one, 140 characters leave
        // exactly 0, shown in black.
        publisher.updateRemainingChars(count, text(120), true);
        assertEquals("-3", count.getText().toString());
        assertEquals(Color.RED, count.getCurrentTextColor());
        publisher.updateRemainingChars(count, text(140), false);
        assertEquals("0", count.getText().toString());
        assertEquals(Color.BLACK, count.getCurrentTextColor());

        PublisherTemplate template = publisher.template;
        PublisherTemplate.SnTemplate common = template.getSnTemplate(SocialNetworkType.common);
        common.setTextToPublish(text(120));
        // The common text is now 120 characters plus a photo, 3 over as above, yet
        // isTwitterOverLimit reports it only once a Twitter page is selected.
        common.insertMedia(MediaUri.getLocalMediaUri(MediaUri.TYPE_PHOTO, Uri.parse("file:///p.jpg"), "/p.jpg", false, "p"));
        // only a post to Twitter has a limit
        template.getSnTemplate(SocialNetworkType.facebook).insertSelectedPageId("p-fb-1");
        assertFalse(publisher.isTwitterOverLimit());
        template.getSnTemplate(SocialNetworkType.twitter).insertSelectedPageId("p-tw-1");
        assertTrue(publisher.isTwitterOverLimit());
        // customized, the Twitter text counts
        publisher.customized = true;
        // Customized, the 130 characters of the Twitter template are what count, not the common
        // text with its photo, and they fit.
        template.getSnTemplate(SocialNetworkType.twitter).setTextToPublish(text(130));
        assertFalse(publisher.isTwitterOverLimit());
    }
}
