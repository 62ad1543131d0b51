/*
 * Builds PublisherTemplate objects, serializes their requests with the shared Gson and inspects
 * the sent data object, and rebuilds templates from WallItem JSON. The first test takes one
 * template through a plain publish, a customized publish, a draft, a template save and a scheduled
 * dark post, plus a link shared to two networks. The second test runs fromWallItem on an outbox
 * template, a tweet, a direct message and an item with no type.
 */
package com.ixvifen.builder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The requests the publisher sends, as the backend receives them, and the editor state rebuilt
 * from an item it reopens.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherTemplateTest {

    /**
     * Serializes the whole request and keeps only its data object, so assertions read field names
     * exactly as they are sent.
     */
    private static JsonObject wire(ContentCreateRequest request) {
        return JsonParser.parseString(GsonProvider.getGson().toJson(request)).getAsJsonObject().getAsJsonObject("data");
    }

    private static MediaUri photo(String url) throws Exception {
        // A local photo. Given a url, its online URL is set too. Given null it has none, and such
        // a photo is left out of the attachments.
        MediaUri photo = MediaUri.getLocalMediaUri(MediaUri.TYPE_PHOTO, Uri.parse("file:///p.jpg"), "/p.jpg", false, url);
        if (url != null) {
            photo.setOnlineUrl(new URL(url));
        }
        return photo;
    }

    private static WallItem item(String json) {
        return GsonProvider.getGson().fromJson(json, WallItem.class);
    }

    @Test
    public void buildsOnePublisherPerNetworkAndTheDraftAndTemplateRequests() throws Exception {
        PublisherTemplate template = new PublisherTemplate();
        template.contentId = "c-1";
        // Pages are chosen on the facebook and twitter templates, while text, photos and album
        // name go on the common template shared by the single editor.
        template.getSnTemplate(SocialNetworkType.facebook).insertSelectedPageId("p-fb-1");
        template.getSnTemplate(SocialNetworkType.twitter).insertSelectedPageId("p-tw-1");
        PublisherTemplate.SnTemplate common = template.getSnTemplate(SocialNetworkType.common);
        common.setTextToPublish("Spring");
        common.insertMedia(photo("http://s3.example/b/1"));
        common.insertMedia(photo("http://s3.example/b/2"));
        common.insertMedia(photo(null));
        common.setAlbumName("Spring album");

        // the single editor: one publisher per network, its own pages, the common content
        JsonArray publishers = wire(template.createPublishRequest(false)).getAsJsonArray("publishers");
        // Only the two networks given a page appear, facebook first and twitter second, each with
        // its own page_id.
        assertEquals(2, publishers.size());
        JsonObject facebook = publishers.get(0).getAsJsonObject();
        assertEquals("facebook", facebook.get("type").getAsString());
        assertEquals("p-fb-1", facebook.getAsJsonArray("pages").get(0).getAsJsonObject().get("page_id").getAsString());
        assertEquals("twitter", publishers.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals("p-tw-1", publishers.get(1).getAsJsonObject().getAsJsonArray("pages").get(0).getAsJsonObject().get("page_id").getAsString());
        assertEquals("Spring", facebook.get("message").getAsString());
        // Several photos with an album name give facebook the content type album, with the album
        // name sent as name.
        assertEquals("album", facebook.get("content_type").getAsString());
        assertEquals("Spring album", facebook.get("name").getAsString());
        // the photo still uploading is left out
        assertEquals(2, facebook.getAsJsonArray("attachments").size());
        // publish_time is sent even though no schedule was set.
        assertTrue(facebook.has("publish_time"));

        // customized: each network its own text
        template.getSnTemplate(SocialNetworkType.facebook).setTextToPublish("For Facebook");
        template.getSnTemplate(SocialNetworkType.twitter).setTextToPublish("For Twitter");
        // With true, each network's own template supplies the text. Twitter's own template holds
        // no media, and its content type is status.
        publishers = wire(template.createPublishRequest(true)).getAsJsonArray("publishers");
        assertEquals("For Facebook", publishers.get(0).getAsJsonObject().get("message").getAsString());
        assertEquals("For Twitter", publishers.get(1).getAsJsonObject().get("message").getAsString());
        assertEquals("status", publishers.get(1).getAsJsonObject().get("content_type").getAsString());

        // a link shared to Facebook and Google+: Google+ reads its description as the caption,
        // Facebook keeps it, and a second build gives the same
        PublisherTemplate shared = new PublisherTemplate();
        shared.getSnTemplate(SocialNetworkType.facebook).insertSelectedPageId("p-fb-1");
        shared.getSnTemplate(SocialNetworkType.gplus).insertSelectedPageId("p-gp-1");
        MediaAttachment link = new MediaAttachment();
        link.type = MediaType.link;
        link.description = "Spring sale";
        shared.getSnTemplate(SocialNetworkType.common).setLink(link);
        // Built twice on the same template. If the first build turned description into caption on
        // the shared link object, the second build's facebook attachment would lose its
        // description.
        for (int build = 0; build < 2; build++) {
            publishers = wire(shared.createPublishRequest(false)).getAsJsonArray("publishers");
            JsonObject facebookLink = publishers.get(0).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject();
            JsonObject gplusLink = publishers.get(1).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject();
            assertEquals("Spring sale", facebookLink.get("description").getAsString());
            assertEquals("Spring sale", gplusLink.get("caption").getAsString());
            assertFalse(gplusLink.has("description"));
        }

        // The draft keeps contentId c-1 and sets save_as to draft. A plain publish request carries
        // no save_as at all.
        JsonObject draft = wire(template.createDraftRequest(false));
        assertEquals("draft", draft.get("save_as").getAsString());
        assertEquals("c-1", draft.get("content_id").getAsString());
        assertFalse(wire(template.createPublishRequest(false)).has("save_as"));
        // a template is saved under its own id
        template.fromTemplateId = "c-404";
        // Once fromTemplateId is set, the template request's content_id is c-404, not the
        // contentId c-1.
        JsonObject saved = wire(template.createTemplateRequest("Weekly offer", false));
        assertEquals("template", saved.get("save_as").getAsString());
        assertEquals("Weekly offer", saved.get("name").getAsString());
        assertEquals("c-404", saved.get("content_id").getAsString());

        // a scheduled dark post keeps its time in the targeting
        DateTime monday = new DateTime().plusDays(3).withMillisOfSecond(0);
        // The schedule is set on the facebook template and read back from the facebook object
        // nested in its publisher, where the dark-post flags and time are kept.
        PublisherTemplate.SnTemplate dark = template.getSnTemplate(SocialNetworkType.facebook);
        dark.setDarkPost(true);
        dark.setSchedule(monday);
        JsonObject targeting = wire(template.createPublishRequest(true)).getAsJsonArray("publishers").get(0)
                .getAsJsonObject().getAsJsonObject("facebook");
        assertTrue(targeting.get("is_dark_post").getAsBoolean());
        assertTrue(targeting.get("is_dark_post_scheduled").getAsBoolean());
        // Compares the raw JSON text on both sides, so the time must serialize exactly as Gson
        // serializes the DateTime itself.
        assertEquals(GsonProvider.getGson().toJson(monday), targeting.get("dark_post_publish_time").toString());
    }

    @Test
    public void rebuildsTheEditorFromAnOutboxItemOrTheItemItAnswers() {
        // For an outbox item with outboxStatus template, the item id becomes both contentId and
        // fromTemplateId, name becomes templateName, and the one twitter publisher gives the page
        // set and the text.
        PublisherTemplate template = PublisherTemplate.fromWallItem(item("{\"id\":\"c-404\",\"type\":[\"outbox\"],"
                + "\"outboxStatus\":\"template\",\"name\":\"Weekly offer\",\"publishers\":[{\"type\":\"twitter\","
                + "\"contentType\":\"status\",\"message\":\"This week's offer: \",\"pages\":[{\"pageId\":\"p-tw-1\"}]}]}"), null);
        assertEquals("c-404", template.contentId);
        assertTrue(template.isTemplate);
        assertEquals("c-404", template.fromTemplateId);
        assertEquals("Weekly offer", template.templateName);
        assertEquals(new HashSet<>(Arrays.asList("p-tw-1")), template.getAllPages());
        assertEquals("This week's offer: ", template.getSnTemplate(SocialNetworkType.twitter).getTextToPublish());
        assertFalse(template.isReply());

        // a tweet: answered with its author's mention
        template = PublisherTemplate.fromWallItem(item("{\"id\":\"c-103\",\"type\":[\"status\"],\"socialNetwork\":\"twitter\","
                + "\"userId\":\"twu-1\",\"profileInfos\":{\"twu-1\":{\"id\":\"twu-1\",\"screenName\":\"runner_kate\"}}}"), null);
        // Replying to a tweet: the item id becomes the twitter parentId and the content type is
        // comment. The mention is built from the screenName in profileInfos under the item's
        // userId, followed by a trailing space.
        assertTrue(template.isReplyOnTweet());
        assertEquals("@runner_kate ", template.getTwitterReplyMention());
        assertEquals("c-103", template.getSnTemplate(SocialNetworkType.twitter).getParentId());
        assertEquals(PublisherContentType.comment, template.contentType);

        // a conversation: answered from the page among its profiles
        BulkData data = new BulkData();
        // Two pages, p-fb-1 with profile fb-100 and p-fb-2 with fb-101. The message lists fb-100
        // among its profileIds, so only p-fb-1 is selected and kept as the limit.
        for (String[] ids : new String[][] {{"p-fb-1", "fb-100"}, {"p-fb-2", "fb-101"}}) {
            Page page = new Page();
            page.pageId = ids[0];
            page.profileId = ids[1];
            data.pages.put(ids[0], page);
        }
        template = PublisherTemplate.fromWallItem(item("{\"id\":\"c-301\",\"type\":[\"direct-message\"],"
                + "\"socialNetwork\":\"facebook\",\"profileIds\":[\"fbu-3\",\"fb-100\"]}"), data);
        assertTrue(template.isReplyOnDirectMessage());
        assertEquals(PublisherContentType.directMessage, template.contentType);
        assertEquals(new HashSet<>(Arrays.asList("p-fb-1")), template.getSnTemplate(SocialNetworkType.facebook).getSelectedPages());
        assertEquals(new HashSet<>(Arrays.asList("p-fb-1")), template.getLimitPages());
        // An item whose type list is empty yields no template, only null.
        assertNull(PublisherTemplate.fromWallItem(item("{\"id\":\"c-9\",\"type\":[]}"), data));
    }
}
