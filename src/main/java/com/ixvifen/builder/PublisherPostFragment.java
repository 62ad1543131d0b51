/*
 * Drives a post composer that edits one PublisherTemplate either in a single common editor or,
 * once customized, in separate facebook, twitter and gplus sections, and sends it as a publish,
 * draft or template request. onCreate restores the template, flags and paths from the saved bundle
 * and creates the ButtonsState objects. onResume then reattaches pending uploads and calls
 * bindLayout, which binds every section before wiring and refreshing the bottom menus. Picked or
 * captured media go through uploadMedia, and runningTasks maps each upload task id to a media
 * unique id so results can be matched after recreation. onSaveInstanceState serializes the
 * template and that map with Gson and detaches upload listeners.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.twitter.Validator;
import com.ixvifen.builder.comm.ContentCreateCallback;
import com.ixvifen.builder.comm.MediaUploadManager;
import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.comm.msg.ContentCreateResponse;
import com.ixvifen.builder.comm.msg.ContentResolveStatusRequest;
import com.ixvifen.builder.comm.msg.LinkInfoResponse;
import com.ixvifen.builder.model.MediaAttachment;
import com.ixvifen.builder.model.MediaType;
import com.ixvifen.builder.model.MediaUploadResult;
import com.ixvifen.builder.model.MediaUri;
import com.ixvifen.builder.model.OutboxStatus;
import com.ixvifen.builder.model.PublisherContentType;
import com.ixvifen.builder.model.PublisherLink;
import com.ixvifen.builder.model.PublisherTargeting;
import com.ixvifen.builder.model.PublisherTemplate;
import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.common.CameraUtils;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.common.KeyboardHelper;
import com.ixvifen.builder.common.LinkUtils;
import com.ixvifen.builder.common.MediaFiles;
import com.ixvifen.builder.common.RequestOptions;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.common.SwipeDismissListener;
import com.ixvifen.builder.common.TakePhotoHelper;
import com.ixvifen.builder.common.TimeUtils;
import com.ixvifen.builder.common.UrlUtils;
import com.ixvifen.builder.view.EditTextTwitter;
import com.ixvifen.builder.view.ExpandableHeightGridView;
import com.ixvifen.builder.view.MediaActionListener;
import com.ixvifen.builder.view.MediaAdapter;

import org.joda.time.DateTime;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Answers the chooser and dialog callbacks through onLinkSelected, onTargetingSelected,
 * onPagesChosen and onResultWithKey, which all write into the shared template and then refresh the
 * affected views.
 */
public class PublisherPostFragment extends BaseFragment implements PublisherLinkListener, PostToCallbacks,
        PublisherTargetCallbacks, ResultListener {

    private View twitterScheduleRow;
    private TextView twitterScheduleDate;
    private TextView twitterScheduleTime;
    private View gplusScheduleRow;
    private TextView gplusScheduleDate;
    private TextView gplusScheduleTime;
    private View gplusLinkRow;
    private View facebookBottomMenu;
    private View twitterBottomMenu;
    private View gplusBottomMenu;
    private View commonBottomMenu;
    ScrollView scrollView;
    ExpandableHeightGridView commonPictures;
    ExpandableHeightGridView facebookPictures;
    ExpandableHeightGridView twitterPictures;
    ExpandableHeightGridView gplusPictures;
    /**
     * Request codes are grouped by network: common 0 to 5, facebook 11 to 16, twitter 22 and 23,
     * gplus 33 to 35. They serve both as startActivityForResult codes and as target codes for
     * chooser fragments. onActivityResult, onLinkSelected and onTargetingSelected switch on them,
     * so every value must stay distinct.
     */
    private static final int COMMON_PHOTO_CHOOSER = 0;
    private static final int COMMON_PHOTO_CAPTURE = 1;
    private static final int COMMON_VIDEO_CHOOSER = 2;
    private static final int COMMON_VIDEO_CAPTURE = 3;
    private static final int COMMON_TARGET_CHOOSER = 4;
    private static final int COMMON_LINK_CHOOSER = 5;
    private static final int FB_IMAGE_CHOOSER_NEW = 11;
    private static final int FB_PHOTO_CAPTURE = 12;
    private static final int FB_VIDEO_CHOOSER_NEW = 13;
    private static final int FB_VIDEO_CAPTURE = 14;
    private static final int FB_TARGET_CHOOSER = 15;
    private static final int FB_LINK_CHOOSER = 16;
    private static final int TWITTER_IMAGE_CHOOSER_NEW = 22;
    private static final int TWITTER_PHOTO_CAPTURE = 23;
    private static final int GPLUS_IMAGE_CHOOSER_NEW = 33;
    private static final int GPLUS_PHOTO_CAPTURE = 34;
    private static final int GPLUS_LINK_CHOOSER = 35;
    /**
     * Both NameFilterDialog codes arrive in onResultWithKey, which tests only
     * CONFIRM_LEAVE_REQUEST and treats any other code as a template save.
     */
    private static final int SAVE_TEMPLATE_REQUEST = 1234;
    private static final int CONFIRM_LEAVE_REQUEST = 1357;

    /**
     * Groups this screen's uploads inside MediaUploadManager, so that isRunning, attachListener,
     * cancel and cancelAll act only on tasks started here.
     */
    private static final String FRAGMENT_TAG = "publisher_post_tasks";
    private static final String BUNDLE_KEY_PUBLISH_TASKS = "publisher_running_tasks";
    private static final String BUNDLE_KEY_TEMPLATE = "saved_template";
    private static final String BUNDLE_KEY_LAST_IMAGE_PATH = "last_image_path";
    private static final String BUNDLE_KEY_LAST_VIDEO_PATH = "last_video_path";
    private static final String BUNDLE_KEY_CUSTOMIZED = "customized";
    private static final String BUNDLE_KEY_DRAFT_ID = "draft_id";

    /**
     * Non-null only between startRefreshTimer and stopRefreshTimer; each start cancels the
     * previous timer first.
     */
    private Timer refreshTimer;
    /**
     * Absolute path of the file created before launching the camera. It is written to the bundle
     * so onActivityResult can still add or delete the file if the fragment was recreated in the
     * meantime.
     */
    private String lastImagePath;
    private String lastVideoPath;
    /**
     * Created all disabled in onCreate. The facebook, twitter and gplus states are mutated in
     * place, while updateCommonButtons replaces commonButtonsState with a fresh instance on each
     * call.
     */
    private ButtonsState commonButtonsState;
    private ButtonsState facebookButtonsState;
    private ButtonsState twitterButtonsState;
    private ButtonsState gplusButtonsState;

    /**
     * The second item of the post menu; stays null until onCreateOptionsMenu runs, so
     * updateReplyMenuState checks for null.
     */
    private MenuItem publishMenuItem;

    private EditText facebookPostContent;
    private EditText commonPostContent;
    EditTextTwitter twitterPostContent;
    private EditText gplusPostContent;

    private TextView commonRemainingChars;
    private View facebookScheduleRow;
    private TextView facebookScheduleDate;
    private TextView facebookScheduleTime;
    private TextView facebookTargetPages;
    private TextView gplusTargetPages;
    private View facebookTargetRow;
    private View facebookLinkRow;
    private View facebookAlbumRow;
    private EditText facebookAlbumName;
    private View commonScheduleRow;
    private TextView commonScheduleDate;
    private TextView commonScheduleTime;

    private TextView commonTargetPages;
    private TextView twitterTargetPages;
    private View commonTargetRow;
    private View commonLinkRow;
    private View commonAlbumRow;
    private EditText commonAlbumNameEdit;

    /**
     * Page ids handed to PostToFragment as the current selection. onPagesChosen replaces the set
     * with the chooser's result, and onCreate reseeds it from the template.
     */
    private Set<String> selectedPages = new TreeSet<String>();

    /**
     * Set by newInstance only for draft items, and otherwise left as restored from the bundle.
     * When non-null it is written into publish, template and draft requests as content_id.
     */
    String draftId = null;

    private TextView twitterRemainingChars;
    /**
     * False means one common editor holds the post; true means each selected network has its own
     * section. bindCommonSection and the per-network bind methods show or hide their sections from
     * this flag.
     */
    boolean customized = false;
    /**
     * Cleared by sendPublishRequest before each submit. While true, handleCreateResponse only
     * restarts the refresh timer, and onRequestError and onRequestTimeout do nothing.
     */
    boolean pendingPublish = false;

    /**
     * Created in sendPublishRequest; the response, error and timeout handlers dismiss it, so they
     * rely on a request having been sent first.
     */
    private ProgressDialog progressDialog;

    /**
     * Measures text the way tweets are counted, for the remaining-characters labels and
     * isTwitterOverLimit.
     */
    private final Validator textMeasurer = new Validator();

    /**
     * Holds one SnTemplate per SocialNetworkType, common included, plus the reply and selection
     * state that nearly every method here reads.
     */
    PublisherTemplate template = new PublisherTemplate();
    boolean hasCamera = false;
    /**
     * Maps upload task id to MediaUri unique id. All access is synchronized on the map, and
     * onActivityCreated replaces it with the map restored from JSON.
     */
    private Map<String, String> runningTasks = new HashMap<>();

    /**
     * Draft saves and publish or template requests go to separate callbacks.
     */
    private ContentCreateCallback draftCallback = new DraftCallback(this);
    private ContentCreateCallback publishCallback = new ContentCreateListener(this);

    /**
     * Each grid gets a listener bound to its network type, so clicks and removals reach
     * onMediaClicked and onMediaRemoved with the right SnTemplate.
     */
    private MediaActionListener commonMediaListener = new NetworkMediaListener(this, SocialNetworkType.common);
    private MediaActionListener facebookMediaListener = new NetworkMediaListener(this, SocialNetworkType.facebook);
    private MediaActionListener twitterMediaListener = new NetworkMediaListener(this, SocialNetworkType.twitter);
    private MediaActionListener gplusMediaListener = new NetworkMediaListener(this, SocialNetworkType.gplus);

	/**
	 * Runs when leaving is confirmed. It walks the media of every network template and deletes
	 * each file marked temporary, which addLocalMedia sets for camera captures.
	 */
	private void deleteTempMedia() {
		for (PublisherTemplate.SnTemplate tpl : template.getTemplates().values()) {
			for (MediaUri media : tpl.getAllMedia()) {
				if (media.isTemporary()) {
					MediaFiles.deleteFile(media.getUri());
				}
			}
		}
	}

    /**
     * Called from bindLayout after setupScheduleRow has assigned the date and time views that
     * updateScheduleText writes into.
     */
    private void refreshAllNetworkSchedules() {
		updateScheduleText(SocialNetworkType.common);
		updateScheduleText(SocialNetworkType.facebook);
		updateScheduleText(SocialNetworkType.gplus);
		updateScheduleText(SocialNetworkType.twitter);
    }

    /**
     * Package-private entry for the facebook schedule button. It flips the row between shown with
     * a time and hidden with no schedule; the other three methods do the same for their networks.
     */
    final void scheduleFacebook () {
        toggleSchedule(SocialNetworkType.facebook, facebookScheduleRow);
    }

    final void scheduleCommon () {
        toggleSchedule(SocialNetworkType.common, commonScheduleRow);
    }

    final void scheduleTwitter () {
        toggleSchedule(SocialNetworkType.twitter, twitterScheduleRow);
    }

    final void scheduleGplus () {
        toggleSchedule(SocialNetworkType.gplus, gplusScheduleRow);
    }

    /**
     * Names the common section after a network only when exactly one network is active; for
     * example, twitter alone gives R.string.twitter, and facebook plus gplus gives
     * R.string.common.
     */
    private int getHeaderTitleRes() {
        if (template.getActiveTemplatesCount() == 1) {
            if (template.isFacebook()) return R.string.facebook;
            if (template.isTwitter()) return R.string.twitter;
            if (template.isGplus()) return R.string.gplus;
        }
        return R.string.common;
    }

    private void updateCommonPictures() {
        notifyGridChanged(SocialNetworkType.common, commonPictures, commonMediaListener);
    }

    private void updateFacebookPictures() {
        notifyGridChanged(SocialNetworkType.facebook, facebookPictures, facebookMediaListener);
    }

    private void updateGplusPictures() {
    	notifyGridChanged(SocialNetworkType.gplus, gplusPictures, gplusMediaListener);
    }
    
    private void updateTwitterPictures() {
        notifyGridChanged(SocialNetworkType.twitter, twitterPictures, twitterMediaListener);
    }

    /**
     * Redraws all four media grids, for example after an upload changes a media item's state.
     */
    private void updateAllPictures() {
        updateCommonPictures();
        updateFacebookPictures();
        updateGplusPictures();
        updateTwitterPictures();
    }

    /**
     * Recomputes the icons of all four menus and then decides which menu and editor get focus,
     * since updateKeyboardFocus may hide the menus just refreshed.
     */
    private void updateBottomMenus() {
        updateButtonsForType(facebookBottomMenu, SocialNetworkType.facebook);
        updateButtonsForType(twitterBottomMenu, SocialNetworkType.twitter);
        updateButtonsForType(gplusBottomMenu, SocialNetworkType.gplus);
        updateButtonsForType(commonBottomMenu, SocialNetworkType.common);
        updateKeyboardFocus();
    }

    /**
     * Does nothing until bindCommonSection has assigned the common editor. Without customization
     * the common editor takes focus with the keyboard shown. With customization and a single
     * active network, that network's editor and menu take focus. With several networks all menus
     * and the keyboard are hidden.
     */
    private void updateKeyboardFocus() {
        if (commonPostContent != null) {
            if (!customized) {
                commonPostContent.setFocusableInTouchMode(true);
                commonPostContent.requestFocus();
                KeyboardHelper.showKeyboard(getActivity());
                commonBottomMenu.setVisibility(View.VISIBLE);
            } else {
                commonBottomMenu.setVisibility(View.GONE);

                if (template.getActiveTemplatesCount() == 1) {
                    if (template.isFacebook()) {
                        facebookBottomMenu.setVisibility(View.VISIBLE);
                        facebookPostContent.setFocusableInTouchMode(true);
                        facebookPostContent.requestFocus();
                        KeyboardHelper.showKeyboard(getActivity());
                    } else if (template.isTwitter()) {
                        twitterBottomMenu.setVisibility(View.VISIBLE);
                        twitterPostContent.setFocusableInTouchMode(true);
                        twitterPostContent.requestFocus();
                        KeyboardHelper.showKeyboard(getActivity());
                    } else if (template.isGplus()) {
                        gplusBottomMenu.setVisibility(View.VISIBLE);
                        gplusPostContent.setFocusableInTouchMode(true);
                        gplusPostContent.requestFocus();
                        KeyboardHelper.showKeyboard(getActivity());
                    }
                } else {
                    hideAllBottomMenus();
                    KeyboardHelper.hideKeyboard(getActivity());
                }
            }
        }
    }

    private void hideAllBottomMenus() {
        commonBottomMenu.setVisibility(View.GONE);
        facebookBottomMenu.setVisibility(View.GONE);
        twitterBottomMenu.setVisibility(View.GONE);
        gplusBottomMenu.setVisibility(View.GONE);
    }

    private void refreshPictureGrids() {
        updateAllPictures();
    }

    /**
     * Recomputes customized only when leaving it true is not forced. With no site or a single
     * active site the single editor is used; an already customized post with several sites stays
     * customized.
     */
    private void updateCustomizedFlag() {
        if (!template.isSiteSelected()) {
            // shown as put in single editor if there aren't any supported sites selected
            customized = false;
        } else if (template.getActiveTemplatesCount() == 1) {
            // shown as single network post anyway
            customized = false;
        } else if (!customized) {
            // Splits the editor when twitter or gplus is selected and another template holds
            // content that network cannot take. For example, facebook plus twitter with two photos
            // in a template other than twitter's fails isSingleTwitterPost (media size 2) and sets
            // customized.
            for (PublisherTemplate.SnTemplate tpl : template.getTemplates().values()) {
                if (template.isTwitter() && tpl.getSnType() != SocialNetworkType.twitter && !isSingleTwitterPost(tpl)) {
                    customized = true;
                    return;
                }
                if (template.isGplus() && tpl.getSnType() != SocialNetworkType.gplus && !isSingleGplusPost(tpl)) {
                    customized = true;
                    return;
                }
            }

            // Every template fits the stricter networks, so the post stays in the common editor.
            customized = false;
        }
    }

    /**
     * Sets the facebook menu for three modes. A direct message reply allows a link only without
     * photos and a photo only without a link. Any other reply allows photos only while the text is
     * empty and fewer than 2 photos exist. A normal post keeps photo, video and link mutually
     * exclusive: one photo disables video and link.
     */
    private void updateFacebookButtons () {
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.facebook);
        if (template.isReplyOnDirectMessage()) {
            facebookButtonsState.setLinkEnabled(!snTemplate.containsPhoto());
            facebookButtonsState.setTargetEnabled(false);
            facebookButtonsState.setVideoEnabled(false);
            facebookButtonsState.setScheduleEnabled(true);
            facebookButtonsState.setPhotoEnabled(!snTemplate.hasLink());
        } else if (template.isReply()) {
            facebookButtonsState.setLinkEnabled(false);
            facebookButtonsState.setTargetEnabled(false);
            facebookButtonsState.setScheduleEnabled(true);
            facebookButtonsState.setVideoEnabled(false);
            facebookButtonsState.setPhotoEnabled((snTemplate.getTextToPublish() == null || snTemplate.getTextToPublish().length() == 0)
                    && snTemplate.photoCount() < 2);
        } else {
            facebookButtonsState.setPhotoEnabled(!snTemplate.containsVideo() && !snTemplate.hasLink());
            facebookButtonsState.setVideoEnabled(!snTemplate.containsPhoto() && !snTemplate.hasLink());
            facebookButtonsState.setLinkEnabled(!snTemplate.containsPhoto() && !snTemplate.containsVideo());
            facebookButtonsState.setScheduleEnabled(true);
            facebookButtonsState.setTargetEnabled(true);
        }
    }

    /**
     * Twitter never offers link, video or targeting here. Photo is offered only for a normal post
     * that has no photo yet; both reply kinds disable it.
     */
    private void updateTwitterButtons () {
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.twitter);
        if (template.isReplyOnDirectMessage()) {
            twitterButtonsState.setPhotoEnabled(false);
            twitterButtonsState.setLinkEnabled(false);
            twitterButtonsState.setVideoEnabled(false);
            twitterButtonsState.setScheduleEnabled(true);
            twitterButtonsState.setTargetEnabled(false);
        } else if (template.isReply()) {
            twitterButtonsState.setPhotoEnabled(false);
            twitterButtonsState.setLinkEnabled(false);
            twitterButtonsState.setVideoEnabled(false);
            twitterButtonsState.setScheduleEnabled(true);
            twitterButtonsState.setTargetEnabled(false);
        } else {
            twitterButtonsState.setPhotoEnabled(!snTemplate.containsPhoto());
            twitterButtonsState.setLinkEnabled(false);
            twitterButtonsState.setVideoEnabled(false);
            twitterButtonsState.setScheduleEnabled(true);
            twitterButtonsState.setTargetEnabled(false);
        }
    }

    /**
     * In a reply gplus offers only scheduling. Otherwise a photo excludes a link and a further
     * photo, and a link excludes a photo.
     */
    private void updateGplusButtons() {
    	 PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.gplus);
         if (template.isReply()) {
             gplusButtonsState.setPhotoEnabled(false);
             gplusButtonsState.setLinkEnabled(false);
             gplusButtonsState.setVideoEnabled(false);
             gplusButtonsState.setScheduleEnabled(true);
             gplusButtonsState.setTargetEnabled(false);
         } else {
             gplusButtonsState.setPhotoEnabled(!snTemplate.containsPhoto() && !snTemplate.hasLink());
             gplusButtonsState.setLinkEnabled(!snTemplate.containsPhoto());
             gplusButtonsState.setVideoEnabled(false);
             gplusButtonsState.setScheduleEnabled(true);
             gplusButtonsState.setTargetEnabled(false);
         }
         
	}
    
    /**
     * Builds a fresh state from the selected networks and the common template's content. Video
     * needs facebook as the only network and empty media. Link needs a non-twitter single active
     * site with no photo or video. Targeting needs facebook without twitter or gplus. Schedule is
     * always on.
     */
    private void updateCommonButtons () {
        ButtonsState state = new ButtonsState(this, true, true, true, true, true);
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.common);
        state.setVideoEnabled(!template.isGplus() && !template.isTwitter() && template.isFacebook()
                && !snTemplate.containsPhoto() && !snTemplate.hasLink() && !snTemplate.containsVideo());
        state.setLinkEnabled(!template.isTwitter() && template.isSiteSelected()
                && !snTemplate.containsPhoto() && !snTemplate.containsPhoto() && !snTemplate.containsVideo()
                && template.getActiveTemplatesCount() == 1);
        state.setTargetEnabled(template.isFacebook() && !template.isTwitter() && !template.isGplus());
        state.setScheduleEnabled(true);

        // With twitter, gplus or no site, photos are capped at one: photoCount 0 enables, 1
        // disables.
        boolean photoEnabled = true;
        if (template.isTwitter() || template.isGplus() || !template.isSiteSelected()) {
            photoEnabled = snTemplate.photoCount() < 1;
        }
        // Facebook also rules out a photo next to a link or video; for example, facebook alone
        // with a link disables photo even though no photo cap applies.
        if (template.isFacebook()) {
            photoEnabled = photoEnabled && !snTemplate.hasLink() && !snTemplate.containsVideo();
        }

        state.setPhotoEnabled(photoEnabled);

        commonButtonsState = state;
    }

    /**
     * The answer returns through onResultWithKey with CONFIRM_LEAVE_REQUEST, which cancels
     * uploads, deletes temporary media and closes the screen.
     */
    private void confirmLeaveDialog() {
        NameFilterDialog dialog = NameFilterDialog.newInstance(PublisherPostFragment.this,
                    CONFIRM_LEAVE_REQUEST, getString(R.string.publisher_go_back_dialog),
                    false, R.string.btn_ok, R.string.cancel, R.string.empty_string,
                    R.string.leaving_publisher, null);
        dialog.show(getFragmentManager(), null);

    }

    /**
     * Subtracts the measured tweet length and 23 more when a photo is attached. For example, with
     * limit L, text measuring 100 and a photo, the result is L - 123; a negative result means over
     * the limit.
     */
    private int remainingChars(String string, int max, boolean hasPhoto) {
        int imageSize = hasPhoto ? 23 : 0;
        return (max - textMeasurer.getTweetLength(string) - imageSize);
    }

    /**
     * Used only for twitter replies, where the text starts with a fixed mention.
     */
    private TextWatcher createTwitterReplyWatcher(PublisherTemplate.SnTemplate snTemplate, TextView remainingCharsView) {
        return new TwitterReplyWatcher(this, snTemplate, remainingCharsView);
    }

    /**
     * Builds the template from a wall item. The item's id becomes draftId only when its outbox
     * status is draft, so editing anything else creates new content. The page selection starts
     * from the pages already in the template.
     */
    public static PublisherPostFragment newInstance(WallItem item, BulkData bulkData) {
        PublisherPostFragment fragment = new PublisherPostFragment();
        fragment.template = PublisherTemplate.fromWallItem(item, bulkData);
        if (item.outboxStatus == OutboxStatus.draft) {
            fragment.draftId = item.getId();
        }
        fragment.selectedPages = fragment.template.getAllPages();
        return fragment;
    }
    

    /**
     * Falls back to the current time when no schedule exists, so pickers always have a starting
     * value.
     */
    private DateTime defaultSchedule (final DateTime schedule) {
        DateTime result = schedule != null ? schedule : new DateTime();
        return result;
    }

    /**
     * Expects month as 1 to 12, as Joda's withMonthOfYear does. It requires an existing schedule,
     * which openDatePicker stores before showing the dialog. updateScheduleText then moves a past
     * result to now.
     */
    final void setScheduleDate(final int year, final int month, final int day, final SocialNetworkType type) {
        DateTime schedule = template.getSnTemplate(type).getScheduled();
        schedule = schedule.withYear(year).withMonthOfYear(month).withDayOfMonth(day);
        template.getSnTemplate(type).setSchedule(schedule);
        updateScheduleText(type);
    }

    /**
     * Keeps the date and seconds of the stored schedule and replaces hour and minute; a result in
     * the past is moved to now by updateScheduleText.
     */
    final void setScheduleTime(final int hour, final int minute, final SocialNetworkType type) {
        DateTime schedule = template.getSnTemplate(type).getScheduled();
        schedule = schedule.withHourOfDay(hour).withMinuteOfHour(minute);
        template.getSnTemplate(type).setSchedule(schedule);
        updateScheduleText(type);
    }

    /**
     * A click on media that has no online URL yet restarts its upload, for example after an error;
     * uploaded media are left alone. All grids are redrawn because the same MediaUri can sit in
     * several templates.
     */
    final void onMediaClicked(int index, SocialNetworkType type, GridView grid) {
        MediaUri media = template.getSnTemplate(type).getMedia(index);
        if (media.getOnlineUrl() == null) {
            media.setStateLoading();
            uploadMedia(media, type);
        }

        updateAllPictures();
    }

    /**
     * Gallery media are not temporary, so their files are never deleted here. Each gets a random
     * 20-character unique id that links it to its upload task. The media is inserted before the
     * upload starts so the result can find it by id.
     */
    private void addPickedMedia(Uri pickedImageUri, String path, SocialNetworkType type, String mediaType) {
        MediaUri media = MediaUri.getLocalMediaUri(mediaType, pickedImageUri, path, false, StringFormatter.randomString(20));
        template.getSnTemplate(type).insertMedia(media);
        media.setStateLoading();
        uploadMedia(media, type);
        updateBottomMenu(type);
        updateAlbumRow(type);
    }

    /**
     * Sections must be bound first: they assign the editors, schedule views and
     * remaining-character views that the menu setup and schedule refresh read.
     */
    private void bindLayout(View view) {
        bindSections(view);
        setupBottomMenus(view);
        updateBottomMenus();
        refreshAllNetworkSchedules();
    }

    private void bindChooseClick(View view, int requestCode) {
        view.setOnClickListener(new ChooseClickListener(this, requestCode));
    }

    /**
     * Long press builds the pick-or-capture menu from the two request codes; a plain click is
     * routed to ContextMenuClickListener.
     */
    private void bindPhotoContextMenu(View view, int pickRequestCode, int captureRequestCode) {
        view.setOnCreateContextMenuListener(new ContextMenuCreateListener(this,
                pickRequestCode, captureRequestCode));

        view.setOnClickListener(new ContextMenuClickListener(this));
    }

    /**
     * Stores the row and its date and time views in the fields for the given network. Those fields
     * are what toggleSchedule and updateScheduleText use, so every type must be set up before a
     * schedule is shown.
     */
    private void setupScheduleRow(View view, int headerId, final SocialNetworkType type) {
        final View scheduleRow = view.findViewById(headerId);
        scheduleRow.setVisibility(View.GONE);
        ((TextView) scheduleRow.findViewById(R.id.text1)).setText(R.string.scheduled);
        final TextView date = (TextView)scheduleRow.findViewById(R.id.date);
        date.setOnClickListener(new ScheduleDateClickListener(this, type));
        final TextView time = (TextView) scheduleRow.findViewById(R.id.time);
        time.setOnClickListener(new ScheduleTimeClickListener(this, type));

        switch (type) {
            case facebook: {
                facebookScheduleRow = scheduleRow;
                facebookScheduleDate = date;
                facebookScheduleTime = time;
                break;
            }
            case twitter: {
                twitterScheduleRow = scheduleRow;
                twitterScheduleDate = date;
                twitterScheduleTime = time;
                break;
            }
            case gplus: {
            	gplusScheduleRow = scheduleRow;
            	gplusScheduleDate=date;
            	gplusScheduleTime=time;
            	break;
            }
            case common: {
                commonScheduleRow = scheduleRow;
                commonScheduleDate = date;
                commonScheduleTime = time;
                break;
            }
        }

        // The common row shows only while the single editor is in use; a network row shows
        // whenever that network is scheduled.
        switch (type) {
            case common: {
                if (!customized && template.getSnTemplate(type).isScheduled()) {
                    scheduleRow.setVisibility(View.VISIBLE);
                } else {
                    scheduleRow.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                if (template.getSnTemplate(type).isScheduled()) {
                    scheduleRow.setVisibility(View.VISIBLE);
                } else {
                    scheduleRow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hidden without a link. Otherwise the preview image is shown only when the link has one, and
     * the title falls back to the URL when the name is null. A swipe goes through
     * LinkTouchListener, and a click reopens the link chooser for the template's network.
     */
    private void bindLinkPreview(View view, PublisherTemplate.SnTemplate snTemplate) {
        if (view != null) {
            ImageView linkPreview = (ImageView)view.findViewById(R.id.img_link_preview);
            TextView linkNameView = (TextView)view.findViewById(R.id.tv_link);

            if (!snTemplate.hasLink()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);

                MediaAttachment link = snTemplate.getLink();
                if (link.image != null) {
                    linkPreview.setVisibility(View.VISIBLE);
                    ImageLoading.displayImage(linkPreview, link.image);
                } else {
                    linkPreview.setVisibility(View.GONE);
                }

                linkNameView.setText(link.name);
                if (link.name == null) {
                    linkNameView.setText(link.getLink());
                }

                view.setOnTouchListener(new SwipeDismissListener(view, null,
                        new LinkTouchListener(this, snTemplate, view)));

                bindIndexClick(view, getRequestCodeForType(snTemplate.getSnType()));
            }
        }
    }

    private void bindParentStatus(View view, SocialNetworkType type) {
        View barView = view.findViewById(R.id.parent_done);
        bindParentStatusRow(barView, type);
    }

    /**
     * Mirrors the parent-status flag, which resolveParentStatuses reads after a successful reply.
     */
    private void setCheckedIcon(View view, boolean isChecked) {
        ((ImageView)view.findViewById(R.id.icon_parent_status_checked))
                .setImageResource(isChecked ? R.drawable.ic_checked : R.drawable.ic_not_checked);
    }

    private void setPhotoIcons(View view, boolean hasPhoto, int viewId, boolean enabled) {
        setMediaIcons(view, hasPhoto, viewId, enabled, R.drawable.ic_photo_present, R.drawable.ic_photo);
    }

    /**
     * Shows the active drawable when the content exists. A disabled action is hidden rather than
     * greyed out; a null menu view is skipped.
     */
    private void setMediaIcons(View view, boolean hasMedia, int viewId,
            boolean enabled, int drawableActive, int drawableInactive) {
        if (view != null) {
            ImageView icon = (ImageView)view.findViewById(viewId);
            icon.setImageResource(hasMedia ? drawableActive : drawableInactive);
            if (enabled) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The text is set before the watcher is added, so filling the editor does not trigger the
     * watcher. A null template leaves the editor unbound.
     */
    private void bindPostContent(EditText editText, PublisherTemplate.SnTemplate snTemplate, TextWatcher remainingWatcher) {
        if (snTemplate != null) {
            editText.setText(snTemplate.getTextToPublish());
            editText.addTextChangedListener(remainingWatcher);
            editText.setOnFocusChangeListener(new PostFocusListener(this));
        }
    }

    /**
     * Colors the count red once it goes below zero; for example, 3 remaining shows black and -2
     * shows red.
     */
    final void updateRemainingChars(TextView charsView, String text, boolean hasImage) {
        int remaining = remainingChars(text, Validator.MAX_TWEET_LENGTH, hasImage);
        charsView.setText(String.valueOf(remaining));
        charsView.setTextColor(remaining < 0 ? Color.RED : Color.BLACK);
    }


    /**
     * With a publish still pending only the refresh timer restarts. A server error shows the first
     * message and restarts the timer. On success, replies with parent status set get it resolved,
     * then the screen is closed through toggleStory.
     */
    final void handleCreateResponse(ContentCreateResponse response) {
        progressDialog.dismiss();

        if (pendingPublish) {
            startRefreshTimer();
        } else if (response.isError()) {
            // show error
            showErrorMessage(response.getFirstErrorMessage());
            startRefreshTimer();
        } else {
            if (template.isReply()) {
                resolveParentStatuses();
            }
            KeyboardHelper.hideKeyboard(getActivity());
            getMainActivity().toggleStory();
        }
    }

    /**
     * Records the returned task id against the media's unique id, not the object. After recreation
     * onMediaUploaded can then find the media again by id in the restored template.
     */
    private void uploadMedia(MediaUri media, SocialNetworkType type) {
        MediaUploadManager uploadManager = getApp().getMediaUploadManager();

        String taskId = uploadManager.upload(FRAGMENT_TAG, media,
                new MediaUriListener(this, media.getUniqueID(), uploadManager));

        synchronized (runningTasks) {
            runningTasks.put(taskId, media.getUniqueID());
        }
    }

    /**
     * Copies text and schedule, then filters media, targeting, dark post and link by the
     * destination's rules. For the common template with one active network, that network's rules
     * apply. copyTarget decides whether the link is kept.
     */
    private void copyTemplateContent(PublisherTemplate.SnTemplate src, PublisherTemplate.SnTemplate dest,
                                     boolean copyTarget) {

        dest.setTextToPublish(src.getTextToPublish());
        dest.setSchedule(src.getScheduled());

        SocialNetworkType type = dest.getSnType();


        // For example, common with only facebook selected is treated as facebook, so videos,
        // targeting and the dark-post flag survive the copy.
        if (type == SocialNetworkType.common && template.getActiveTemplatesCount() == 1) {
            if (template.isFacebook()) type = SocialNetworkType.facebook;
            if (template.isTwitter()) type = SocialNetworkType.twitter;
            if (template.isGplus()) type = SocialNetworkType.gplus;
        }

        src.getSnType();

        // Facebook keeps all media, targeting and dark post; twitter, gplus and common keep no
        // video and at most one photo.
        boolean fbOrCommon = type == SocialNetworkType.facebook;
        boolean twiOrCommon = type == SocialNetworkType.twitter || type == SocialNetworkType.gplus || type == SocialNetworkType.common;
        boolean fbToFb = type == SocialNetworkType.facebook;
        boolean copyPolygonOnly = (type == SocialNetworkType.facebook);

        // Media are kept in order while no photo has been taken yet. For example, photos A and B
        // with video C give facebook all three, but give twitter, gplus or common only A.
        List<MediaUri> chosenPhotos = new ArrayList<MediaUri>();
        int photoCount = 0;
        for (MediaUri media : src.getAllMedia()) {
            if (!media.isVideo() || fbOrCommon) {
                if (!twiOrCommon || photoCount < 1) {
                    if (media.isPhoto()) photoCount++;
                    chosenPhotos.add(media);
                }
            }
        }

        dest.setMedia(chosenPhotos);

        if (copyPolygonOnly) {
            dest.setTargeting(src.getTargeting());
        } else {
            dest.setTargeting(null);
        }

        if (fbToFb) {
            dest.setDarkPost(src.isDarkPost());
        } else {
            dest.setDarkPost(false);
        }

        if (copyTarget) {
            dest.setLink(src.getLink());
        } else {
            dest.setLink(null);
        }
    }

    /**
     * A visible row means the user is removing the schedule, so it is cleared. Opening the row
     * sets now when the schedule is missing or past, then formats it. The menu is refreshed so the
     * schedule icon matches.
     */
    private void toggleSchedule(SocialNetworkType snType, View scheduleRow) {
        boolean shouldHide = scheduleRow.getVisibility() == View.VISIBLE;
        if (shouldHide)  {
            template.getSnTemplate(snType).setSchedule(null);
        } else {
            DateTime scheduled = template.getSnTemplate(snType).getScheduled();
            if (scheduled == null || scheduled.getMillis() < new DateTime().getMillis()) {
                template.getSnTemplate(snType).setSchedule(new DateTime());
            }
            updateScheduleText(snType);
        }
        setScheduleRowVisible(!shouldHide, scheduleRow);
        updateBottomMenu(snType);
    }

    /**
     * Redraws a grid from its adapter. Grids of sections that were never shown have no adapter and
     * are skipped.
     */
    private void notifyGridChanged(SocialNetworkType type, GridView grid, MediaActionListener listener) {
        if (grid != null && grid.getAdapter() != null) {
            BaseAdapter adapter = ((BaseAdapter)grid.getAdapter());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Camera captures are marked temporary, so onMediaUploaded deletes the file after a successful
     * upload and deleteTempMedia deletes it on leaving.
     */
    private void addLocalMedia(SocialNetworkType type, String path, String mediaType) {
        MediaUri media = MediaUri.getLocalMediaUri(mediaType,
                Uri.fromFile(new File(path).getAbsoluteFile()),
                path, true, StringFormatter.randomString(20));

        template.getSnTemplate(type).insertMedia(media);
        media.setStateLoading();
        uploadMedia(media, type);
        updateBottomMenu(type);
        updateAlbumRow(type);
    }

    /**
     * Replaces the template's page ids with the given set; an empty set clears the selection for
     * that network.
     */
    private void storeSelectedPages(SocialNetworkType type, Set<Page> pages) {
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(type);
        snTemplate.clearSelectedPageIds();
        for (Page page : pages) {
            snTemplate.insertSelectedPageId(page.pageId);
        }
    }

    /**
     * Matches by unique id across every template, because copyTemplateContent puts the same
     * MediaUri in several templates. A null result marks an error. A video needs both main and
     * thumbnail URLs; other media need the main URL. Query strings are stripped, and local
     * temporary files are deleted once the online URL is stored.
     */
    final void onMediaUploaded(String uniqueId, String taskId, MediaUploadResult result,
            boolean uploadFinished) {
        for (PublisherTemplate.SnTemplate snTemplate : template.getAllTemplates()) {
            for (MediaUri media : snTemplate.getAllMedia()) {
                if (media.getUniqueID().equals(uniqueId)) {
                	if (result == null) {
                		media.setStateError();
                	} else if (media.getType().equals("video")) {
                        if (result.mainUrl != null && result.thumbnailUrl != null) {
                            URL mainUrl = null;
                            URL thumbnailUrl = null;
                            try {
                                mainUrl = UrlUtils.stripQuery(result.mainUrl);
                                thumbnailUrl = UrlUtils.stripQuery(result.thumbnailUrl);
                            } catch (MalformedURLException ignored) {
                                media.setStateError();
                                refreshPictureGrids();
                                continue;
                            }

                            media.setOnlineUrl(mainUrl);
                            media.setVideoThumbnail(thumbnailUrl);
                            media.setStateNormal();
                            if (media.isTemporary()) {
                                MediaFiles.deleteFile(new File(media.getFilePath()));
                            }

                            // The local thumbnail file is deleted whether or not the video was
                            // temporary.
                            if (media.getVideoThumbnailFilePath() != null)
                                MediaFiles.deleteFile(new File(media.getVideoThumbnailFilePath()));

                            media.setLocal(false);
                        } else {
                            media.setStateError();
                        }
                    } else {
                        if (result.mainUrl == null) {
                    		media.setStateError();
                    	} else
                        try {
                            URL mainUrl = UrlUtils.stripQuery(result.mainUrl);
                            media.setOnlineUrl(mainUrl);
                            media.setStateNormal();
                            if (media.isTemporary()) {
                                MediaFiles.deleteFile(new File(media.getFilePath()));
                            }
                            media.setLocal(false);
                        } catch (MalformedURLException ignored) {
                            media.setStateError();
                        }
                    }
                    refreshPictureGrids();
                }
            }

            // resumePendingUploads passes false and removes entries through its own iterator,
            // because removing here would change the map it is still iterating.
            if (uploadFinished) {
                synchronized (runningTasks) {
                    runningTasks.remove(taskId);
                }
            }
        }


    }

    /**
     * After showing the row, ScheduleRevealRunnable is posted with the row; hiding posts nothing.
     */
    private void setScheduleRowVisible(boolean shouldShow, View scheduleRow) {
        if (shouldShow) {
            scheduleRow.setVisibility(View.VISIBLE);
            postRunnable(new ScheduleRevealRunnable(this, scheduleRow));

        } else {
            scheduleRow.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the refresh timer during the request; the error paths in handleCreateResponse restart
     * it. The sender's own progress, error dialogs and retry are turned off because this fragment
     * shows its own cancelable progress dialog and errors.
     */
    final void sendPublishRequest(boolean isTemplate, String templateName) {
        stopRefreshTimer();

        ContentCreateRequest request = null;
        if (isTemplate) {
            request = template.createTemplateRequest(templateName, customized);
        } else {
            request = template.createPublishRequest(customized);
        }

        // draftId is null until the screen was opened on a draft or a draft was autosaved. Only
        // then does the request carry that draft's id, so an opened template keeps its own id.
        if (draftId != null) request.data.content_id = draftId;
        RequestSender sender = new RequestSender(getMainActivity());

        pendingPublish = false;
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.processing_title),
                null, true, true, new ProgressCancelListener(this));

        RequestOptions options = new RequestOptions();
        options.showProgress = false;
        options.showError = options.showResponseError = options.showTimeoutError = false;
        options.retry = false;
        sender.submit(getCommService().getContentCreateChannel(), request, publishCallback, options);
    }

    /**
     * Valid means at least one selected page and non-empty text, as checked by isReplyValid.
     */
    private boolean hasValidContent(PublisherTemplate.SnTemplate snTemplate) {
        return snTemplate.getSelectedPages().size() > 0 && snTemplate.getTextToPublish().length() > 0;
    }

    private TextWatcher createRemainingWatcher(PublisherTemplate.SnTemplate snTemplate, TextView remainingChars) {
        return new RemainingCharsWatcher(this, snTemplate, remainingChars);
    }


    /**
     * The parameter shadows the template field, so the page ids are read through this.template.
     * For common the pages of all three networks are listed. Ids missing from bulk data are
     * skipped. For example, pages A and B build "A, B, " and the trailing ", " is removed to give
     * "A, B"; an empty list stays empty.
     */
    private String buildTargetPagesText(PublisherTemplate.SnTemplate template) {
        StringBuilder builder = new StringBuilder();
        List<SocialNetworkType> types = new ArrayList<SocialNetworkType>();
        if (template.getSnType().equals(SocialNetworkType.common)) {
            types.add(SocialNetworkType.facebook);
            types.add(SocialNetworkType.twitter);
            types.add(SocialNetworkType.gplus);
        } else {
            types.add(template.getSnType());
        }


        Map<String, Page> pages = this.getApp().getBulkDataStore().getData().pages;

        for (SocialNetworkType type : types) {
            for (String pageId : this.template.getSnTemplate(type).getSelectedPages()) {
                if (pages.containsKey(pageId)) {
                    builder.append(pages.get(pageId).displayName).append(", ");
                }
            }
        }

        int builderLength = builder.length();
        if (builderLength > 1) {
            builder.delete(builderLength - 2, builderLength);
        }

        return builder.toString();
    }

    /**
     * Runs in onResume. Tasks still running get a new listener. Finished ones get their stored
     * result delivered with uploadFinished false and are removed through the iterator, which is
     * the only way to drop entries while iterating the map.
     */
    private void resumePendingUploads() {
        MediaUploadManager uploadManager = getApp().getMediaUploadManager();
        synchronized (runningTasks) {
            if (!this.runningTasks.isEmpty()) {
                Iterator<String> iterator = this.runningTasks.keySet().iterator();
                while (iterator.hasNext()) {
                    String taskId = iterator.next();
                    String uniqueId = this.runningTasks.get(taskId);

                    if (uploadManager.isRunning(FRAGMENT_TAG, taskId)) {
                        uploadManager.attachListener(FRAGMENT_TAG, taskId,
                                new MediaUriListener(this, uniqueId, uploadManager));
                    } else {
                        onMediaUploaded(uniqueId, taskId, uploadManager.getResult(taskId), false);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * The chosen targeting returns through onTargetingSelected with this request code.
     */
    final void openTargetChooser(int requestCode) {
        PublisherTargetingFragment chooser = PublisherTargetingFragment.newInstance();
        chooser.setTargetFragment(this, requestCode);
        showFragment(chooser);
    }


    
    /**
     * Cancels the upload first so a late result cannot mark media that is gone. A temporary file
     * is deleted only when the template allows it for that path. Twitter recounts with the twitter
     * counter, other networks with the common one when not customized. The album row needs more
     * than one media item.
     */
    final void onMediaRemoved(int index, SocialNetworkType type, GridView grid) {
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(type);
        MediaUri media = template.getSnTemplate(type).getMedia(index);
        removeRunningTaskForMedia(media.getUniqueID());

        if (snTemplate.isMediaTemporary(index)) {
            if (template.canDeleteTempFile(media.getFilePath())) {
                MediaFiles.deleteFile(snTemplate.getMedia(index).getUri());
            }
        }

        snTemplate.removeMedia(index);

        grid.invalidateViews();
        updateBottomMenu(type);

        if (type.equals(SocialNetworkType.twitter)) {
            updateRemainingChars(twitterRemainingChars, twitterPostContent.getText().toString(), snTemplate.containsPhoto());
        } else if (!customized) {
            updateRemainingChars(commonRemainingChars, commonPostContent.getText().toString(), snTemplate.containsPhoto());
        }

        if (type.equals(SocialNetworkType.facebook)) {
            LinkUtils.setVisible(this.facebookAlbumRow, snTemplate.getAllMedia().size() > 1);
        } else if (type.equals(SocialNetworkType.common)) {
            LinkUtils.setVisible(this.commonAlbumRow, snTemplate.getAllMedia().size() > 1);
        }

    }

    final void hideRow(View row) {
        row.setVisibility(View.GONE);
        updateBottomMenus();
    }

    private void bindIndexClick(View button, int requestCode) {
        button.setOnClickListener(new IndexClickListener(this, requestCode));
    }

    private void bindVideoContextMenu(View view, int pickRequestCode, int captureRequestCode) {
        view.setOnCreateContextMenuListener(new SecondContextMenuCreateListener(this,
                pickRequestCode, captureRequestCode));
        view.setOnClickListener(new ContextMenuClickListener(this));
    }

    /**
     * Replies label the row "from" instead of "to". Clicking on the common section with one active
     * network opens the chooser for that network rather than for common.
     */
    private void bindTargetRow(View view, PublisherTemplate.SnTemplate snTemplate) {
        if (view != null) {
            TextView titleView = ((TextView)view.findViewById(R.id.tv_target_to));
            if (template.isReply()) {
                titleView.setText(R.string.from);
            } else {
                titleView.setText(R.string.to);
            }
            TextView pagesView = ((TextView)view.findViewById(R.id.tv_target_pages));
            pagesView.setText(buildTargetPagesText(snTemplate));

            SocialNetworkType snType = snTemplate.getSnType();
            if (snType == SocialNetworkType.common) {
                if (template.getActiveTemplatesCount() == 1) {
                    snType = template.getActiveTemplates().get(0).getSnType();
                }
            }

            pagesView.setOnClickListener(new TargetPagesClickListener(this, snType));
        }
    }

    /**
     * Hidden for replies, twitter and gplus. The facebook section shows it when customized. The
     * common section shows it when facebook is selected with fewer than 2 active sites; for
     * example, facebook alone shows it, while facebook plus twitter hides it.
     */
    private void bindDarkPostRow(View view, SocialNetworkType type) {
        if (view != null) {
            boolean inFacebookCommonSection = type == SocialNetworkType.common && template.isFacebook() && template.getActiveTemplatesCount() < 2;
            if (template.isReply() || (type == SocialNetworkType.twitter) || (type == SocialNetworkType.gplus) || (!inFacebookCommonSection && !customized)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                setDarkPostIcon(view, template.getSnTemplate(type).isDarkPost());
                view.setOnClickListener(new NetworkClickListener(this, type));
            }
        }
    }

    private void setDarkPostIcon(View view, boolean isChecked) {
        ((ImageView) view.findViewById(R.id.icon_checked))
                .setImageResource(isChecked ? R.drawable.ic_checked : R.drawable.ic_not_checked);
    }

    private void setVideoIcons(View view, boolean hasVideo, int viewId, boolean enabled) {
        setMediaIcons(view, hasVideo, viewId, enabled, R.drawable.ic_video_present, R.drawable.ic_video);
    }

    /**
     * The album name is loaded before its watcher is added, so loading does not count as an edit.
     */
    private void bindAlbumName(EditText editText, PublisherTemplate.SnTemplate snTemplate, TextWatcher remainingWatcher) {
        if (snTemplate != null) {
            editText.setText(snTemplate.getAlbumName());
            editText.addTextChangedListener(remainingWatcher);
        }
    }

    /**
     * A reply on tweet, facebook or gplus limits the chooser to a single page of that network;
     * otherwise several pages can be picked. The template's page limit is passed through, and the
     * result returns in onPagesChosen.
     */
    final void openPageChooser(SocialNetworkType type) {
        KeyboardHelper.hideKeyboard(getActivity());

        boolean canSelectMultiple = true;
        SocialNetworkType replyOnType = null;
        if (template.isReplyOnTweet()) {
            canSelectMultiple = false;
            replyOnType = SocialNetworkType.twitter;
        } else if (template.isReplyOnFacebook()) {
            canSelectMultiple = false;
            replyOnType = SocialNetworkType.facebook;
        } else if (template.isReplyOnGplus()) {
        	canSelectMultiple = false;
        	replyOnType = SocialNetworkType.gplus;
        }

        PostToFragment chooser = PostToFragment.newInstance(selectedPages, type, replyOnType, canSelectMultiple, template.getLimitPages());
        chooser.setTargetFragment(this, 0);
        showFragment(chooser);
    }

    private void showErrorMessage(String message) {
        getMainActivity().showDialog(R.string.err_dialog_title, message);
    }

    private TextWatcher createAlbumWatcher(PublisherTemplate.SnTemplate snTemplate) {
        return new AlbumNameWatcher(this, snTemplate);
    }

    /**
     * Link lookup providers follow the request code. Facebook and gplus codes use their own
     * provider, and the common code adds one per selected facebook or gplus network. Twitter never
     * adds a provider.
     */
    final void openLinkChooser(int requestCode) {
        ArrayList<LinkInfoResponse.Types> providers = new ArrayList<LinkInfoResponse.Types>();
        if (requestCode == FB_LINK_CHOOSER) {
            providers.add(LinkInfoResponse.Types.facebook);
        }
        if (requestCode == GPLUS_LINK_CHOOSER) {
            providers.add(LinkInfoResponse.Types.gplus);
        }
        if (requestCode == COMMON_LINK_CHOOSER) {
            if (template.isFacebook()) {
                providers.add(LinkInfoResponse.Types.facebook);
            }
            if (template.isGplus()) {
            	providers.add(LinkInfoResponse.Types.gplus);
            }
        }


        LinkChooserFragment chooser = LinkChooserFragment.newInstance(providers);
        chooser.setTargetFragment(this, requestCode);
        showFragment(chooser);

    }

    /**
     * Each menu field is assigned before its setup runs: setupTwitterChoosers and
     * setupGplusChoosers read the fields rather than their parameter.
     */
    private void setupBottomMenus(View view) {
        commonBottomMenu = view.findViewById(R.id.publisher_common_bottom_menu);
        setupCommonChoosers(commonBottomMenu);
        facebookBottomMenu = view.findViewById(R.id.publisher_facebook_bottom_menu);
        setupFacebookChoosers(facebookBottomMenu);
        twitterBottomMenu = view.findViewById(R.id.publisher_twitter_bottom_menu);
        setupTwitterChoosers(twitterBottomMenu);
        gplusBottomMenu = view.findViewById(R.id.publisher_gplus_bottom_menu);
        setupGplusChoosers(gplusBottomMenu);
    }

    /**
     * Hidden without targeting. Otherwise it shows the description, can be swiped away through
     * TargetingTouchListener, and reopens the chooser with the facebook or common code by the
     * template's network.
     */
    private void bindTargetingRow(View view, PublisherTemplate.SnTemplate snTemplate) {
        if (!snTemplate.hasTargeting()) {
            setVisible(view, false);
        } else {
            setVisible(view, true);
            ((TextView)view.findViewById(R.id.tv_targeting)).setText(buildTargetingText(snTemplate));
            int requestCode = snTemplate.getSnType() == SocialNetworkType.facebook ? FB_TARGET_CHOOSER : COMMON_TARGET_CHOOSER;

            view.setOnTouchListener(new SwipeDismissListener(view, null,
                    new TargetingTouchListener(this, snTemplate, view)));

            bindChooseClick(view, requestCode);
        }
    }

    /**
     * Shown only for replies; a click toggles whether the parent item is marked done after
     * publishing.
     */
    private void bindParentStatusRow(View view, SocialNetworkType forType) {
        if (view != null) {
            if (!template.isReply()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);

                setCheckedIcon(view, template.getSnTemplate(forType).isSetParentStatusDone());
                view.setOnClickListener(new NetworkSelectClickListener(this, forType));
            }

        }
    }

    private void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setLinkIcons(View view, boolean hasLink, int viewId, boolean isEnabled) {
        setMediaIcons(view, hasLink, viewId, isEnabled, R.drawable.ic_link_present, R.drawable.ic_link);
    }

    /**
     * Refreshes one network's menu after its content or schedule changes.
     */
    final void updateBottomMenu(SocialNetworkType type) {
        View bottomMenu = null;
        switch (type) {
            case facebook: bottomMenu = facebookBottomMenu; break;
            case twitter: bottomMenu = twitterBottomMenu; break;
            case gplus: bottomMenu = gplusBottomMenu; break;
            case common: bottomMenu = commonBottomMenu; break;
        }
        updateButtonsForType(bottomMenu, type);
    }

    /**
     * A template save is the publish path with isTemplate set, so it shares the progress dialog
     * and response handling.
     */
    private void saveTemplate(String name) {
        sendPublishRequest(true, name);
    }

    private TextWatcher createPostWatcher(PublisherTemplate.SnTemplate snTemplate) {
        return new PostContentWatcher(this, snTemplate);
    }

    final void pickImage(int requestCode) {
        TakePhotoHelper.pickImage(this, requestCode);
    }



    /**
     * updateCommonButtons must run first because setupScheduleChooser and setupTargetChooser read
     * commonButtonsState.
     */
    private void setupCommonChoosers(View root) {
        updateCommonButtons();
        setupPhotoChooser(root);
        setupVideoChooser(root);
        setupLinkChooser(root);
        setupTargetChooser(root);
        setupScheduleChooser(root);
    }

    /**
     * Flips the flag and the icon together so the view always matches the template.
     */
    final void toggleParentStatus(View row, SocialNetworkType type) {
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(type);
        if (snTemplate.isSetParentStatusDone()) {
            setCheckedIcon(row, false);
            snTemplate.setParentStatusDone(false);
        } else {
            setCheckedIcon(row, true);
            snTemplate.setParentStatusDone(true);
        }
    }

    /**
     * Losing focus hides every menu. The common menu is only shown, while a network menu has its
     * icons recomputed before showing. The comparison is by view identity.
     */
    final void updateBottomMenuForFocus(View header, boolean focused) {
        if (!focused) {
            hideAllBottomMenus();
        } else if (header.equals(commonPostContent)) {
            commonBottomMenu.setVisibility(View.VISIBLE);
        } else if (header.equals(facebookPostContent)) {
            updateButtonsForType(facebookBottomMenu, SocialNetworkType.facebook);
            facebookBottomMenu.setVisibility(View.VISIBLE);
        } else if (header.equals(twitterPostContent)) {
            updateButtonsForType(twitterBottomMenu, SocialNetworkType.twitter);
            twitterBottomMenu.setVisibility(View.VISIBLE);
        } else if (header.equals(gplusPostContent)) {
        	updateButtonsForType(gplusBottomMenu, SocialNetworkType.gplus);
            gplusBottomMenu.setVisibility(View.VISIBLE);
        }
    }

    private void setScheduleIcons(View view, boolean hasSchedule, int viewId, boolean isEnabled) {
        setMediaIcons(view, hasSchedule, viewId, isEnabled, R.drawable.ic_schedule_present, R.drawable.ic_schedule);
    }

    /**
     * Stores the default schedule first so setScheduleDate always has a base to modify. Joda
     * months run 1 to 12 and the picker's 0 to 11, so 1 is subtracted; for example, March is 3 in
     * Joda and 2 in the picker. Dates before the start of today cannot be picked.
     */
    final void openDatePicker (final SocialNetworkType type) {
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(type);
        DateTime schedule = defaultSchedule(snTemplate.getScheduled());

        snTemplate.setSchedule(schedule);

        final int initialYear = schedule.getYear();
        final int initialMonth = schedule.getMonthOfYear() - 1;
        final int initialDay = schedule.getDayOfMonth();

        final DatePickerDialog picker = new DatePickerDialog(getActivity(), new ScheduleDateSetListener(this, type),
                initialYear, initialMonth, initialDay);

        picker.getDatePicker().setMinDate(new DateTime().withMillisOfDay(0).getMillis());
        picker.show();
    }

    /**
     * Cancels in the upload manager, then forgets the task so it is not resumed or saved.
     */
    private void cancelRunningTask(String taskId) {
        MediaUploadManager uploadManager = getApp().getMediaUploadManager();
        uploadManager.cancel(FRAGMENT_TAG, taskId);
        synchronized (runningTasks) {
            runningTasks.remove(taskId);
        }
    }

    private String buildTargetingText(PublisherTemplate.SnTemplate snTemplate) {
        if (!snTemplate.hasTargeting()) return "";

        return snTemplate.getTargeting().getString(getActivity());
    }

    /**
     * Picks a video from the gallery, with the result in onActivityResult under the given code.
     */
    final void pickVideo(int requestCode) {
        TakePhotoHelper.pickVideo(this, requestCode);
    }

    /**
     * Visibility follows commonButtonsState, which setupCommonChoosers refreshes just before.
     */
    private void setupScheduleChooser(View root) {
        View addSchedule = root.findViewById(R.id.publisher_common_choose_schedule);

        if (!commonButtonsState.isScheduleEnabled()) {
            addSchedule.setVisibility(View.GONE);
        } else {
            addSchedule.setVisibility(View.VISIBLE);
            addSchedule.setOnClickListener(new ChooseScheduleClickListener(this));
        }
    }

    final void toggleDarkPost(View view, SocialNetworkType type) {
        PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(type);

        if (snTemplate.isDarkPost()) {
            setDarkPostIcon(view, false);
            snTemplate.setDarkPost(false);
        } else {
            setDarkPostIcon(view, true);
            snTemplate.setDarkPost(true);
        }
    }

    private void setTargetIcons(View view, boolean hasTarget, int viewId, boolean isEnabled) {
        setMediaIcons(view, hasTarget, viewId, isEnabled, R.drawable.ic_target_present, R.drawable.ic_target);
    }

    /**
     * Opens a 12-hour picker at the stored or current time; the result reaches setScheduleTime
     * through ScheduleTimeSetListener.
     */
    final void openTimePicker(final SocialNetworkType type) {
        DateTime schedule = defaultSchedule(template.getSnTemplate(type).getScheduled());

        int hour = schedule.getHourOfDay();
        int minute = schedule.getMinuteOfHour();
        new TimePickerDialog(getActivity(), new ScheduleTimeSetListener(this, type),
                hour, minute, false).show();
    }

    /**
     * Finds the task of a media id; if several match, the last key seen wins. Cancelling inside
     * the lock works because cancelRunningTask locks the same map again, and Java monitors are
     * reentrant.
     */
    private void removeRunningTaskForMedia(String mediaId) {
        String taskId = null;
        synchronized (runningTasks) {
            for (String key : runningTasks.keySet()) {
                if (runningTasks.get(key).equals(mediaId)) {
                    taskId = key;
                }
            }
            if (taskId != null) {
                cancelRunningTask(taskId);
            }
        }
    }

    /**
     * Runs only if some app handles image capture. The output file is created first and its path
     * kept in lastImagePath so onActivityResult can add or delete it. If creation fails, the
     * dialog tells apart unmounted storage from other errors, and the camera is not launched.
     */
    final void launchImageCapture(int requestCapture) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = MediaFiles.createImageFile(getActivity());
                lastImagePath = photoFile.getAbsolutePath();
            } catch (RuntimeException ex) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    getMainActivity().showDialog(R.string.err_dialog,
                            R.string.no_external_storage_present);
                } else {
                    getMainActivity().showDialog(R.string.err_dialog,
                            R.string.err_photo_file_creation);
                }
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                BuilderApplication.getInstance().getActivityTracker().setExternalActivityStarted(true);
                startActivityForResult(intent, requestCapture);
            }
        }
    }

    /**
     * Target selection in the common menu exists only when facebook is the sole kind of network.
     */
    private void setupTargetChooser(View root) {
        View targetChooser = root.findViewById(R.id.publisher_common_choose_target);

        if (!commonButtonsState.isTargetEnabled()) {
            targetChooser.setVisibility(View.GONE);
        } else {
            targetChooser.setVisibility(View.VISIBLE);
            bindChooseClick(targetChooser, COMMON_TARGET_CHOOSER);
        }
    }

    /**
     * The common stripe is hidden with no network selected, otherwise it shows one mark per
     * selected network. A network section shows only its own mark.
     */
    private void updateSnStripes(View view, SocialNetworkType type) {
        if (type == SocialNetworkType.common && !template.isFacebook() && !template.isTwitter() && !template.isGplus()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        View facebook = view.findViewById(R.id.sn_stripe_fb);
        View twitter = view.findViewById(R.id.sn_stripe_twitter);
        View gplus = view.findViewById(R.id.sn_stripe_gplus);

        if (type == SocialNetworkType.common) {
            setVisible(facebook, template.isFacebook());
            setVisible(twitter, template.isTwitter());
            setVisible(gplus, template.isGplus());
        } else {
            setVisible(facebook, type.equals(SocialNetworkType.facebook));
            setVisible(twitter, type.equals(SocialNetworkType.twitter));
            setVisible(gplus, type.equals(SocialNetworkType.gplus));
        }
    }

    /**
     * A schedule already in the past is replaced by now and stored, so the template never keeps a
     * past time. A null schedule leaves the texts unchanged. The fields come from
     * setupScheduleRow.
     */
    private void updateScheduleText(SocialNetworkType type) {
        DateTime scheduled = template.getSnTemplate(type).getScheduled();
        if (scheduled != null) {
            if (scheduled.getMillis() < new DateTime().getMillis()) {
                scheduled = new DateTime();
                template.getSnTemplate(type).setSchedule(scheduled);
            }
            switch (type) {
                case facebook: {
                    facebookScheduleDate.setText(TimeUtils.formatDate(scheduled));
                    facebookScheduleTime.setText(TimeUtils.formatTime(scheduled));
                    break;
                }
                case twitter: {
                    twitterScheduleDate.setText(TimeUtils.formatDate(scheduled));
                    twitterScheduleTime.setText(TimeUtils.formatTime(scheduled));
                    break;
                }
                case gplus: {
                	gplusScheduleDate.setText(TimeUtils.formatDate(scheduled));
                	gplusScheduleTime.setText(TimeUtils.formatTime(scheduled));
                	break;
                }
                case common: {
                    commonScheduleDate.setText(TimeUtils.formatDate(scheduled));
                    commonScheduleTime.setText(TimeUtils.formatTime(scheduled));
                    break;
                }
            }
        }
    }

    /**
     * Twitter can take the shared post only with at most one media item, no video, link, targeting
     * or dark post.
     */
    private boolean isSingleTwitterPost(final PublisherTemplate.SnTemplate snTemplate) {
        return !snTemplate.containsVideo() && snTemplate.getMediaSize() <= 1 &&
                !snTemplate.hasLink() && !snTemplate.hasTargeting() && !snTemplate.isDarkPost();
    }

    /**
     * Same flow as launchImageCapture for video; the path goes to lastVideoPath.
     */
    final void launchVideoCapture(int requestCapture) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File videoFile = null;
            try {
                videoFile = MediaFiles.createVideoFile(getActivity());
                lastVideoPath = videoFile.getAbsolutePath();
            } catch (RuntimeException ex) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    getMainActivity().showDialog(R.string.err_dialog,
                            R.string.no_external_storage_present);
                } else {
                    getMainActivity().showDialog(R.string.err_dialog,
                            R.string.err_video_file_creation);
                }
            }

            if (videoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                BuilderApplication.getInstance().getActivityTracker().setExternalActivityStarted(true);
                startActivityForResult(intent, requestCapture);
            }
        }
    }

    private void setupPhotoChooser(View root) {
        View photoChooser = root.findViewById(R.id.publisher_common_choose_photo);
        bindPhotoContextMenu(photoChooser, COMMON_PHOTO_CHOOSER, COMMON_PHOTO_CAPTURE);
    }

    /**
     * Recomputes the network's ButtonsState, then sets each icon from content presence and the
     * enabled flag. The twitter menu has only photo and schedule, gplus adds link, and the common
     * schedule icon is always shown.
     */
    private void updateButtonsForType(View bottomMenu, SocialNetworkType type) {
        if (bottomMenu != null) {
            PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(type);
            switch (type) {
                case facebook: {

                    updateFacebookButtons();

                    setPhotoIcons(bottomMenu, snTemplate.containsPhoto(),
                            R.id.publisher_facebook_choose_photo, facebookButtonsState.isPhotoEnabled());

                    setVideoIcons(bottomMenu, snTemplate.containsVideo(),
                            R.id.publisher_facebook_choose_video, facebookButtonsState.isVideoEnabled());

                    setLinkIcons(bottomMenu, snTemplate.hasLink(),
                            R.id.publisher_facebook_link, facebookButtonsState.isLinkEnabled());

                    setScheduleIcons(bottomMenu, snTemplate.isScheduled(),
                            R.id.publisher_facebook_schedule, facebookButtonsState.isScheduleEnabled());

                    setTargetIcons(bottomMenu, snTemplate.hasTargeting(),
                            R.id.publisher_facebook_target, facebookButtonsState.isTargetEnabled());

                    break;
                }
                case twitter: {
                    updateTwitterButtons();

                    setPhotoIcons(bottomMenu, snTemplate.containsPhoto(),
                            R.id.publisher_twitter_choose_photo, twitterButtonsState.isPhotoEnabled());

                    setScheduleIcons(bottomMenu, snTemplate.isScheduled(),
                            R.id.publisher_twitter_schedule, twitterButtonsState.isScheduleEnabled());

                    break;
                }
                case gplus: {
                	updateGplusButtons();
                	
                	setPhotoIcons(bottomMenu, snTemplate.containsPhoto(),
                            R.id.publisher_gplus_choose_photo, gplusButtonsState.isPhotoEnabled());
                	
                	setLinkIcons(bottomMenu, snTemplate.hasLink(),
                            R.id.publisher_gplus_link, gplusButtonsState.isLinkEnabled());
                	
                	setScheduleIcons(bottomMenu, snTemplate.isScheduled(),
                            R.id.publisher_gplus_schedule, gplusButtonsState.isScheduleEnabled());
                	break;
                }
                case common: {
                    updateCommonButtons();

                    setPhotoIcons(bottomMenu, snTemplate.containsPhoto(),
                            R.id.publisher_common_choose_photo, commonButtonsState.isPhotoEnabled());

                    setVideoIcons(bottomMenu, snTemplate.containsVideo(),
                            R.id.publisher_common_choose_video, commonButtonsState.isVideoEnabled());

                    setLinkIcons(bottomMenu, snTemplate.hasLink(),
                            R.id.publisher_common_choose_link, commonButtonsState.isLinkEnabled());

                    setTargetIcons(bottomMenu, snTemplate.hasTargeting(),
                            R.id.publisher_common_choose_target, commonButtonsState.isTargetEnabled());

                    setScheduleIcons(bottomMenu, snTemplate.isScheduled(),
                            R.id.publisher_common_choose_schedule, true);

                    break;
                }
            }
        }
    }

    /**
     * Shows the album row only for facebook and common, following the template's hasAlbum.
     */
    private void updateAlbumRow(SocialNetworkType type) {
        if (type.equals(SocialNetworkType.facebook)) {
            boolean showRow = template.getSnTemplate(SocialNetworkType.facebook).hasAlbum();
            LinkUtils.setVisible(this.facebookAlbumRow, showRow);
        } else if (type.equals(SocialNetworkType.common)) {
            boolean showRow = template.getSnTemplate(SocialNetworkType.common).hasAlbum();
            LinkUtils.setVisible(this.commonAlbumRow, showRow);
        }
    }

    /**
     * Like isSingleTwitterPost, but a link is allowed because gplus accepts links.
     */
    private boolean isSingleGplusPost(final PublisherTemplate.SnTemplate snTemplate) {
        return !snTemplate.containsVideo() && snTemplate.getMediaSize() <= 1 &&
                !snTemplate.hasTargeting() && !snTemplate.isDarkPost();
    }

    private void setupVideoChooser(View root) {
        View videoChooser = root.findViewById(R.id.publisher_common_choose_video);
        bindVideoContextMenu(videoChooser, COMMON_VIDEO_CHOOSER, COMMON_VIDEO_CAPTURE);
    }

    private void setupLinkChooser(View root) {
        View linkChooser = root.findViewById(R.id.publisher_common_choose_link);
        bindIndexClick(linkChooser, COMMON_LINK_CHOOSER);
    }

    private void setupFacebookChoosers(View bottomMenu) {
        bindPhotoContextMenu(bottomMenu.findViewById(R.id.publisher_facebook_choose_photo),
                FB_IMAGE_CHOOSER_NEW, FB_PHOTO_CAPTURE);
        bindVideoContextMenu(bottomMenu.findViewById(R.id.publisher_facebook_choose_video),
                FB_VIDEO_CHOOSER_NEW, FB_VIDEO_CAPTURE);
        bindIndexClick(bottomMenu.findViewById(R.id.publisher_facebook_link), FB_LINK_CHOOSER);
        bindChooseClick(bottomMenu.findViewById(R.id.publisher_facebook_target), FB_TARGET_CHOOSER);
        bottomMenu.findViewById(R.id.publisher_facebook_schedule)
                .setOnClickListener(new FirstActionClickListener(this));
    }

    private void setupTwitterChoosers(View bottomMenu) {
        bindPhotoContextMenu(bottomMenu.findViewById(R.id.publisher_twitter_choose_photo),
                TWITTER_IMAGE_CHOOSER_NEW, TWITTER_PHOTO_CAPTURE);
        twitterBottomMenu.findViewById(R.id.publisher_twitter_schedule)
                .setOnClickListener(new SecondActionClickListener(this));
    }

    private void setupGplusChoosers(View bottomMenu) {
        bindPhotoContextMenu(bottomMenu.findViewById(R.id.publisher_gplus_choose_photo),
                GPLUS_IMAGE_CHOOSER_NEW, GPLUS_PHOTO_CAPTURE);
        bindIndexClick(bottomMenu.findViewById(R.id.publisher_gplus_link), GPLUS_LINK_CHOOSER);
        gplusBottomMenu.findViewById(R.id.publisher_gplus_schedule)
                .setOnClickListener(new ThirdActionClickListener(this));
    }

    /**
     * All five flags start false until the first update for that network runs.
     */
    private ButtonsState createButtonsState() {
        return new ButtonsState(this, false, false, false, false, false);
    }

    /**
     * All four sections are bound even when hidden, so every view field is non-null for later
     * updates.
     */
    private void bindSections(View root) {
        bindCommonSection(root);
        bindFacebookSection(root);
        bindTwitterSection(root);
        bindGplusSection(root);
    }

    /**
     * Views are looked up before the visibility check so fields stay usable when the section is
     * hidden. The character count is hidden only when twitter is not selected and some network is
     * active; for example, facebook alone hides it and no selection shows it. Content, rows and
     * grid are bound only while the single editor is in use.
     */
    private void bindCommonSection(View root) {
        View commonSection = root.findViewById(R.id.common_layout);
        View commonHeader = commonSection.findViewById(R.id.item_sn_header);

        TextView snNameView = (TextView)commonHeader.findViewById(R.id.text);
        View commonSnStripe = commonSection.findViewById(R.id.sn_stripe);
        commonTargetPages = (TextView)commonSection.findViewById(R.id.tv_target_pages);
        commonTargetRow = commonSection.findViewById(R.id.target_row_layout);
        commonLinkRow = commonSection.findViewById(R.id.link_row_layout);
        commonAlbumRow = commonSection.findViewById(R.id.link_album_layout);
        commonAlbumNameEdit = (EditText)commonSection.findViewById(R.id.et_album_name);

        setupScheduleRow(commonSection, R.id.item_sn_scheduled, SocialNetworkType.common);

        snNameView.setText(getHeaderTitleRes());
        commonPostContent = (EditText)commonSection.findViewById(R.id.et_sn_post_content);
        commonRemainingChars = ((TextView)commonHeader.findViewById(R.id.remaining_chars_count));
        int twitterVisibility = !template.isTwitter() && (template.getActiveTemplatesCount() != 0) ? View.GONE : View.VISIBLE;
        commonRemainingChars.setVisibility(twitterVisibility);

        commonPictures = (ExpandableHeightGridView) commonSection.findViewById(R.id.sn_pictures);
        commonPictures.setExpanded(true);

        if (customized) {
            commonSection.setVisibility(View.GONE);
        } else {
            commonSection.setVisibility(View.VISIBLE);
            View twitterLogo = commonSection.findViewById(R.id.img_twitter);

            if (template.isTwitter() && !template.isGplus() && !template.isFacebook()) {
                twitterLogo.setVisibility(View.VISIBLE);
            } else {
                twitterLogo.setVisibility(View.GONE);
            }

            PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.common);
            bindPostContent(commonPostContent, snTemplate,
                    createRemainingWatcher(snTemplate, commonRemainingChars));
            bindTargetRow(commonSection.findViewById(R.id.target_to_layout), snTemplate);
            bindTargetingRow(commonTargetRow, snTemplate);
            bindLinkPreview(commonLinkRow, snTemplate);
            updateSnStripes(commonSnStripe, SocialNetworkType.common);
            updateRemainingChars(commonRemainingChars, commonPostContent.getText().toString(),
                    snTemplate.containsPhoto());
            bindAlbumName(commonAlbumNameEdit, snTemplate, createAlbumWatcher(snTemplate));
            bindDarkPostRow(commonSection.findViewById(R.id.darkpost), SocialNetworkType.common);
            bindParentStatus(commonSection, SocialNetworkType.common);


            List<MediaUri> photos = template.getSnTemplate(SocialNetworkType.common).getAllMedia();
            MediaAdapter adapter = new MediaAdapter(getActivity(), photos, commonMediaListener);

            // The album row appears with at least two media items; one photo keeps it hidden.
            LinkUtils.setVisible(this.commonAlbumRow, photos.size() > 1);

            commonPictures.setAdapter(adapter);
        }

    }

    /**
     * Checks the twitter template when customized and the common template otherwise; without
     * twitter the answer is false.
     */
    final boolean isTwitterOverLimit() {
        if (template.isTwitter()) {
            PublisherTemplate.SnTemplate snTemplate;
            if (customized) {
                snTemplate = template.getSnTemplate(SocialNetworkType.twitter);
            } else {
                snTemplate = template.getSnTemplate(SocialNetworkType.common);
            }
            if (remainingChars(snTemplate.getTextToPublish(), Validator.MAX_TWEET_LENGTH, snTemplate.containsPhoto()) < 0) {
                return true;
            }
        }
        return false;
    }

    public static PublisherPostFragment newInstance() {
        return new PublisherPostFragment();
    }

    /**
     * Visible only when customized with facebook selected. The header's twitter logo and character
     * count are hidden because facebook has no tweet limit.
     */
    private void bindFacebookSection(View root) {
        View fbLayout = root.findViewById(R.id.facebook_layout);

        View fbHeader = fbLayout.findViewById(R.id.item_sn_header);
        View facebookSnStripe = fbLayout.findViewById(R.id.sn_stripe);
        ((TextView) fbHeader.findViewById(R.id.text))
                .setText(R.string.facebook);

        fbHeader.findViewById(R.id.img_twitter).setVisibility(View.GONE);
        fbHeader.findViewById(R.id.remaining_chars_count).setVisibility(View.GONE);
        facebookTargetPages = (TextView)fbLayout.findViewById(R.id.tv_target_pages);
        facebookTargetRow = fbLayout.findViewById(R.id.target_row_layout);
        facebookLinkRow = fbLayout.findViewById(R.id.link_row_layout);
        facebookPostContent = ((EditText)fbLayout.findViewById(R.id.et_sn_post_content));
        facebookPictures = (ExpandableHeightGridView)fbLayout.findViewById(R.id.sn_pictures);
        facebookPictures.setExpanded(true);
        facebookAlbumRow = fbLayout.findViewById(R.id.link_album_layout);
        facebookAlbumName = (EditText)fbLayout.findViewById(R.id.et_album_name);

        setupScheduleRow(fbLayout, R.id.item_sn_scheduled, SocialNetworkType.facebook);

        int visibility = (customized && template.isFacebook()) ? View.VISIBLE : View.GONE;
        fbLayout.setVisibility(visibility);

        if (visibility == View.VISIBLE){
            PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.facebook);
            bindPostContent(facebookPostContent, snTemplate, createPostWatcher(snTemplate));
            bindTargetRow(fbLayout.findViewById(R.id.target_to_layout), snTemplate);
            bindTargetingRow(facebookTargetRow, snTemplate);
            bindLinkPreview(facebookLinkRow, snTemplate);
            updateSnStripes(facebookSnStripe, SocialNetworkType.facebook);
            bindDarkPostRow(fbLayout.findViewById(R.id.darkpost), SocialNetworkType.facebook);
            bindParentStatus(fbLayout, SocialNetworkType.facebook);
            bindAlbumName(facebookAlbumName, snTemplate, createAlbumWatcher(snTemplate));

            List<MediaUri> photos = template.getSnTemplate(SocialNetworkType.facebook).getAllMedia();
            MediaAdapter adapter = new MediaAdapter(getActivity(), photos, facebookMediaListener);

            LinkUtils.setVisible(this.facebookAlbumRow, photos.size() > 1);

            facebookPictures.setAdapter(adapter);
        }
    }

    /**
     * Only replies on tweet, facebook or gplus are checked, against that network's template; any
     * other content counts as valid.
     */
    final boolean isReplyValid() {
        boolean isReplyTwitterValid = true;
        if (template.isReplyOnTweet()) {
            isReplyTwitterValid = hasValidContent(template.getSnTemplate(SocialNetworkType.twitter));
        } else if (template.isReplyOnFacebook()) {
            isReplyTwitterValid = hasValidContent(template.getSnTemplate(SocialNetworkType.facebook));
        } else if (template.isReplyOnGplus()) {
        	isReplyTwitterValid = hasValidContent(template.getSnTemplate(SocialNetworkType.gplus));
        }
        return isReplyTwitterValid;
    }

    /**
     * A hidden helper view hosts the context menu opened from the next action, with its items
     * built by ContextMenuHelperListener.
     */
    private void showContextMenu() {
        ContextMenuHelperListener contextMenuHelperListener = new ContextMenuHelperListener(this);
         View testView = getView().findViewById(R.id.context_menu_helper);

        testView.setOnCreateContextMenuListener(contextMenuHelperListener);
        getActivity().openContextMenu(testView);
    }

    /**
     * Visible only when customized with twitter selected. For a non-direct-message reply the
     * mention is locked and bolded. The template text is seeded with the mention when empty, and
     * the bold span covers the mention's length from index 0. For example, a 6-character mention
     * bolds indices 0 to 5.
     */
    private void bindTwitterSection(View root) {
        View twLayout = root.findViewById(R.id.twitter_layout);
        View twHeader = twLayout.findViewById(R.id.item_sn_header);
        ((TextView) twHeader.findViewById(R.id.text))
                .setText(R.string.twitter);
        View twitterSnStripe = twLayout.findViewById(R.id.sn_stripe);

        twitterPostContent = (EditTextTwitter)twLayout.findViewById(R.id.et_sn_post_content);
        twitterRemainingChars = ((TextView)twHeader.findViewById(R.id.remaining_chars_count));
        twitterTargetPages = (TextView)twLayout.findViewById(R.id.tv_target_pages);
        twitterPictures = (ExpandableHeightGridView)twLayout.findViewById(R.id.sn_pictures);
        twitterPictures.setExpanded(true);

        setupScheduleRow(twLayout, R.id.item_sn_scheduled, SocialNetworkType.twitter);

        int twitterVisibility = (customized && template.isTwitter()) ? View.VISIBLE : View.GONE;
        twLayout.setVisibility(twitterVisibility);

        if (twitterVisibility == View.VISIBLE) {


            PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.twitter);
            if (template.isReply() && template.isTwitter() && !template.isReplyOnDirectMessage()) {
                SpannableStringBuilder content = new SpannableStringBuilder();
                if (twitterPostContent.getText().length() == 0) {
                    twitterPostContent.setNonClickableNick(template.getTwitterReplyMention());
                    twitterPostContent.setNonClickable(true);
                }

                PublisherTemplate.SnTemplate twTemplate = template.getSnTemplate(SocialNetworkType.twitter);
                if (twTemplate.getTextToPublish() == null || twTemplate.getTextToPublish().length() == 0) {
                    twTemplate.setTextToPublish(template.getTwitterReplyMention());
                }

                content.append(template.getSnTemplate(SocialNetworkType.twitter).getTextToPublish());

                content.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextView_Bold), 0,
                        template.getTwitterReplyMention().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                twitterPostContent.setText(content, TextView.BufferType.SPANNABLE);

                twitterPostContent.addTextChangedListener(createTwitterReplyWatcher(snTemplate, twitterRemainingChars));
                twitterPostContent.setOnFocusChangeListener(new PostFocusListener(this));
            } else {
                bindPostContent(twitterPostContent, snTemplate,
                        createRemainingWatcher(snTemplate, twitterRemainingChars));
            }
            bindTargetRow(twLayout.findViewById(R.id.target_to_layout), snTemplate);

            updateSnStripes(twitterSnStripe, SocialNetworkType.twitter);
            updateRemainingChars(twitterRemainingChars, twitterPostContent.getText().toString(),
                    snTemplate.containsPhoto());
            bindDarkPostRow(twLayout.findViewById(R.id.darkpost), SocialNetworkType.twitter);
            bindParentStatus(twLayout, SocialNetworkType.twitter);

            List<MediaUri> photos = template.getSnTemplate(SocialNetworkType.twitter).getAllMedia();
            MediaAdapter adapter = new MediaAdapter(getActivity(), photos, twitterMediaListener);

            twitterPictures.setAdapter(adapter);
        } else {
            twLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Copies the common content into each selected network with copyTarget false, so links are not
     * carried over. It then rebinds the whole layout so the separate sections appear.
     */
    final void customizeTemplate() {
        customized = true;
        if (template.isFacebook()) {
            copyTemplateContent(template.getSnTemplate(SocialNetworkType.common),
                    template.getSnTemplate(SocialNetworkType.facebook), false);
        }
        if (template.isTwitter()) {
            copyTemplateContent(template.getSnTemplate(SocialNetworkType.common),
                    template.getSnTemplate(SocialNetworkType.twitter), false);
        }
        if (template.isGplus()) {
        	copyTemplateContent(template.getSnTemplate(SocialNetworkType.common),
        			template.getSnTemplate(SocialNetworkType.gplus), false);
        }

        bindLayout(getView());
    }

    /**
     * Visible only when customized with gplus selected. The header's twitter logo and character
     * count are hidden, and there is no targeting row.
     */
    private void bindGplusSection(View root) {
        View gplusLayout = root.findViewById(R.id.gplus_layout);
        View gplusHeader = gplusLayout.findViewById(R.id.item_sn_header);

        ((TextView) gplusHeader.findViewById(R.id.text))
                .setText(R.string.gplus);
       View gplusSnStripe = gplusLayout.findViewById(R.id.sn_stripe);


        gplusHeader.findViewById(R.id.img_twitter).setVisibility(View.GONE);
        gplusHeader.findViewById(R.id.remaining_chars_count).setVisibility(View.GONE);

        gplusPostContent = (EditText)gplusLayout.findViewById(R.id.et_sn_post_content);
        gplusPictures = (ExpandableHeightGridView)gplusLayout.findViewById(R.id.sn_pictures);
        gplusPictures.setExpanded(true);
        gplusTargetPages = (TextView)gplusLayout.findViewById(R.id.tv_target_pages);
        gplusLinkRow = gplusLayout.findViewById(R.id.link_row_layout);

        setupScheduleRow(gplusLayout, R.id.item_sn_scheduled, SocialNetworkType.gplus);
        int gplusVisibility = (customized && template.isGplus()) ? View.VISIBLE : View.GONE;

        gplusLayout.setVisibility(gplusVisibility);

        if (gplusVisibility == View.VISIBLE) {
            PublisherTemplate.SnTemplate snTemplate = template.getSnTemplate(SocialNetworkType.gplus);
            bindPostContent(gplusPostContent, snTemplate, createPostWatcher(snTemplate));
            updateSnStripes(gplusSnStripe, SocialNetworkType.gplus);
            bindLinkPreview(gplusLinkRow, snTemplate);
            bindTargetRow(gplusLayout.findViewById(R.id.target_to_layout), snTemplate);
            bindDarkPostRow(gplusLayout.findViewById(R.id.darkpost), SocialNetworkType.gplus);
            bindParentStatus(gplusLayout, SocialNetworkType.gplus);

            List<MediaUri> photos = template.getSnTemplate(SocialNetworkType.gplus).getAllMedia();
            MediaAdapter adapter = new MediaAdapter(getActivity(), photos, gplusMediaListener);

            gplusPictures.setAdapter(adapter);
        } else {
        	gplusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends quietly: no progress dialog or error display, and the result goes to draftCallback.
     * The existing draft id is reused when set, so repeated saves hit the same draft.
     */
    final void saveDraft() {
        ContentCreateRequest request = template.createDraftRequest(customized);
        if (draftId != null) request.data.content_id = draftId;
        RequestSender sender = new RequestSender(getMainActivity());

        RequestOptions options = new RequestOptions();
        options.showProgress = false;
        options.showError = options.showResponseError = options.showTimeoutError = false;
        options.retry = false;
        sender.submit(getCommService().getContentCreateChannel(), request, draftCallback, options);
    }

    /**
     * After a successful reply, each template with a parent id and the done flag set sends a
     * request marking the parent done, with no callback.
     */
    private void resolveParentStatuses() {
            for (PublisherTemplate.SnTemplate snTemplate : template.getAllTemplates()) {
                if (snTemplate.getParentId() != null && snTemplate.isSetParentStatusDone()) {
                    RequestSender sender = new RequestSender(presenter);
                    ContentResolveStatusRequest request = 
                            new ContentResolveStatusRequest(snTemplate.getParentId(), Status.done);
                    sender.submit(presenter.getCommService().getContentResolveStatusChannel(), request, null);
                }
            }
    }

    /**
     * A pending publish leaves the dialog and error to a later attempt; the same holds for
     * timeouts.
     */
    final void onRequestError() {
        if (!pendingPublish) {
            progressDialog.dismiss();
            showPublishError();
        }
    }

    final void onRequestTimeout() {
        if (!pendingPublish) {
            progressDialog.dismiss();
            showPublishError();
        }
    }

    private void showPublishError() {
        getMainActivity().showDialog(R.string.err_dialog_title, R.string.err_unable_to_publish);
    }

    /**
     * Prefills the current template name; the chosen name returns as the key in onResultWithKey
     * and is sent by saveTemplate.
     */
    final void showSaveTemplateDialog() {


        NameFilterDialog dialog = NameFilterDialog.newInstance(PublisherPostFragment.this,
                SAVE_TEMPLATE_REQUEST, template.templateName, R.string.save, R.string.cancel,
                R.string.set_name_of_template, R.string.save_as_template, null);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Replies get no timer. Otherwise RefreshTimerTask runs every 5000 ms, first after 5000 ms.
     * Stopping first guarantees at most one timer.
     */
    private void startRefreshTimer() {
        stopRefreshTimer();
        if (!template.isReply()) {
            refreshTimer = new Timer();
            RefreshTimerTask task = new RefreshTimerTask(this);
            refreshTimer.scheduleAtFixedRate(task, 5000, 5000);
        }
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Cancels every upload of this screen in the manager and forgets them all.
     */
    private void clearRunningTasks() {
        getApp().getMediaUploadManager().cancelAll(FRAGMENT_TAG);
        runningTasks.clear();
    }

    /**
     * Twitter has no link chooser of its own, so twitter and common both map to
     * COMMON_LINK_CHOOSER.
     */
    public int getRequestCodeForType(SocialNetworkType type) {
        int result = COMMON_LINK_CHOOSER;
        switch (type) {
            case facebook:
                result = FB_LINK_CHOOSER;
                break;
            case gplus:
            	result = GPLUS_LINK_CHOOSER;
            	break;
        }
        return result;
    }

    /**
     * Only replies toggle the publish item, enabling it while isReplyValid holds.
     */
    public void updateReplyMenuState() {
        if (template.isReply() && publishMenuItem != null) {
            publishMenuItem.setEnabled(isReplyValid());
        }
    }

    @Override
    public void onResult(int requestCode, Object data) {

    }

    /**
     * Any code other than CONFIRM_LEAVE_REQUEST is taken as the template dialog, with key as the
     * template name.
     */
    @Override
    public void onResultWithKey(int requestCode, String key, Object data) {
        if (requestCode == CONFIRM_LEAVE_REQUEST) {
            clearRunningTasks();
            deleteTempMedia();
            getMainActivity().toggleStory();
        } else {
            saveTemplate(key);
        }
    }

    /**
     * Codes other than the three link choosers are ignored.
     */
    @Override
    public void onLinkSelected(PublisherLink link, int requestCode) {
        switch (requestCode) {
            case COMMON_LINK_CHOOSER: {
                applyLinkToTemplate(link, template.getSnTemplate(SocialNetworkType.common));
                break;
            }
            case FB_LINK_CHOOSER: {
                applyLinkToTemplate(link,
                        template.getSnTemplate(SocialNetworkType.facebook));
                break;
            }
            case GPLUS_LINK_CHOOSER: {
            	applyLinkToTemplate(link,
            			template.getSnTemplate(SocialNetworkType.gplus));
            	break;
            }
        }
    }

    /**
     * A null link clears the template's link. Otherwise the chosen link becomes a link attachment
     * whose preview image is set only when the link has images.
     */
    public void applyLinkToTemplate(PublisherLink link, PublisherTemplate.SnTemplate snTemplate) {
        if (link == null) {
            snTemplate.setLink(null);
        } else {
            MediaAttachment media = new MediaAttachment();

            media.type = MediaType.link;
            media.setLink(link.link);
            media.name = link.title;
            media.description = link.description;
            if (link.images != null) {
                media.image = link.images.path;
            }

            snTemplate.setLink(media);
        }
    }

    /**
     * A null targeting leaves the template unchanged; an unknown code throws, since only facebook
     * and common offer targeting.
     */
    @Override
    public void onTargetingSelected(PublisherTargeting targeting, int requestCode) {
        if (targeting != null) {
            if (requestCode == FB_TARGET_CHOOSER) {
                template.getSnTemplate(SocialNetworkType.facebook).setTargeting(targeting);
            } else if (requestCode == COMMON_TARGET_CHOOSER) {
                template.getSnTemplate(SocialNetworkType.common).setTargeting(targeting);
            } else {
                throw new IllegalArgumentException(StringFormatter.format("%s - invalid request code while choosing target", this.getClass().getSimpleName()));
            }
            updateBottomMenus();
        }
    }

    /**
     * Sorts the chosen ids by page type into the three network templates, then moves content
     * between the common and network templates as the customized flag changes. Replies skip the
     * move so their content stays put.
     */
    @Override
    public void onPagesChosen(Set<String> pageIdentifiers) {
        boolean hasFacebook = template.isFacebook();
        boolean hasTwitter = template.isTwitter();
        boolean hasGplus = template.isGplus();

        // Ids unknown to bulk data are kept in selectedPages but not stored in any network
        // template.
        selectedPages = pageIdentifiers;

        Map<String, Page> pages = getApp().getBulkDataStore().getData().pages;
        Set<Page> fbPages = new TreeSet<Page>();
        Set<Page> twitterPages = new TreeSet<Page>();
        Set<Page> gplusPages = new TreeSet<Page>();

        for (String identifier : pageIdentifiers) {
            if (pages.containsKey(identifier)) {
                Page page = pages.get(identifier);
                switch (page.type) {
                    case facebook: fbPages.add(page); break;
                    case twitter: twitterPages.add(page); break;
                    case gplus: gplusPages.add(page); break;
                }
            }
        }

        storeSelectedPages(SocialNetworkType.facebook, fbPages);
        storeSelectedPages(SocialNetworkType.twitter, twitterPages);
        storeSelectedPages(SocialNetworkType.gplus, gplusPages);

        // Captures the flag before updateCustomizedFlag so the four transitions below can be told
        // apart.
        if (!template.isReplyOnTweet() && !template.isReplyOnFacebook() && !template.isReplyOnGplus()) {
            boolean wasCustomized = customized;
            updateCustomizedFlag();
            boolean facebookAdded = !hasFacebook && template.isFacebook();
            boolean twitterAdded = !hasTwitter && template.isTwitter();
            boolean gplusAdded = !hasGplus && template.isGplus();

            PublisherTemplate.SnTemplate commonTemplate =
                    template.getSnTemplate(SocialNetworkType.common);
            PublisherTemplate.SnTemplate facebookTemplate =
                    template.getSnTemplate(SocialNetworkType.facebook);
            PublisherTemplate.SnTemplate twitterTemplate =
                    template.getSnTemplate(SocialNetworkType.twitter);
            PublisherTemplate.SnTemplate gplusTemplate =
                    template.getSnTemplate(SocialNetworkType.gplus);

            // Still customized: only networks new in this selection receive the common content.
            if (wasCustomized) {
                if (customized) {
                    // copy common content only to the newly added networks
                    if (facebookAdded) {
                        copyTemplateContent(commonTemplate, facebookTemplate,
                                hasFacebook && template.isFacebook());
                    }

                    if (twitterAdded) {
                        copyTemplateContent(commonTemplate, twitterTemplate, false);
                    }
                    
                    if (gplusAdded) {
                    	copyTemplateContent(commonTemplate, gplusTemplate, hasGplus && template.isGplus());
                    }
                } else {
                    // Back to the single editor: content returns from the first network still
                    // selected, in order facebook, twitter, gplus, with the link kept for facebook
                    // and gplus. All network templates are then cleared.
                    if (hasFacebook && template.isFacebook()) {
                        copyTemplateContent(facebookTemplate, commonTemplate, true);
                    } else if (hasTwitter && template.isTwitter()) {
                        copyTemplateContent(twitterTemplate, commonTemplate, false);
                    } else if (hasGplus && template.isGplus()) {
                    	copyTemplateContent(gplusTemplate, commonTemplate, true);
                    }

                    facebookTemplate.clearTemplate();
                    twitterTemplate.clearTemplate();
                    gplusTemplate.clearTemplate();
                }
            } else {
                // Newly customized: the common content moves into each selected network, keeping
                // the link only where that network was already selected. The common template is
                // then cleared.
                if (customized) {
                    if (template.isFacebook()) {
                        copyTemplateContent(commonTemplate, facebookTemplate,
                                hasFacebook);
                    }
                    if (template.isTwitter()) {
                        copyTemplateContent(commonTemplate, twitterTemplate,
                                false);
                    }
                    if (template.isGplus()) {
                    	copyTemplateContent(commonTemplate, gplusTemplate,
                    			hasGplus);
                    }
                    commonTemplate.clearTemplate();
                } else {
                    // Still single editor: common is copied onto itself to apply the new networks'
                    // rules. For example, adding twitter trims two photos to the first. The link
                    // survives only with one active network that was already facebook or gplus.
                    copyTemplateContent(commonTemplate, commonTemplate,
                    		template.getActiveTemplatesCount() == 1 && (hasFacebook && template.isFacebook() || 
                    				(hasGplus && template.isGplus())));
                }
            }

            updateCommonButtons();
        }

    }

    /**
     * The back press is always consumed; the screen is left only through the confirmation dialog.
     */
    @Override
    public boolean onBackPressed() {
        confirmLeaveDialog();
        return true;
    }

    /**
     * Restores the upload map saved by onSaveInstanceState, using a type token for its generic
     * type. onResume later reattaches or finishes each task.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(BUNDLE_KEY_PUBLISH_TASKS)) {

                String savedTasks = savedInstanceState.getString(BUNDLE_KEY_PUBLISH_TASKS, "");
                Type type = new PublisherMapTypeToken(this).getType();
                synchronized (runningTasks) {
                    runningTasks = GsonProvider.getInstance().fromJson(savedTasks, type);
                }

            }
        }
    }

    /**
     * Chooser results are used only on success. A cancelled capture deletes the file created
     * before launch and clears the path. Captured files go through addLocalMedia and are
     * temporary; gallery picks go through addPickedMedia and are not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COMMON_PHOTO_CHOOSER: {
                if (resultCode == Activity.RESULT_OK) {
                    addPickedMedia(data.getData(), TakePhotoHelper.getPathFromUri(getActivity(), data.getData()),
                            SocialNetworkType.common, "photo");
                }
                break;
            }
            case COMMON_PHOTO_CAPTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    addLocalMedia(SocialNetworkType.common, lastImagePath, "photo");
                } else {
                    (new File(lastImagePath)).delete();
                    lastImagePath = null;
                }
                break;
            }
            case COMMON_VIDEO_CHOOSER: {
                if (resultCode == Activity.RESULT_OK) {
                    addPickedMedia(data.getData(), TakePhotoHelper.getPathFromUri(getActivity(), data.getData()),
                            SocialNetworkType.common, "video");
                }
                break;
            }
            case COMMON_VIDEO_CAPTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    addLocalMedia(SocialNetworkType.common, lastVideoPath, "video");
                } else {
                    (new File(lastVideoPath)).delete();
                    lastVideoPath = null;
                }
                break;
            }
            case FB_PHOTO_CAPTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    addLocalMedia(SocialNetworkType.facebook, lastImagePath, "photo");
                } else {
                    (new File(lastImagePath)).delete();
                    lastImagePath = null;
                }
                break;
            }
            case FB_VIDEO_CAPTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    addLocalMedia(SocialNetworkType.facebook, lastVideoPath, "video");
                } else {
                    (new File(lastVideoPath)).delete();
                    lastVideoPath = null;
                }
                break;
            }
            case FB_IMAGE_CHOOSER_NEW: {
                if (resultCode == Activity.RESULT_OK) {
                    addPickedMedia(data.getData(), TakePhotoHelper.getPathFromUri(getActivity(),
                            data.getData()), SocialNetworkType.facebook, "photo");
                }
                break;
            }
            case TWITTER_PHOTO_CAPTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    addLocalMedia(SocialNetworkType.twitter, lastImagePath, "photo");
                } else {
                    (new File(lastImagePath)).delete();
                    lastImagePath = null;
                }
                break;
            }
            case FB_VIDEO_CHOOSER_NEW: {
                if (resultCode == Activity.RESULT_OK) {
                    addPickedMedia(data.getData(), TakePhotoHelper.getPathFromUri(getActivity(), data.getData()), SocialNetworkType.facebook, "video");
                }
                break;
            }
            case TWITTER_IMAGE_CHOOSER_NEW: {
                if (resultCode == Activity.RESULT_OK) {
                    addPickedMedia(data.getData(), TakePhotoHelper.getPathFromUri(getActivity(), data.getData()), SocialNetworkType.twitter, "photo");
                }
                break;
            } case GPLUS_PHOTO_CAPTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    addLocalMedia(SocialNetworkType.gplus, lastImagePath, "photo");
                } else {
                    (new File(lastImagePath)).delete();
                    lastImagePath = null;
                }
                break;
            }
            case GPLUS_IMAGE_CHOOSER_NEW: {
            	if (resultCode == Activity.RESULT_OK) {
            		addPickedMedia(data.getData(), TakePhotoHelper.getPathFromUri(getActivity(), data.getData()), SocialNetworkType.gplus, "photo");
            	}
            	break;
            }
            default:
                break;
        }
    }


    /**
     * With saved state, restores template, selection, capture paths, customized flag and draft id.
     * On first creation, a template with active networks or a comment starts customized.
     * ButtonsState objects are created here because bindLayout in onResume reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(BUNDLE_KEY_TEMPLATE)) {
                Type type = new TemplateTypeToken(this).getType();
                String templateJson = savedInstanceState.getString(BUNDLE_KEY_TEMPLATE);
                template = GsonProvider.getInstance().fromJson(templateJson, type);
                selectedPages = template.getAllPages();
            }

            if (savedInstanceState.containsKey(BUNDLE_KEY_LAST_IMAGE_PATH)) {
                lastImagePath = savedInstanceState.getString(BUNDLE_KEY_LAST_IMAGE_PATH);
            }

            if (savedInstanceState.containsKey(BUNDLE_KEY_LAST_VIDEO_PATH)) {
                lastVideoPath = savedInstanceState.getString(BUNDLE_KEY_LAST_VIDEO_PATH);
            }

            if (savedInstanceState.containsKey(BUNDLE_KEY_CUSTOMIZED)) {
                customized = savedInstanceState.getBoolean(BUNDLE_KEY_CUSTOMIZED);
            }
            if (savedInstanceState.containsKey(BUNDLE_KEY_DRAFT_ID)) {
                draftId = savedInstanceState.getString(BUNDLE_KEY_DRAFT_ID);
            }
        } else if (template.getActiveTemplatesCount() > 0 || template.contentType == PublisherContentType.comment) {
            customized = true;
        }

        setHasOptionsMenu(true);
        hasCamera = CameraUtils.hasCamera(getActivity());

        commonButtonsState = createButtonsState();
        facebookButtonsState = createButtonsState();
        twitterButtonsState = createButtonsState();
        gplusButtonsState = createButtonsState();

    }

    /**
     * Replaces any earlier items. Replies show only the publish item, enabled according to
     * isReplyValid; other posts show only the first item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }

        inflater.inflate(R.menu.post, menu);
        publishMenuItem = menu.getItem(1);
        if (template.isReply()) {
            menu.getItem(0).setVisible(false);
            publishMenuItem.setVisible(true);
        } else {
            publishMenuItem.setVisible(false);
            menu.getItem(0).setVisible(true);
        }
        updateReplyMenuState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_publisher_post, null);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The next action opens the helper context menu; publish sends the request directly. Every
     * item counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            showContextMenu();
        } else if (item.getItemId() == R.id.action_publish) {
            sendPublishRequest(false, null);
        }
        return true;
    }

    /**
     * Stops refreshing while hidden; onResume starts it again.
     */
    @Override
    public void onPause() {
        stopRefreshTimer();
        KeyboardHelper.hideKeyboard(getActivity());
        super.onPause();
    }

    /**
     * Pending uploads are resolved before binding, so the grids and menus reflect finished
     * results. The layout is rebound from the template on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumePendingUploads();
        bindLayout(getView());
        updateAllPictures();
        startRefreshTimer();
        getMainActivity().showMessage(R.string.post_title);
        if (getActivity() != null && (getActivity() instanceof MainActivity)) {
            ((MainActivity)getActivity()).showFragment(this);
        }
    }

    /**
     * Saves template, paths, flag, draft id and upload map as bundle entries. Upload listeners are
     * detached because this instance may be destroyed; resumePendingUploads attaches new ones.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(BUNDLE_KEY_TEMPLATE,
            GsonProvider.getInstance().toJson(template));
        if (lastImagePath != null) {
            outState.putString(BUNDLE_KEY_LAST_IMAGE_PATH, lastImagePath);
        }

        if (lastVideoPath != null) {
            outState.putString(BUNDLE_KEY_LAST_VIDEO_PATH, lastVideoPath);
        }

        outState.putBoolean(BUNDLE_KEY_CUSTOMIZED, customized);
        outState.putString(BUNDLE_KEY_DRAFT_ID, draftId);
        synchronized (runningTasks) {
            outState.putString(BUNDLE_KEY_PUBLISH_TASKS, GsonProvider.getInstance().toJson(runningTasks));

            MediaUploadManager uploadManager = getApp().getMediaUploadManager();
            for (String taskId : runningTasks.keySet()) {
                uploadManager.detachListener(taskId);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
    }



}
