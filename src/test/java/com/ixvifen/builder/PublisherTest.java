/*
 * Walks the publisher as a user would, with Robolectric: each test launches MainActivity, opens
 * screens from the drawer or the feeds, types and taps through the helpers, and checks both the
 * views and the items that the backend at AppHarness.server ends up storing. The helpers share the
 * main field set by launch and take the current screen from the R.id.page container, so launch or
 * openPublisher must run first. The action helpers call AppHarness.settle after acting, while
 * uploads, autosave and publishing are awaited with waitFor. Photos and videos are files written
 * under the activity's external files directory, answered through MediaStoreProvider and shadowed
 * activity results.
 */
package com.ixvifen.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvifen.builder.common.TimeUtils;
import com.ixvifen.builder.model.MediaUri;
import com.ixvifen.builder.model.SocialNetworkType;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * The publisher's jobs, each from the app's start as a user reaches it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherTest {

    /**
     * Set by launch and read by every helper; null until launch has run.
     */
    private MainActivity main;

    // ---- driving the screens ----

    /** Launches the app and opens the drawer's Publisher item. */
    private PublisherPostFragment openPublisher() {
        launch();
        return fromDrawer();
    }

    private void launch() {
        // Only the activity is kept; all later steps go through its fragment manager, toolbar and
        // shadow.
        main = AppHarness.launch().get();
        AppHarness.settle();
    }

    private PublisherPostFragment fromDrawer() {
        // Each row is built with getView so its texts can be read; every row containing Publisher
        // is clicked, since the loop does not stop at the first. The cast on return fails if the
        // page is not the publisher.
        ListView drawer = main.navigationDrawerFragment.navigationList;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (AppHarness.visibleTexts(row).contains("Publisher")) {
                drawer.performItemClick(row, i, i);
            }
        }
        AppHarness.settle();
        return (PublisherPostFragment) page();
    }

    private Fragment page() {
        // The current screen is the fragment filling R.id.page; every view lookup below starts
        // from its view.
        return main.getSupportFragmentManager().findFragmentById(R.id.page);
    }

    private View view(int... ids) {
        // The ids are walked in order, each looked up inside the previous view, so
        // view(R.id.twitter_layout, R.id.et_sn_post_content) picks the Twitter editor among
        // several with the same id. A missing step yields null and the next lookup throws.
        View view = page().getView();
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return view;
    }

    private List<String> texts(int... ids) {
        return AppHarness.visibleTexts(view(ids));
    }

    private void tap(int... ids) {
        view(ids).performClick();
        AppHarness.settle();
    }

    /**
     * The whole text is set at once rather than typed key by key.
     */
    private void type(String text, int... ids) {
        ((EditText) view(ids)).setText(text);
        AppHarness.settle();
    }

    /** An item of the toolbar's menu, as the screen inflated it. */
    private void menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppHarness.settle();
    }

    /** Taps the row with this text in the list of the dialog on top (a context menu, a chooser). */
    private void choose(String text) {
        // The dialog on top may be the framework's AlertDialog or the support library's, which
        // share no list accessor, hence the two casts. Items are matched by String.valueOf, and
        // only the first match is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHarness.settle();
                return;
            }
        }
        // Reached only when no item matched, so a renamed option fails here naming the missing
        // text.
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** Ticks the rows with these texts in the list of the screen on top. */
    private void tick(String... names) {
        // Unlike choose, every row holding a name is clicked, and each name must match at least
        // one row; a single settle follows all the clicks.
        ListView list = (ListView) view(R.id.list);
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (AppHarness.visibleTexts(row).contains(name)) {
                    list.performItemClick(row, i, i);
                    found = true;
                }
            }
            assertTrue(name, found);
        }
        AppHarness.settle();
    }

    /** The page chooser from the "To" row of the common editor: pages of one network, then a tag. */
    private void choosePages(int tab, String... names) {
        // tab is the header of one network's tab or of the tags tab; action_confirm closes the
        // chooser and returns to the publisher.
        tap(R.id.common_layout, R.id.tv_target_pages);
        assertTrue(page() instanceof PostToFragment);
        tap(tab);
        tick(names);
        menu(R.id.action_confirm);
    }

    /** Publish from the "next" menu; the publisher closes to the feeds. */
    private void publish() {
        // Callers read the backend right after this returns, relying on the wait for the feeds
        // screen.
        menu(R.id.action_next);
        choose("Publish");
        waitFor(() -> page() instanceof FeedPagerFragment);
    }

    private void waitFor(Callable<Boolean> condition) {
        AppHarness.waitFor(condition);
        AppHarness.settle();
    }

    /** The backend's items with this message. */
    private List<JsonObject> stored(String message) {
        // Every backend item is scanned; items without a message field are skipped, and an empty
        // list means none was stored.
        List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject item : AppHarness.server.store().items().values()) {
            if (item.has("message") && item.get("message").getAsString().equals(message)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The message dialog the screen shows next (not a progress dialog). */
    private Dialog shownDialog() {
        // A progress dialog on top does not count: the wait goes on until the latest dialog is
        // showing and of another kind.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // ---- the jobs ----

    @Test
    public void writesAPostForItsPagesAndCustomizesItPerNetwork() {
        openPublisher();
        assertEquals("Common", texts(R.id.common_layout, R.id.item_sn_header).get(0));
        type("Spring sale starts Monday", R.id.common_layout, R.id.et_sn_post_content);

        // a Facebook page, then the tag Retail (Demo Shop on Facebook and @demoshop on Twitter)
        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        choosePages(R.id.tag_tab_header_text, "Retail");
        assertTrue(page() instanceof PublisherPostFragment);
        // The Facebook page picked directly and the same page from the tag appear once, followed
        // by the tag's Twitter page.
        assertEquals("Demo Shop, @demoshop", ((TextView) view(R.id.common_layout, R.id.tv_target_pages)).getText().toString());
        // with Twitter among the pages the common editor counts down from 140
        assertEquals(String.valueOf(140 - 25), ((TextView) view(R.id.common_layout, R.id.remaining_chars_count)).getText().toString());

        menu(R.id.action_next);
        choose("Customize per network");
        // Customizing hides the common editor; the Facebook editor starts from the common text.
        assertEquals(View.GONE, view(R.id.common_layout).getVisibility());
        assertTrue(texts(R.id.facebook_layout).contains("Spring sale starts Monday"));
        type("Spring sale starts Monday #sale", R.id.twitter_layout, R.id.et_sn_post_content);
        // The Twitter text is the 25 characters plus a space and #sale, 31 in all: 140 - 31 = 109.
        assertEquals(String.valueOf(140 - 31), ((TextView) view(R.id.twitter_layout, R.id.remaining_chars_count)).getText().toString());
        // Editing the Twitter text leaves the Facebook text as it was.
        assertTrue(texts(R.id.facebook_layout).contains("Spring sale starts Monday"));
    }

    @Test
    public void publishesThePostAndClosesOrShowsTheRefusal() {
        openPublisher();
        type("Opening hours this weekend: 9-18", R.id.common_layout, R.id.et_sn_post_content);

        // no page yet: the backend refuses and the publisher shows why and stays
        menu(R.id.action_next);
        choose("Publish");
        // The refusal's text is shown as the dialog's message, and the publisher stays open
        // afterwards.
        assertEquals("choose at least one page", messageOf(shownDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(page() instanceof PublisherPostFragment);

        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        publish();
        // Exactly one item with this message, so the refused attempt left nothing behind.
        assertEquals(1, stored("Opening hours this weekend: 9-18").size());
        JsonObject post = stored("Opening hours this weekend: 9-18").get(0);
        assertEquals("published", post.get("outboxStatus").getAsString());
        // p-fb-1 is the id the backend holds for the Facebook page chosen above.
        assertEquals("p-fb-1", post.get("pageId").getAsString());
        // feedRow's return is unused; what matters is its wait for the Sent feed to list the post.
        feedRow("Sent", "Opening hours this weekend: 9-18");
    }

    @Test
    public void schedulesThePostCommonlyAndPerNetwork() {
        openPublisher();
        type("Summer collection preview", R.id.common_layout, R.id.et_sn_post_content);
        choosePages(R.id.tag_tab_header_text, "Retail");

        // the common schedule: the day after tomorrow at 10:30
        DateTime day = new DateTime().plusDays(2);
        // The schedule icon shows the schedule row, whose date and time rows open the pickers.
        tap(R.id.publisher_common_choose_schedule);
        tap(R.id.common_layout, R.id.item_sn_scheduled, R.id.date);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0 and Joda's from 1, hence the minus one: May is 5 in
        // Joda and 4 here.
        datePicker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(R.id.common_layout, R.id.item_sn_scheduled, R.id.time);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(10, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        // The expected common time: the picked day at 10:30:00.000.
        DateTime common = day.withTime(10, 30, 0, 0);
        // The schedule row shows its label, then the date and the time formatted by TimeUtils.
        assertEquals(Arrays.asList("Scheduled", TimeUtils.formatDate(common), TimeUtils.formatTime(common)),
                texts(R.id.common_layout, R.id.item_sn_scheduled));

        // per network: Twitter an hour later
        menu(R.id.action_next);
        choose("Customize per network");
        // Focusing the Twitter editor is what brings up the Twitter bottom menu asserted next.
        view(R.id.twitter_layout, R.id.et_sn_post_content).requestFocus();
        AppHarness.settle();
        assertEquals(View.VISIBLE, view(R.id.publisher_twitter_bottom_menu).getVisibility());
        // Only the time is picked; the Twitter date stays the common day, so Twitter ends one hour
        // after common.
        tap(R.id.twitter_layout, R.id.item_sn_scheduled, R.id.time);
        timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(11, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertTrue(texts(R.id.twitter_layout, R.id.item_sn_scheduled).contains(TimeUtils.formatTime(common.plusHours(1))));

        publish();
        JsonObject post = stored("Summer collection preview").get(0);
        // queue marks a scheduled post, as opposed to published for one sent at once.
        assertEquals("queue", post.get("outboxStatus").getAsString());
        // Each publisher entry carries its network in type and its time in publishTime, parsed
        // with the pattern shown, which includes the zone offset.
        for (JsonElement publisher : post.getAsJsonArray("publishers")) {
            String type = publisher.getAsJsonObject().get("type").getAsString();
            DateTime at = DateTime.parse(publisher.getAsJsonObject().get("publishTime").getAsString(),
                    DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
            // to the minute: the pickers set hours and minutes
            DateTime expected = type.equals("twitter") ? common.plusHours(1) : common;
            // Dividing millis by 60000 compares whole minutes: 10:30:00 and 10:30:59 give the same
            // quotient.
            assertEquals(type, expected.getMillis() / 60000, at.getMillis() / 60000);
        }
    }

    /** What the media store answers for a picked item: its file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Maps each content uri string handed out by pickFromGallery to its file path; being
         * static it outlives a single test, and new uris keep counting up from its size.
         */
        static final Map<String, String> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the DATA column, holding the file path for the queried uri
            // whatever projection was asked; an unknown uri gives a row holding null.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {FILES.get(uri.toString())});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No type is reported, and the write methods below change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture file on the device, as the gallery or the camera leaves it. */
    private static byte[] picture(File file, int color) throws IOException {
        // An 8 by 8 bitmap of one colour, compressed to JPEG at quality 90; the same bytes go to
        // the file and back to the caller, so an upload can be compared byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // Missing parent directories such as DCIM are created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes.toByteArray());
        return bytes.toByteArray();
    }

    /** A device with a camera app. */
    private static void cameraApp() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Declares a camera and makes ACTION_IMAGE_CAPTURE resolve to a camera activity in the
        // shadow package manager, so the capture intent has a target.
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        packages.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera the screen started takes a picture where it was told to, and returns. */
    private File takePicture() throws IOException {
        // The capture is the next activity started for a result; asserting its action catches a
        // different intent started instead.
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The picture must land at the EXTRA_OUTPUT path the screen chose, because the result
        // below carries no data intent.
        File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(output, Color.BLUE);
        // RESULT_OK with null data, the answer of a camera that wrote to EXTRA_OUTPUT.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return output;
    }

    /** Answers the picker the screen started with the gallery's item for this file. */
    private void pickFromGallery(String action, String mimeType, File file) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(mimeType, started.intent.getType());
        // Item uris count up from the size of FILES: with no earlier picks the first ends in /1
        // and the next in /2.
        Uri item = Uri.parse("content://media/external/images/media/" + (MediaStoreProvider.FILES.size() + 1));
        MediaStoreProvider.FILES.put(item.toString(), file.getPath());
        // The picker answers RESULT_OK with the item uri as its data.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(item));
        AppHarness.settle();
    }

    private MediaUri media(SocialNetworkType type, int index) {
        // Reads the attached media straight from the fragment's template, bypassing the views.
        return ((PublisherPostFragment) page()).template.getSnTemplate(type).getMedia(index);
    }

    @Test
    public void attachesPhotosAndAVideoUploadedToS3() throws Exception {
        // Registers MediaStoreProvider under the media authority, so the content uris handed out
        // below are answered by it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        cameraApp();
        openPublisher();
        type("Our new shop window", R.id.common_layout, R.id.et_sn_post_content);
        choosePages(R.id.fb_tab_header_text, "Demo Shop");

        // first keeps the exact JPEG bytes, to compare with what reaches the bucket.
        byte[] first = picture(new File(main.getExternalFilesDir(null), "DCIM/window.jpg"), Color.RED);
        tap(R.id.publisher_common_choose_photo);
        choose("Gallery");
        pickFromGallery(Intent.ACTION_OPEN_DOCUMENT, "image/*", new File(main.getExternalFilesDir(null), "DCIM/window.jpg"));
        // The upload is awaited; a non-null online url marks the first photo as uploaded.
        waitFor(() -> media(SocialNetworkType.common, 0).getOnlineUrl() != null);
        String key = media(SocialNetworkType.common, 0).getUniqueID();
        // The object key is the bucket plus the media's unique id, which is how the stored bytes
        // are found.
        assertTrue(Arrays.equals(first, AppHarness.server.store().objects().get(BackendServer.BUCKET + "/" + key)));

        tap(R.id.publisher_common_choose_photo);
        choose("Camera");
        // takePicture writes a blue JPEG at the camera's output path; its bytes are read before
        // the upload removes the file.
        File output = takePicture();
        byte[] second = Files.readAllBytes(output.toPath());
        waitFor(() -> media(SocialNetworkType.common, 1).getOnlineUrl() != null);
        assertTrue(Arrays.equals(second, AppHarness.server.store().objects().get(
                BackendServer.BUCKET + "/" + media(SocialNetworkType.common, 1).getUniqueID())));
        // the photo taken for the post is the app's own file: gone once uploaded
        assertFalse(output.exists());

        // S3 out of reach: the third photo fails, and a tap on its error icon sends it again
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // With builder.s3 set to the closed port, the next upload cannot connect.
        System.setProperty("builder.s3", "http://127.0.0.1:" + closed.getLocalPort());
        tap(R.id.publisher_common_choose_photo);
        choose("Gallery");
        picture(new File(main.getExternalFilesDir(null), "DCIM/door.jpg"), Color.GREEN);
        pickFromGallery(Intent.ACTION_OPEN_DOCUMENT, "image/*", new File(main.getExternalFilesDir(null), "DCIM/door.jpg"));
        GridView grid = (GridView) view(R.id.common_layout, R.id.sn_pictures);
        waitFor(() -> media(SocialNetworkType.common, 2).isUploadError());
        // A view for position 2 is built from the adapter to reach that photo's error icon.
        View failed = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.img_error).getVisibility());
        // The address goes back to the backend before the retry, so the second attempt can reach
        // it.
        System.setProperty("builder.s3", AppHarness.server.url());
        failed.findViewById(R.id.img_error).performClick();
        waitFor(() -> media(SocialNetworkType.common, 2).getOnlineUrl() != null);

        // the second photo goes; the other two make an album with a name
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_close).performClick();
        AppHarness.settle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.common_layout, R.id.link_album_layout).getVisibility());
        type("Shop window", R.id.common_layout, R.id.et_album_name);
        publish();
        // The first publisher entry of the stored post holds the album: its type, its name and the
        // two remaining images, each served from the bucket on the backend.
        JsonObject publisher = stored("Our new shop window").get(0).getAsJsonArray("publishers").get(0).getAsJsonObject();
        assertEquals("album", publisher.get("content_type").getAsString());
        assertEquals("Shop window", publisher.get("name").getAsString());
        assertEquals(2, publisher.getAsJsonArray("attachments").size());
        String image = publisher.getAsJsonArray("attachments").get(0).getAsJsonObject().get("image").getAsString();
        assertTrue(image, image.startsWith(AppHarness.server.url() + "/" + BackendServer.BUCKET + "/"));

        // a video from the gallery, with the thumbnail Android makes of it
        fromDrawer();
        type("A tour of the shop", R.id.common_layout, R.id.et_sn_post_content);
        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        File video = new File(main.getExternalFilesDir(null), "DCIM/tour.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The retriever shadow answers for this path with a 320 by 240 size, a duration of 1000
        // and one frame registered at time 500000.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000, frame);
        tap(R.id.publisher_common_choose_video);
        choose("Gallery");
        pickFromGallery(Intent.ACTION_OPEN_DOCUMENT, "video/*", video);
        // Waiting for loading to end before asserting the url makes a failed upload fail the
        // assertion instead of waiting on a url that never comes.
        waitFor(() -> !media(SocialNetworkType.common, 0).isLoading());
        assertTrue(media(SocialNetworkType.common, 0).getOnlineUrl() != null);
        publish();
        JsonObject attachment = stored("A tour of the shop").get(0).getAsJsonArray("media").get(0).getAsJsonObject();
        assertEquals("video", attachment.get("type").getAsString());
        // Stripping the backend url leaves the object key of the uploaded video, whose bytes must
        // match the file; the thumbnail key only has to exist.
        String videoKey = attachment.get("video").getAsString().replace(AppHarness.server.url() + "/", "");
        assertTrue(Arrays.equals(Files.readAllBytes(video.toPath()), AppHarness.server.store().objects().get(videoKey)));
        String thumbnailKey = attachment.get("image").getAsString().replace(AppHarness.server.url() + "/", "");
        assertTrue(AppHarness.server.store().objects().containsKey(thumbnailKey));
    }

    /** Drags the view to the right by most of its width, as a finger swiping it away. */
    private void swipeAway(View view) {
        // Touches 10 px inside the left edge at mid-height, moves in 8 steps of a tenth of the
        // width 20 ms apart, and lifts at 200 ms; for a 400 px wide view the finger ends 10 + 8 *
        // 40 = 330 px right of the left edge.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long time = SystemClock.uptimeMillis();
        float y = at[1] + view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        for (int step = 1; step <= 8; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE,
                    at[0] + 10 + step * view.getWidth() / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP,
                at[0] + 10 + 8 * view.getWidth() / 10f, y, 0));
        AppHarness.settle();
    }

    /** The link chooser from the link icon: looks the address up and takes its first image. */
    private void chooseLink(String address) {
        tap(R.id.publisher_common_choose_link);
        assertTrue(page() instanceof LinkChooserFragment);
        type(address, R.id.et_link);
        tap(R.id.btn_load_link);
        // A non-empty title shows the lookup has answered; the images are read only after that.
        waitFor(() -> ((TextView) view(R.id.tv_link_title)).getText().length() > 0);
        RecyclerView images = (RecyclerView) view(R.id.rv_link_images);
        // Clicks the first of the link's images.
        images.getChildAt(0).performClick();
        AppHarness.settle();
    }

    @Test
    public void attachesALinkWithItsPreviewAndRemovesIt() throws IOException {
        cameraApp();
        openPublisher();
        type("Read about our spring collection", R.id.common_layout, R.id.et_sn_post_content);
        choosePages(R.id.fb_tab_header_text, "Demo Shop");

        chooseLink("https://shop.example/spring");
        // the link-info channel's answer: title, description and images (and a tile for an own image)
        assertEquals("shop.example", ((TextView) view(R.id.tv_link_title)).getText().toString());
        assertEquals("Page at shop.example/spring", ((TextView) view(R.id.tv_link_description)).getText().toString());
        RecyclerView images = (RecyclerView) view(R.id.rv_link_images);
        assertEquals(2, images.getAdapter().getItemCount());
        // an own image from the camera, chosen in the photo chooser, then dropped again
        images.getChildAt(1).performClick();
        AppHarness.settle();
        choose("Take a photo");
        File own = takePicture();
        AppHarness.settle();
        // The photo taken becomes a third item; its close button, now at position 1, removes it
        // and deletes its file, which the wait checks.
        assertEquals(3, images.getAdapter().getItemCount());
        images.getChildAt(1).findViewById(R.id.img_close).performClick();
        waitFor(() -> !own.exists());
        assertEquals(2, images.getAdapter().getItemCount());
        // action_done returns to the publisher, whose link preview shows only the title.
        menu(R.id.action_done);
        assertTrue(page() instanceof PublisherPostFragment);
        View preview = view(R.id.common_layout, R.id.link_row_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(Arrays.asList("shop.example"), AppHarness.visibleTexts(preview));

        // Swiping the preview away removes the link from the template, not just the view.
        swipeAway(preview);
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(((PublisherPostFragment) page()).template.getSnTemplate(SocialNetworkType.common).hasLink());

        // The link is chosen again so that the published post carries it.
        chooseLink("https://shop.example/spring");
        menu(R.id.action_done);
        publish();
        JsonObject link = stored("Read about our spring collection").get(0).getAsJsonArray("media").get(0).getAsJsonObject();
        assertEquals("link", link.get("type").getAsString());
        assertEquals("https://shop.example/spring", link.get("link").getAsString());
        assertEquals("shop.example", link.get("name").getAsString());
        assertEquals("Page at shop.example/spring", link.get("description").getAsString());
        // The stored link keeps the looked-up title as name and the description, and its image is
        // the backend's url for the link's image.
        assertEquals(AppHarness.server.url() + "/images/link-shop.example.png", link.get("image").getAsString());
    }

    /** Searches from one of the targeting screen's add rows and ticks the results with these names. */
    private void search(int addRow, String query, String... names) {
        // Each search opens TargetSearchFragment, waits for results, ticks the named ones and
        // returns with action_done to the targeting screen.
        tap(addRow);
        assertTrue(page() instanceof TargetSearchFragment);
        type(query, R.id.et_search);
        waitFor(() -> ((ListView) view(R.id.list)).getAdapter().getCount() > 0);
        tick(names);
        menu(R.id.action_done);
        assertTrue(page() instanceof PublisherTargetingFragment);
    }

    /** The row with this text among a targeting list's rows. */
    private View row(int list, String text) {
        // Only the list's direct children are searched; the error names the missing text.
        ViewGroup rows = (ViewGroup) view(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHarness.visibleTexts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void targetsAFacebookPost() {
        openPublisher();
        type("Prague and Brno: spring sale", R.id.common_layout, R.id.et_sn_post_content);
        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        tap(R.id.publisher_common_choose_target);
        assertTrue(page() instanceof PublisherTargetingFragment);

        tap(R.id.target_age_range);
        // The dialog's two pickers are the lower and upper age; 25 and 40 read back as 25 - 40.
        com.ixvifen.builder.view.AgePickerDialog ages = (com.ixvifen.builder.view.AgePickerDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ages.findViewById(R.id.numberPicker1)).setValue(25);
        ((NumberPicker) ages.findViewById(R.id.numberPicker2)).setValue(40);
        ages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertEquals("25 - 40", ((TextView) view(R.id.target_age_range, R.id.text_right)).getText().toString());

        tap(R.id.target_gender);
        // Women is picked in the list and then confirmed with the positive button.
        choose("Women");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertEquals("Women", ((TextView) view(R.id.target_gender, R.id.text_right)).getText().toString());

        // cities come with exactly one country, and only its own
        assertEquals(View.GONE, view(R.id.target_city).getVisibility());
        // Choosing a country makes the city row appear.
        search(R.id.target_add_location, "Czech", "Czech Republic");
        assertEquals(View.VISIBLE, view(R.id.target_city).getVisibility());
        // The query r finds both cities, and both are ticked.
        search(R.id.target_add_city, "r", "Prague", "Brno");
        search(R.id.target_add_language, "English", "English (UK)");
        assertEquals(Arrays.asList("Prague", "Brno"), AppHarness.visibleTexts(view(R.id.target_view_city)));

        // Swiping a city row away drops it from targeting, leaving Prague.
        swipeAway(row(R.id.target_view_city, "Brno"));
        assertEquals(Arrays.asList("Prague"), AppHarness.visibleTexts(view(R.id.target_view_city)));
        // Clicking the text of the Gating row switches gating off, which shows below as no
        // targeting field.
        row(R.id.target_view_other, "Gating").findViewById(android.R.id.text1).performClick();
        menu(R.id.action_done);

        assertTrue(page() instanceof PublisherPostFragment);
        // The summary lists age, gender, language, country and city, each followed by a semicolon
        // and a space, so it ends with one.
        assertEquals("25-40; Women; English (UK); Czech Republic; Prague; ",
                ((TextView) view(R.id.common_layout, R.id.tv_targeting)).getText().toString());
        publish();
        JsonObject facebook = stored("Prague and Brno: spring sale").get(0).getAsJsonArray("publishers").get(0)
                .getAsJsonObject().getAsJsonObject("facebook");
        // feed_targeting holds the same choices with backend ids: Women becomes genders id 2, and
        // each language, country and city keeps its name next to its id.
        assertEquals("{\"age\":[{\"min\":25,\"max\":40}],\"genders\":[{\"id\":\"2\"}],"
                + "\"locales\":[{\"name\":\"English (UK)\",\"id\":\"24\"}],"
                + "\"countries\":[{\"name\":\"Czech Republic\",\"id\":\"CZ\"}],"
                + "\"cities\":[{\"name\":\"Prague\",\"id\":\"1700165\"}]}", facebook.get("feed_targeting").toString());
        // gating switched off
        assertFalse(facebook.toString(), facebook.has("targeting"));

        // the next new post starts from the default targeting
        fromDrawer();
        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        tap(R.id.publisher_common_choose_target);
        assertEquals("18 - 65", ((TextView) view(R.id.target_age_range, R.id.text_right)).getText().toString());
        assertEquals(0, ((ViewGroup) view(R.id.target_view_location)).getChildCount());
    }

    /** The edit text of the dialog on top (a name to enter). */
    private static EditText editTextOf(View view) {
        // Depth-first search: returns the first EditText at or under view, or null if there is
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void autosavesOneDraftWhileWritingAndSavesATemplate() {
        openPublisher();
        choosePages(R.id.fb_tab_header_text, "Demo Shop");
        type("Opening soon", R.id.common_layout, R.id.et_sn_post_content);
        // the autosave runs every 5 seconds
        waitFor(() -> stored("Opening soon").size() == 1);
        // The autosaved draft's id, to check that later saves go to the same item.
        String draft = stored("Opening soon").get(0).get("id").getAsString();
        assertEquals("draft", AppHarness.server.store().item(draft).get("outboxStatus").getAsString());
        type("Opening soon in Brno", R.id.common_layout, R.id.et_sn_post_content);
        waitFor(() -> stored("Opening soon in Brno").size() == 1);
        // Changing the text updates that draft in place: the same id, and no item keeps the old
        // text.
        assertEquals(draft, stored("Opening soon in Brno").get(0).get("id").getAsString());
        assertEquals(0, stored("Opening soon").size());

        menu(R.id.action_next);
        choose("Save as template");
        Dialog name = shownDialog();
        // The name dialog holds an EditText somewhere in its views; editTextOf finds it.
        editTextOf(name.getWindow().getDecorView()).setText("Opening");
        ((android.support.v7.app.AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page() instanceof FeedPagerFragment);
        // Saving as a template turns the same draft item into a named template rather than adding
        // another item.
        JsonObject template = AppHarness.server.store().item(draft);
        assertEquals("template", template.get("outboxStatus").getAsString());
        assertEquals("Opening", template.get("name").getAsString());
        assertEquals(1, stored("Opening soon in Brno").size());
    }

    /** On the feeds screen: swipes to the feed of this name and waits for the item with this message. */
    private Callable<View> feedRow(String feedName, String message) {
        // Must be called with the feeds on screen, as the page is cast.
        FeedPagerFragment feeds = (FeedPagerFragment) page();
        String feedId = null;
        // Keeps the last feed whose name matches; with none, feedId stays null and indexOf gives
        // -1.
        for (String id : feeds.feedIds) {
            feedId = feeds.feedManager.getFeedName(id).equals(feedName) ? id : feedId;
        }
        // The pager is moved first; the feed's list is then looked up among the child fragments by
        // its feedId.
        feeds.feedPager.setCurrentItem(feeds.feedIds.indexOf(feedId));
        AppHarness.settle();
        FeedListFragment feed = null;
        for (Fragment page : feeds.getChildFragmentManager().getFragments()) {
            feed = page instanceof FeedListFragment && ((FeedListFragment) page).feedId.equals(feedId) ? (FeedListFragment) page : feed;
        }
        final ListView list = feed.listView;
        // The callable searches the list's children each time it is called, so it sees the rows as
        // they are then, not as they were when it was made.
        Callable<View> row = () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHarness.visibleTexts(list.getChildAt(i)).contains(message)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        };
        // Returns once the row appears; callers call the callable again to get the current view.
        waitFor(() -> row.call() != null);
        return row;
    }

    /** Taps the item (its actions show) and one of its actions. */
    private void itemAction(String feedName, String message, int action) {
        Callable<View> row = feedRow(feedName, message);
        try {
            // Clicking the row shows its actions; after settle the row is fetched again rather
            // than reused.
            row.call().performClick();
            AppHarness.settle();
            row.call().findViewById(action).performClick();
        } catch (Exception e) {
            // Callable.call declares Exception, so any failure is rethrown unchecked as an
            // AssertionError that fails the test.
            throw new AssertionError(e);
        }
        AppHarness.settle();
    }

    @Test
    public void reopensAScheduledPostADraftAndATemplateFromTheOutbox() {
        launch();

        // a scheduled post for Facebook and Twitter: edited, it stays the one scheduled post
        itemAction("Outbox", "Weekend opening hours: 9-18 on Saturday, closed on Sunday.", R.id.icon_edit);
        // Edit opens the item already customized, the Facebook editor showing its schedule.
        assertTrue(page() instanceof PublisherPostFragment);
        assertEquals(View.VISIBLE, view(R.id.facebook_layout, R.id.item_sn_scheduled).getVisibility());
        type("Weekend opening hours: 9-17 on Saturday.", R.id.facebook_layout, R.id.et_sn_post_content);
        publish();
        // c-401 is the scheduled post's backend id: the edit is saved onto that item, still
        // queued.
        JsonObject scheduled = AppHarness.server.store().item("c-401");
        assertEquals("Weekend opening hours: 9-17 on Saturday.", scheduled.get("message").getAsString());
        assertEquals("queue", scheduled.get("outboxStatus").getAsString());
        // Only the Facebook text changed; the second publisher entry keeps the old message.
        assertEquals("Weekend opening hours: 9-18 on Saturday, closed on Sunday.",
                scheduled.getAsJsonArray("publishers").get(1).getAsJsonObject().get("message").getAsString());
        assertEquals(1, stored("Weekend opening hours: 9-17 on Saturday.").size());

        // a draft: published
        itemAction("Drafts", "New arrivals: linen shirts", R.id.icon_edit);
        assertEquals("New arrivals: linen shirts", ((EditText) view(R.id.facebook_layout, R.id.et_sn_post_content)).getText().toString());
        type("New arrivals: linen shirts and dresses", R.id.facebook_layout, R.id.et_sn_post_content);
        publish();
        // The draft item c-403 itself becomes published with the edited text.
        assertEquals("published", AppHarness.server.store().item("c-403").get("outboxStatus").getAsString());
        assertEquals("New arrivals: linen shirts and dresses", AppHarness.server.store().item("c-403").get("message").getAsString());

        // a template: a new post made from it, the template unchanged
        itemAction("Templates", "This week's offer: ", R.id.icon_edit);
        type("This week's offer: linen shirts -20%", R.id.twitter_layout, R.id.et_sn_post_content);
        publish();
        // The post made from the template is a new item pointing back at it by fromTemplateId,
        // while c-404 keeps its text and template status.
        JsonObject post = stored("This week's offer: linen shirts -20%").get(0);
        assertEquals("published", post.get("outboxStatus").getAsString());
        assertEquals("c-404", post.get("fromTemplateId").getAsString());
        assertEquals("This week's offer: ", AppHarness.server.store().item("c-404").get("message").getAsString());
        assertEquals("template", AppHarness.server.store().item("c-404").get("outboxStatus").getAsString());
    }

    private MenuItem menuItem(int id) {
        // findItem reads the toolbar menu as it is now, so visibility and enabling can be checked.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void repliesToATweetAndToAMessageAndLeavesAReplyUnsent() {
        launch();

        // a tweet: the reply starts with the author's mention, which stays
        itemAction("Incoming", "@demoshop when is the spring sale starting?", R.id.icon_reply);
        assertTrue(page() instanceof PublisherPostFragment);
        EditText reply = (EditText) view(R.id.twitter_layout, R.id.et_sn_post_content);
        // A reply to a tweet starts with the author's mention, 13 characters with its trailing
        // space.
        assertEquals("@runner_kate ", reply.getText().toString());
        assertTrue(menuItem(R.id.action_publish).isVisible());
        assertFalse(menuItem(R.id.action_next).isVisible());
        // For a reply the menu offers Publish instead of Next, and Publish stays disabled until a
        // page is chosen.
        assertFalse(menuItem(R.id.action_publish).isEnabled());
        // setText would drop the mention, so the editor keeps the mention alone; append then adds
        // after it.
        reply.setText("Next Monday!");
        assertEquals("@runner_kate ", reply.getText().toString());
        reply.append("Next Monday!");
        // The mention (13) plus Next Monday! (12) makes 25: 140 - 25 = 115 left.
        assertEquals(String.valueOf(140 - 25), ((TextView) view(R.id.twitter_layout, R.id.remaining_chars_count)).getText().toString());
        // from one of the pages that may answer it
        tap(R.id.twitter_layout, R.id.tv_target_pages);
        // The page chooser of a reply hides sn_switch.
        assertEquals(View.GONE, view(R.id.sn_switch).getVisibility());
        tick("@demoshop");
        menu(R.id.action_confirm);
        assertTrue(menuItem(R.id.action_publish).isEnabled());
        // parent_done is tapped before publishing; the wait below checks that the answered item
        // c-103 ends with resolveStatus done.
        tap(R.id.twitter_layout, R.id.parent_done);
        menu(R.id.action_publish);
        waitFor(() -> page() instanceof FeedPagerFragment);
        JsonObject answer = stored("@runner_kate Next Monday!").get(0);
        // The answer points at the tweet it replies to, c-103, and is sent from the Twitter page
        // p-tw-1.
        assertEquals("c-103", answer.get("parentId").getAsString());
        assertEquals("p-tw-1", answer.get("pageId").getAsString());
        waitFor(() -> AppHarness.server.store().item("c-103").getAsJsonObject("ebuilderData").get("resolveStatus").getAsString().equals("done"));

        // a direct message, from its conversation
        itemAction("Direct messages", "My order #1234 has not arrived yet.", R.id.icon_show_detail);
        // icon_show_detail opens the conversation; replying from it already targets the Facebook
        // page.
        assertTrue(page() instanceof DirectMessageDetailFragment);
        menu(R.id.action_reply);
        assertEquals("Demo Shop", ((TextView) view(R.id.facebook_layout, R.id.tv_target_pages)).getText().toString());
        type("We have sent it again today.", R.id.facebook_layout, R.id.et_sn_post_content);
        menu(R.id.action_publish);
        waitFor(() -> !(page() instanceof PublisherPostFragment));
        JsonArray messages = AppHarness.server.store().item("c-301").getAsJsonArray("messages");
        // The reply is appended as the last message of conversation c-301.
        assertEquals("We have sent it again today.", messages.get(messages.size() - 1).getAsJsonObject().get("message").getAsString());

        // Back asks first: Cancel stays, OK leaves and nothing is sent
        main.onBackPressed();
        AppHarness.settle();
        itemAction("Incoming", "Hi! Do you ship to Slovakia? I'd like to order the blue raincoat.", R.id.icon_reply);
        type("Yes, they are.", R.id.facebook_layout, R.id.et_sn_post_content);
        main.onBackPressed();
        // The negative button keeps the unsent reply open.
        Dialog leave = shownDialog();
        ((android.support.v7.app.AlertDialog) leave).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.settle();
        assertTrue(page() instanceof PublisherPostFragment);
        // Asked again, the positive button leaves to the feeds, and the reply is never stored.
        main.onBackPressed();
        ((android.support.v7.app.AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertTrue(page() instanceof FeedPagerFragment);
        assertEquals(0, stored("Yes, they are.").size());
    }
}
