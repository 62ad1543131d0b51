/*
 * Parses PublisherTargeting from JSON and checks two behaviours. getString summarizes
 * feed_targeting when present and falls back to the gating targeting, each part ending in "; ".
 * transformFromServerStructureToRequest maps the server's camelCase fields onto the request's
 * snake_case fields.
 */
package com.ixvifen.builder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvifen.builder.common.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The targeting row's summary, and a post's targeting as reopened from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherTargetingTest {

    /**
     * Uses the app's Gson, so the JSON keys must match the field names that Gson instance expects.
     */
    private static PublisherTargeting parse(String json) {
        return GsonProvider.getGson().fromJson(json, PublisherTargeting.class);
    }

    @Test
    public void summarizesTheFeedTargetingOrElseTheGating() {
        Context context = RuntimeEnvironment.getApplication();
        // The same locales, countries and cities are reused in the feed targeting and the gating
        // cases, so they give the same tail in both summaries.
        String places = "\"locales\":[{\"id\":\"6\",\"name\":\"English (US)\"}],\"countries\":[{\"id\":\"US\",\"name\":\"United States\"}],"
                + "\"cities\":[{\"id\":\"2418779\",\"name\":\"New York\"}]";
        // the first age range and the first gender only
        assertEquals("18-30; Men; English (US); United States; New York; ", parse("{\"feed_targeting\":{"
                + "\"age\":[{\"min\":18,\"max\":30},{\"min\":40,\"max\":50}],\"genders\":[{\"id\":\"1\"},{\"id\":\"2\"}]," + places + "}}")
                .getString(context));
        // An empty age list adds no age part, and gender id 0 is summarized as "Men and women".
        assertEquals("Men and women; ", parse("{\"feed_targeting\":{\"age\":[],\"genders\":[{\"id\":\"0\"}]}}").getString(context));
        // Gender id 9 yields no gender part, so only the country remains.
        assertEquals("United States; ", parse("{\"feed_targeting\":{\"genders\":[{\"id\":\"9\"}],"
                + "\"countries\":[{\"id\":\"US\",\"name\":\"United States\"}]}}").getString(context));
        // gating alone: its places
        assertEquals("English (US); United States; New York; ", parse("{\"targeting\":{" + places + "}}").getString(context));
        // A PublisherTargeting with nothing set summarizes to the empty string, not a lone
        // separator.
        assertEquals("", new PublisherTargeting().getString(context));
    }

    @Test
    public void reopenedTargetingIsSentBackWhole() {
        // The input uses server names such as feedTargeting and isDarkPost. The result carries the
        // same values under feed_targeting, targeting, is_dark_post and is_dark_post_scheduled.
        PublisherTargeting request = parse("{\"feedTargeting\":{\"age\":[{\"min\":25,\"max\":40}]},"
                + "\"targeting\":{\"countries\":[{\"id\":\"CZ\",\"name\":\"Czech Republic\"}]},\"isDarkPost\":true,"
                + "\"isDarkPostScheduled\":false}").transformFromServerStructureToRequest();
        assertEquals(25, request.feed_targeting.age.get(0).min);
        assertEquals("CZ", request.targeting.countries.get(0).id);
        assertTrue(request.is_dark_post);
        assertFalse(request.is_dark_post_scheduled);
    }
}
