/*
 * Holds a post being written for several social networks and turns it into a content-create
 * request. One SnTemplate per SocialNetworkType sits in a sorted map, made on first lookup by
 * getSnTemplate, beside reply flags and an optional content type. fromWallItem fills this state
 * either from an outbox post, copying each publisher into an SnTemplate, or from an incoming
 * message or comment being answered. The draft, publish and template request methods all go
 * through createRequest, which builds PublisherNew entries via getPublisherNewData,
 * getPublisherNewDataBase, getAttachements and getPublisherPages. A network counts as chosen when
 * its template has selected pages or its reply flag is set.
 */
package com.ixvifen.builder.model;

import com.google.gson.reflect.TypeToken;
import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.joda.time.DateTime;

public class PublisherTemplate {
	public boolean					isDraft				= false;
	public boolean					isTemplate			= false;
	public String					contentId;
	public String					fromTemplateId;
	public String					templateName;
	public boolean					isReply				= false;
	public boolean					isReplyOnDirectMessage = false;
	/**
	 * When non-null, this replaces the computed content type in the facebook, twitter and gplus
	 * builders; the common builder ignores it.
	 */
	public PublisherContentType		contentType			= null;

	/**
	 * Pages a direct-message reply may be sent from; getLimitPages returns null while this is
	 * empty.
	 */
	private Set<String>				availablePageToChoose;
	/**
	 * Stays null except for Twitter comment replies, where it is the mention prefix or ""; the
	 * getter maps null to "".
	 */
	private String					twitterReplyMention;

	/**
	 * Each reply-on flag makes the matching isTwitter, isFacebook or isGplus true even when that
	 * template has no selected pages.
	 */
	private boolean					isReplyOnTweet		= false;

	private boolean					isReplyOnFacebook	= false;

	private boolean					isReplyOnGplus		= false;
	/**
	 * A TreeMap, so values() and every loop over it follow the enum order of SocialNetworkType.
	 */
	private Map<SocialNetworkType, SnTemplate>	templates;

	public PublisherTemplate() {
		availablePageToChoose = new HashSet<String>();
		templates = new TreeMap<SocialNetworkType, PublisherTemplate.SnTemplate>();
		twitterReplyMention = null;
	}

	/**
	 * isDraft wins when both flags are true; in template mode content_id is swapped for
	 * fromTemplateId, so saving a template updates the template it came from.
	 */
	private ContentCreateRequest createRequest(boolean isDraft, boolean isTemplate, String templateName, boolean addSeparatePublishersToPublish) {
		ContentCreateRequest contentCreateRequest = new ContentCreateRequest();
		ContentCreateRequest.PublisherData publisherData = new ContentCreateRequest.PublisherData();
		publisherData.content_id = contentId;
		publisherData.name = templateName;
		publisherData.from_template_id = fromTemplateId;
		if (isDraft) {
			publisherData.save_as = PublisherSaveType.draft;
		} else if (isTemplate) {
			publisherData.save_as = PublisherSaveType.template;
			publisherData.content_id = fromTemplateId;
		}

		// Shared mode: each chosen network gets the common template's text, media and schedule,
		// then its own type and pages. Example: common text "hi", facebook pages {p1}, no twitter
		// pages, no reply flags gives one publisher of type facebook, message "hi", pages [p1].
		if (addSeparatePublishersToPublish == false) {
			publisherData.publishers = new ArrayList<PublisherNew>();
			if (isSiteSelected()) {
				if (isFacebook()) {
					PublisherNew publisherNew = getPublisherNewData(SocialNetworkType.common, SocialNetworkType.facebook);
					publisherNew.type = SocialNetworkType.facebook;
					publisherNew.pages = getPublisherPages(getSnTemplate(SocialNetworkType.facebook));
					publisherData.publishers.add(publisherNew);
				}

				if (isTwitter()) {
					PublisherNew publisherNew = getPublisherNewData(SocialNetworkType.common, SocialNetworkType.twitter);
					publisherNew.type = SocialNetworkType.twitter;
					publisherNew.pages = getPublisherPages(getSnTemplate(SocialNetworkType.twitter));
					publisherData.publishers.add(publisherNew);
				}
				if(isGplus()){
					PublisherNew publisherNew = getPublisherNewData(SocialNetworkType.common, SocialNetworkType.gplus);
					publisherNew.type = SocialNetworkType.gplus;
					publisherNew.pages = getPublisherPages(getSnTemplate(SocialNetworkType.gplus));
					publisherData.publishers.add(publisherNew);
				}
			} else {
				// No network chosen: one publisher built wholly from the common template, keeping
				// the common type and its pages.
				publisherData.publishers.add(getPublisherNewData(SocialNetworkType.common, SocialNetworkType.common));
			}
		} else {
			// Separate mode: each chosen network uses its own template, and the common template is
			// not sent; with nothing chosen the list stays empty.
			publisherData.publishers = new ArrayList<PublisherNew>();
			if (isFacebook())
				publisherData.publishers.add(getPublisherNewData(SocialNetworkType.facebook, SocialNetworkType.facebook));

			if (isTwitter())
				publisherData.publishers.add(getPublisherNewData(SocialNetworkType.twitter, SocialNetworkType.twitter));
			if(isGplus())
				publisherData.publishers.add(getPublisherNewData(SocialNetworkType.gplus, SocialNetworkType.gplus));
		}
		contentCreateRequest.data = publisherData;
		return contentCreateRequest;
	}

	/**
	 * Returns null when the item has no type; only the first type entry picks the branch.
	 */
	public static PublisherTemplate fromWallItem(WallItem inbox, BulkData bulkData) {
		if (inbox.type == null || inbox.type.size() == 0)
			return null;
		PublisherTemplate pt = new PublisherTemplate();
		if (inbox.type.get(0) == PostType.outbox) {
			pt.contentId = inbox.getId();
			for (PublisherNew pn : inbox.publishers) {
				SnTemplate st = new SnTemplate(pn);
				// isReply is never reset inside the loop, so once a publisher has a parentId, it
				// and every later publisher set their network's reply flag.
				if(pn.parentId != null){
					pt.isReply = true;
				}
				if(pt.isReply){
					if(pn.type == SocialNetworkType.twitter){
						pt.isReplyOnTweet = true;
					}
					else if(pn.type == SocialNetworkType.facebook){
						pt.isReplyOnFacebook = true;
					}
					else if(pn.type == SocialNetworkType.gplus){
						pt.isReplyOnGplus = true;
					}
				}
				if(pn.contentType == PublisherContentType.directMessage){
					pt.isReplyOnDirectMessage = true;
				}
				
				// Each publisher overwrites contentType, so the last one in the list decides it.
				pt.contentType = pn.contentType;
				pt.insertSnTemplate(st);
			}
			if (inbox.outboxStatus == OutboxStatus.draft)
				pt.isDraft = true;
			else if (inbox.outboxStatus == OutboxStatus.template) {
				pt.isTemplate = true;
				pt.fromTemplateId = inbox.getId();
				pt.templateName = inbox.name;
			}
		} else if (inbox.type.get(0) == PostType.direct_message){
			// getSnTemplate makes the template for the item's network, and parentId links the
			// reply to the message; Google+ gets no reply flag in this branch.
			SnTemplate st = pt.getSnTemplate(inbox.socialNetwork); 
			st.parentId = inbox.getId();

			if(inbox.socialNetwork == SocialNetworkType.twitter){
				pt.isReplyOnTweet = true;
			}
			else if(inbox.socialNetwork == SocialNetworkType.facebook){
				pt.isReplyOnFacebook = true;
			}
			Set<String> pids = bulkData.getPageIdsFromProfileIds(inbox.profileIds);
			// A single page is preselected; with several, none is, and the user picks from
			// availablePageToChoose. Example: profiles mapping to {a, b} leave the selection empty
			// and limit pages {a, b}.
			if(pids.size() == 1){
				st.selectedPagesIds = new HashSet<String>();
				st.selectedPagesIds.add(pids.iterator().next());	
			}
			pt.availablePageToChoose.addAll(pids);
			LogCategory.actions.error("PublisherTemplate", StringFormatter.format("Reply on direct message profileIds: %s, pageIds: %s",inbox.profileIds,pids));
			pt.contentType = PublisherContentType.directMessage;
			pt.isReply = true;
			pt.isReplyOnDirectMessage = true;
		}
		else {
			// Any other first type is answered as a comment on the item, in the item's network.
			SnTemplate st = pt.getSnTemplate(inbox.socialNetwork);
			st.parentId = inbox.getId();
			pt.contentType = PublisherContentType.comment;
			pt.isReply = true;
			if(st.getSnType() == SocialNetworkType.twitter){
				// The mention is "@" + screen name + one space, and only when the author's profile
				// is known; otherwise it is "".
				if(inbox.userId != null && inbox.profileInfos != null && inbox.profileInfos.containsKey(inbox.userId))
					pt.twitterReplyMention = '@' + inbox.profileInfos.get(inbox.userId).screenName + ' ';
				else
					pt.twitterReplyMention = "";
				pt.isReplyOnTweet = true;
			}
			else if(st.getSnType() == SocialNetworkType.facebook)
				pt.isReplyOnFacebook = true;
			else if(st.getSnType() == SocialNetworkType.gplus)
				pt.isReplyOnGplus = true;
		}
		return pt;
	}

	/**
	 * Media without an online URL are skipped, so files still uploading are left out; photo and
	 * video are tested separately, and the link, when present, is added last.
	 */
	private List<MediaAttachment> getAttachements(SnTemplate snTemplate, SocialNetworkType theSn) {
		List<MediaAttachment> attachements = new ArrayList<MediaAttachment>();

		if (snTemplate.getMediaSize() > 0) {
			List<MediaUri> mediaList = snTemplate.getAllMedia();
			for (MediaUri m : mediaList) {
				if (m.getOnlineUrl() == null)
					continue;

				if (m.isPhoto()) {
					MediaAttachment mediaAttachment = new MediaAttachment();
					mediaAttachment.type = MediaType.photo;
					mediaAttachment.image = m.getOnlineUrl().toString();
					if (mediaAttachment.image != null)
						attachements.add(mediaAttachment);
				}
				if (m.isVideo()) {
					MediaAttachment mediaAttachment = new MediaAttachment();
					mediaAttachment.type = MediaType.video;
					mediaAttachment.setVideo(m.getOnlineUrl().toString());
					mediaAttachment.image = m.getVideoThumbnailLink();
					if (mediaAttachment.getVideo() != null)
						attachements.add(mediaAttachment);
				}
			}
		}
		if (snTemplate.hasLink()) {
			MediaAttachment m = snTemplate.getLink();
			// For Google+, the description is moved into caption on a copy, so the template's
			// stored link keeps it for the other networks and the next build.
			if(theSn == SocialNetworkType.gplus){
				m = GsonProvider.getGson().fromJson(GsonProvider.getGson().toJson(m), MediaAttachment.class);
				m.caption = m.description;
				m.description = null;
			}
			attachements.add(m);
		}
		// Callers get null, not an empty list, when nothing is attached.
		return attachements.size() > 0 ? attachements : null;
	}

	/**
	 * Reads the common template; theSn only affects how the link is shaped in getAttachements.
	 * More than one photo makes an album named by albumName.
	 */
	private PublisherNew getCommonPublisherNewData(SocialNetworkType theSn) {
		SnTemplate snTemplate = getSnTemplate(SocialNetworkType.common);
		PublisherNew publisher = getPublisherNewDataBase(snTemplate, theSn);

		boolean isAlbum = snTemplate.photoCount() > 1;
		publisher.content_type = isAlbum ? PublisherContentType.album : PublisherContentType.status;
		if (isAlbum)
			publisher.name = snTemplate.albumName;

		return publisher;
	}

	/**
	 * An explicit contentType replaces album/status, but albumName is still copied when there are
	 * two or more photos.
	 */
	private PublisherNew getFacebookPublisherNewData() {
		SnTemplate snTemplate = getSnTemplate(SocialNetworkType.facebook);
		PublisherNew publisher = getPublisherNewDataBase(snTemplate, SocialNetworkType.facebook);

		boolean isAlbum = snTemplate.photoCount() > 1;
		if (contentType != null) {
			publisher.content_type = contentType;
		} else
			publisher.content_type = isAlbum ? PublisherContentType.album : PublisherContentType.status;
		if (isAlbum)
			publisher.name = snTemplate.albumName;

		return publisher;
	}

	private PublisherNew getGplusPublisherNewData() {
		SnTemplate snTemplate = getSnTemplate(SocialNetworkType.gplus);
		PublisherNew publisher = getPublisherNewDataBase(snTemplate, SocialNetworkType.gplus);
		if (contentType != null)
			publisher.content_type = contentType;
		else
			publisher.content_type = PublisherContentType.status;
		return publisher;
	}

	/**
	 * fromType chooses which template supplies the data; a fromType with no case returns null.
	 */
	private PublisherNew getPublisherNewData(SocialNetworkType fromType, SocialNetworkType theSn) {
		PublisherNew publisherData = null;
		switch (fromType) {
			case common:
				publisherData = getCommonPublisherNewData(theSn);
				break;
			case facebook:
				publisherData = getFacebookPublisherNewData();
				break;
			case twitter:
				publisherData = getTwitterPublisherNewData();
				break;
			case gplus:
				publisherData = getGplusPublisherNewData();
			default:
				break;
		}
		return publisherData;
	}

	/**
	 * publisher.type comes from the template, so a common-based publisher is typed common until
	 * createRequest overwrites it.
	 */
	private PublisherNew getPublisherNewDataBase(SnTemplate snTemplate, SocialNetworkType theSn) {
		PublisherNew publisher = new PublisherNew();
		publisher.type = snTemplate.getSnType();
		publisher.message = snTemplate.getTextToPublish();
		DateTime dt = snTemplate.getScheduled();
		publisher.pages = getPublisherPages(snTemplate);
		publisher.publish_time = dt;
		publisher.timezone = TimeZoneType.user;
		publisher.attachments = getAttachements(snTemplate,theSn);
		publisher.parent_id = snTemplate.parentId;
		if (snTemplate.target != null || snTemplate.isDarkPost()) {
			// An existing target is the template's own object, so the dark-post fields written
			// below also stay on the template.
			PublisherTargeting facebookTarget = snTemplate.target != null ? snTemplate.target : new PublisherTargeting();
			facebookTarget.is_dark_post = snTemplate.isDarkPost();
			if (snTemplate.isDarkPost()) {
				// A scheduled dark post moves its time from publish_time into
				// dark_post_publish_time, clearing publish_time.
				if (snTemplate.isScheduled()) {
					facebookTarget.is_dark_post_scheduled = true;
					publisher.publish_time = null;
					facebookTarget.dark_post_publish_time = dt;
					facebookTarget.dark_post_timezone = TimeZoneType.user;
				}
			}
			publisher.facebook = facebookTarget;
		}
		// publish_time is never null on return. When unscheduled, or for a scheduled dark post, it
		// falls back to a new DateTime value.
		if(publisher.publish_time == null){
			publisher.publish_time = new DateTime();
		}
		return publisher;
	}

	/**
	 * Page order follows the selected-page set; a template with no pages yields null.
	 */
	private List<Page> getPublisherPages(SnTemplate snTemplate) {
		List<Page> pages = new ArrayList<Page>();
		Set<String> allPages = snTemplate.getSelectedPages();
		for (String p : allPages) {
			Page page = new Page();
			page.page_id = p;
			pages.add(page);
		}
		return pages.isEmpty() ? null : pages;
	}

	private PublisherNew getTwitterPublisherNewData() {
		SnTemplate snTemplate = getSnTemplate(SocialNetworkType.twitter);
		PublisherNew publisher = getPublisherNewDataBase(snTemplate, SocialNetworkType.twitter);

		if (contentType != null)
			publisher.content_type = contentType;
		else
			publisher.content_type = PublisherContentType.status;
		return publisher;
	}

	/**
	 * Counts how many media entries across all templates point at this path; deletion is allowed
	 * for zero or one reference. Example: the same file in common and facebook gives 2, so false;
	 * null gives false.
	 */
	public boolean canDeleteTempFile(String fileToCheck) {
		if (fileToCheck == null)
			return false;
		int counter = 0;
		for (SnTemplate st : templates.values()) {
			for (MediaUri m : st.getAllMedia()) {
				if (m.getFilePath() != null && m.getFilePath().equals(fileToCheck)) {
					counter++;
				}
			}
		}
		return counter < 2;
	}

	public ContentCreateRequest createDraftRequest(boolean addSeparatePublishersToPublish) {
		return createRequest(true, false, null, addSeparatePublishersToPublish);
	}

	public ContentCreateRequest createPublishRequest(boolean addSeparatePublishersToPublish) {
		return createRequest(false, false, null, addSeparatePublishersToPublish);
	}

	public ContentCreateRequest createTemplateRequest(String templateName, boolean addSeparatePublishersToPublish) {
		return createRequest(false, true, templateName, addSeparatePublishersToPublish);
	}

	/**
	 * Only checks templates already in the map and their pages, not the reply flags, so a reply
	 * without pages can be missing here.
	 */
	public List<SnTemplate> getActiveTemplates() {
		List<SnTemplate> activeTemplates = new ArrayList<SnTemplate>();
		for (SnTemplate st : templates.values()) {
			if (st.isTemplateActive()) {
				activeTemplates.add(st);
			}
		}
		return activeTemplates;
	}

	/**
	 * Uses isFacebook, isTwitter and isGplus, so reply flags count here and the common template
	 * never does; the result is 0 to 3.
	 */
	public int getActiveTemplatesCount() {
		int tempCounter = 0;
		if (isFacebook())
			tempCounter++;
		if (isTwitter())
			tempCounter++;
		if(isGplus())
			tempCounter++;
		return tempCounter;
	}

	/**
	 * Union of all templates' pages, sorted, with a page chosen in several networks listed once.
	 */
	public Set<String> getAllPages() {
		Set<String> allPages = new TreeSet<String>();
		for (SnTemplate npt : templates.values()) {
			allPages.addAll(npt.getSelectedPages());
		}
		return allPages;
	}

	public List<SnTemplate> getAllTemplates() {
		// A snapshot: later changes to the map do not show in the returned list.
		return Collections.unmodifiableList(new ArrayList<PublisherTemplate.SnTemplate>(templates.values()));
	}

	public Set<String> getLimitPages() {
		return availablePageToChoose.size() == 0 ? null : Collections.unmodifiableSet(availablePageToChoose);
	}

	/**
	 * A miss makes and stores an empty template, so lookups, isSn included, add map entries.
	 */
	public SnTemplate getSnTemplate(SocialNetworkType sn) {
		SnTemplate sTemplate = null;
		if (templates.containsKey(sn)) {
			sTemplate = templates.get(sn);
		} else {
			sTemplate = new SnTemplate();
			sTemplate.snType = sn;
			templates.put(sn, sTemplate);
		}
		return sTemplate;
	}

	public Map<SocialNetworkType, SnTemplate> getTemplates() {
		return Collections.unmodifiableMap(templates);
	}

	public String getTwitterReplyMention() {
		return twitterReplyMention == null ? "" : twitterReplyMention;
	}

	/**
	 * Replaces any template already stored for the same network.
	 */
	public void insertSnTemplate(SnTemplate snTemplate) {
		templates.put(snTemplate.snType, snTemplate);
	}

	/**
	 * True when there is no media at all.
	 */
	public boolean isAllMediaUploaded() {
		for (SnTemplate st : templates.values()) {
			for (MediaUri utm : st.getAllMedia()) {
				if (utm.getOnlineUrl() == null)
					return false;
			}
		}
		return true;
	}

	public boolean isFacebook() {
		return isReplyOnFacebook ? true : isSn(SocialNetworkType.facebook);
	}
	
	public boolean isGplus() {
		return isReplyOnGplus ? true : isSn(SocialNetworkType.gplus);
	}

	public boolean isReply() {
		return isReply;
	}

	public boolean isReplyOnDirectMessage() {
		return isReplyOnDirectMessage;
	}

	public boolean isReplyOnFacebook() {
		return isReplyOnFacebook;
	}

	public boolean isReplyOnGplus() {
		return isReplyOnGplus;
	}

	public boolean isReplyOnTweet() {
		return isReplyOnTweet;
	}

	public boolean isScheduled() {
		List<SnTemplate> templates = getAllTemplates();
		for (SnTemplate t : templates) {
			if (t.isScheduled())
				return true;
		}
		return false;
	}

	public boolean isSiteSelected() {
		return isTwitter() || isFacebook() || isGplus();
	}

	/**
	 * Also makes an empty template for sn when none exists, through getSnTemplate.
	 */
	public boolean isSn(SocialNetworkType sn) {
		return getSnTemplate(sn).selectedPagesIds.size() > 0;
	}

	public boolean isTwitter() {
		return isReplyOnTweet ? true : isSn(SocialNetworkType.twitter);
	}

	/**
	 * Content of one network: text, media, optional link, schedule, targeting, selected pages and
	 * reply parent.
	 */
	public static class SnTemplate {
		String					albumName;
		private MediaAttachment	link;

		private List<MediaUri>	media;
		String					parentId;
		private DateTime			scheduled;

		private boolean			setParentStatusDone;

		/**
		 * Page id to hash, filled only when built from a server publisher.
		 */
		private Map<String, String>	pageHashes;
		private  String			hash;

		Set<String>				selectedPagesIds;

		PublisherTargeting		target;
		SocialNetworkType		snType;

		private String			textToPublish;
		private 	Boolean 			isDarkPost;

		public SnTemplate() {
			selectedPagesIds = new TreeSet<String>();
			pageHashes = new HashMap<String, String>();
			textToPublish = "";
			isDarkPost = false;
			
			setParentStatusDone = false;
			media = new ArrayList<MediaUri>();
		}

		/**
		 * Copies a server publisher into editable form; working from the JSON copy keeps the
		 * template off pn's own objects.
		 */
		public SnTemplate(PublisherNew pn) {
			selectedPagesIds = new TreeSet<String>();
			pageHashes = new HashMap<String, String>();
			textToPublish = "";
			isDarkPost = false;
			setParentStatusDone = false;
			this.media = new ArrayList<MediaUri>();
			snType = pn.type;
			// deep copy of the publisher through a JSON round trip
			String json = GsonProvider.getGson().toJson(pn);
			Type collectionType = new TypeToken<PublisherNew>() {
			}.getType();

			PublisherNew pnClone = GsonProvider.getGson().fromJson(json, collectionType);

			// Either server flag, dark post or dark post scheduled, makes this a dark post;
			// without facebook data it stays false.
			boolean darkPostScheduled = false;
			if (pnClone.facebook != null) {
				target = pnClone.facebook.transformFromServerStructureToRequest();
				darkPostScheduled |= (pnClone.facebook.isDarkPost != null && pnClone.facebook.isDarkPost);
				darkPostScheduled |= (pnClone.facebook.isDarkPostScheduled != null && pnClone.facebook.isDarkPostScheduled);

				setDarkPost(darkPostScheduled);
			}
			List<MediaAttachment> atts = pnClone.attachments;
			if (atts != null) {
				for (MediaAttachment ma : atts) {
					// Photos and videos become MediaUri entries; with several links the last one
					// wins, and other types are dropped.
					switch (ma.type) {
						case photo:
						case video: {
							MediaUri mta = MediaUri.fromMediaAttachment(ma);
							this.media.add(mta);
							break;
						}
						case link: {
							this.link = ma;
							break;
						}
					}
				}
			}
			this.textToPublish = pnClone.message == null ? "" : pnClone.message;
			this.hash = pnClone.hash;
			this.scheduled = pnClone.publishTime;
			this.parentId = pnClone.parentId;
			this.albumName = pnClone.name;
			// A page id listed twice is kept once, with the hash of its last entry.
			if (pnClone.pages != null && !pnClone.pages.isEmpty()) {
				for (Page p : pnClone.pages) {
					selectedPagesIds.add(p.pageId);
					pageHashes.put(p.pageId, p.hash);
				}
			}
		}

		public void clearMedia() {
			media.clear();
		}

		public void clearSelectedPageIds() {
			selectedPagesIds.clear();
		}

		/**
		 * Keeps selected pages, album name, parentId and the dark-post flag; only content,
		 * schedule, targeting and link are reset.
		 */
		public void clearTemplate() {
			textToPublish = "";
			scheduled = null;
			target = null;
			link = null;
			clearMedia();
		}

		public boolean containsPhoto() {
			for (MediaUri mu : media) {
				// Compares MediaUri's type string with "photo", the same test photoCount uses.
				if (mu.getType().equals("photo")) {
					return true;
				}
			}
			return false;
		}

		public boolean containsVideo() {
			for (MediaUri mu : media) {
				if (mu.getType().equals("video")) {
					return true;
				}
			}
			return false;
		}

		public String getAlbumName() {
			return albumName;
		}

		public List<MediaUri> getAllMedia() {
			return Collections.unmodifiableList(media);
		}

		public MediaAttachment getLink() {
			return link;
		}

		/**
		 * A position outside 0 to size-1 throws IndexOutOfBoundsException.
		 */
		public MediaUri getMedia(int position) {
			return media.get(position);
		}

		public int getMediaSize() {
			return media.size();
		}

		public String getParentId() {
			return parentId;
		}

		public DateTime getScheduled() {
			return scheduled;
		}

		public Set<String> getSelectedPages() {
			return Collections.unmodifiableSet(selectedPagesIds);
		}

		public SocialNetworkType getSnType() {
			return snType;
		}

		public PublisherTargeting getTargeting() {
			return target;
		}

		public String getTextToPublish() {
			return textToPublish;
		}

		/**
		 * Counts every media item, not just photos. Example: one photo plus one video gives true
		 * here, yet photoCount is 1, so the builders send a status.
		 */
		public boolean hasAlbum() {
			return media.size() > 1;
		}

		public boolean hasLink() {
			return link != null;
		}

		public boolean hasMedia() {
			return getMediaSize() > 0;
		}

		/**
		 * Needs both a target and at least one of feed_targeting or targeting.
		 */
		public boolean hasTargeting() {
			return target != null && (target.feed_targeting != null || target.targeting != null);
		}

		public void insertMedia(MediaUri media) {
			this.media.add(media);
		}

		public void insertSelectedPageId(String pageId) {
			selectedPagesIds.add(pageId);
		}

		public boolean isDarkPost() {
			return isDarkPost;
		}

		public boolean isMediaTemporary(int position) {
			return getMedia(position).isTemporary();
		}

		/**
		 * The builders move a set schedule into dark_post_publish_time when the post is dark.
		 */
		public boolean isScheduled() {
			return scheduled != null;
		}

		public boolean isSetParentStatusDone() {
			return setParentStatusDone;
		}

		/**
		 * Reply flags are ignored here; only selected pages count.
		 */
		public boolean isTemplateActive() {
			return selectedPagesIds.size() > 0;
		}

		public int photoCount() {
			int count = 0;
			for (MediaUri mu : media) {
				if (mu.getType().equals("photo")) {
					count++;
				}
			}
			return count;
		}

		public void removeMedia(int position) {
			this.media.remove(position);
		}

		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}

		public void setDarkPost(boolean b) {
			isDarkPost = b;
		}

		public void setLink(MediaAttachment link) {
			this.link = link;
		}

		/**
		 * Keeps the given list itself, so insertMedia, removeMedia and clearMedia then change the
		 * caller's list.
		 */
		public void setMedia(List<MediaUri> list) {
			this.media = list;

		}

		/**
		 * A null argument throws NullPointerException on unboxing.
		 */
		public void setParentStatusDone(Boolean setParentStatusDone) {
			this.setParentStatusDone = setParentStatusDone;
		}

		public void setSchedule(DateTime sch) {
			this.scheduled = sch;
		}

		public void setTargeting(PublisherTargeting target) {
			this.target = target;
		}

		public void setTextToPublish(String text) {
			this.textToPublish = text;
		}
	}
}
