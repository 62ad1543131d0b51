package com.ixvifen.builder.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.TakePhotoHelper;
import com.ixvifen.builder.common.UrlUtils;
import com.ixvifen.builder.view.EditTextTwitter;
import com.ixvifen.builder.view.ExpandableHeightGridView;
import com.text.TextMeasurer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;

/**
 * The publisher pieces that build without the app core: the tweet measurer, the helpers and the
 * publisher's layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherPiecesTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void tweetLengthCountsEveryLinkAtTheSameLength() {
        TextMeasurer measurer = new TextMeasurer();
        assertEquals(5, measurer.measure("hello"));
        assertEquals(4 + TextMeasurer.URL_LENGTH, measurer.measure("see http://example.com/a/long/path?x=1"));
        assertEquals(TextMeasurer.URL_LENGTH * 2 + 1, measurer.measure("www.example.com https://b.example"));
        assertEquals(0, measurer.measure(null));
    }

    @Test
    public void stripQueryKeepsTheAddressOnly() throws Exception {
        assertEquals(new URL("https://bucket.example/abc"),
                UrlUtils.stripQuery(new URL("https://bucket.example/abc?X-Amz-Signature=1#f")));
    }

    @Test
    public void pathOfAFileUriIsItsPath() {
        File file = new File("/tmp/IMG_1.jpg");
        assertEquals(file.getPath(), TakePhotoHelper.getPathFromUri(context, Uri.fromFile(file)));
    }

    @Test
    public void theCursorStaysOutOfTheMention() {
        EditTextTwitter editor = new EditTextTwitter(context);
        editor.setText("@nick hello");
        editor.setNonClickableNick("@nick ");
        editor.setNonClickable(true);
        editor.setSelection(2);
        assertEquals(6, editor.getSelectionStart());
        editor.setSelection(8);
        assertEquals(8, editor.getSelectionStart());
    }

    @Test
    public void publisherLayoutsInflate() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View post = inflater.inflate(R.layout.fragment_publisher_post, null);
        for (int section : new int[] {R.id.common_layout, R.id.facebook_layout, R.id.twitter_layout, R.id.gplus_layout}) {
            View view = post.findViewById(section);
            assertTrue(view.findViewById(R.id.et_sn_post_content) instanceof EditTextTwitter);
            assertTrue(view.findViewById(R.id.sn_pictures) instanceof ExpandableHeightGridView);
            assertNotNull(view.findViewById(R.id.item_sn_scheduled).findViewById(R.id.text1));
        }
        assertNotNull(post.findViewById(R.id.publisher_facebook_bottom_menu).findViewById(R.id.publisher_facebook_target));
        for (int layout : new int[] {R.layout.fragment_publisher_post_to, R.layout.fragment_target,
                R.layout.fragment_link_chooser, R.layout.fragment_target_search, R.layout.closeable_image,
                R.layout.closeable_image_simple, R.layout.add_image}) {
            assertNotNull(inflater.inflate(layout, null));
        }
        View target = inflater.inflate(R.layout.fragment_target, null);
        assertNotNull(target.findViewById(R.id.target_add_city).findViewById(R.id.text));
        assertNotNull(target.findViewById(R.id.target_view_langueage));
    }
}
