/*
 * Builds and rebinds Android list-row and detail views for wall items. Each row gets a header,
 * colour stripes, content and a footer of action icons. createView is the entry point: it reuses a
 * recycled row only when that row's layout matches whether the item is drawn as a combined
 * multipost, and then runs the header, stripe, content and footer binders in that order. Content
 * is built from inflated pieces: text first, then video, photo and link blocks. List mode stops
 * after the first media kind it finds. Users and pages come from the bulk data cache, checked and
 * show-menu state comes from FeedManager under feedId, and every user action goes to the listener.
 */
package com.ixvifen.builder.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.R;
import com.ixvifen.builder.log.debug.DebugLogger;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.model.ActionType;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.model.MediaAttachment;
import com.ixvifen.builder.model.MediaType;
import com.ixvifen.builder.model.PostType;
import com.ixvifen.builder.model.ProfileInfo;
import com.ixvifen.builder.model.PublisherNew;
import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.State;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.model.bulk.User;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.common.LinkUtils;
import com.ixvifen.builder.common.TextLinkifier;
import com.ixvifen.builder.common.TimeUtils;
import com.ixvifen.builder.common.WallItemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One factory serves one feed. Its methods are not static because they share the activity, the
 * cached bulk data and the listener read in the constructor.
 */
public class WallItemViewFactory {

	/**
	 * Key under which FeedManager stores this feed's per-item state, such as the selection
	 * checkboxes and the show-menu flag read in bindFooter.
	 */
	private String feedId;
	Activity activity;
	/**
	 * Taken from the application's bulk data cache when the factory is constructed. It is used to
	 * look up creators by user id and pages by page id, and to give isLiked the full page list.
	 */
	private BulkData bulkData;
	private FeedManager feedManager;
	private ImageLoader imageLoader;
	private DebugLogger logger;
	private BuilderApplication app;
	/**
	 * Receives every user action from the built views. It may be null: the footer is then hidden
	 * entirely, and the click handlers elsewhere check for it before calling.
	 */
	WallItemActionListener listener;
	/**
	 * Used for the application and activity in the constructor, and later to open the photo
	 * gallery from detail photo taps.
	 */
	NavigationHelper navigation;
	
	/**
	 * The navigation helper must already have its application and activity, because the bulk data,
	 * the logger and the inflation context are all taken from them here.
	 */
	public WallItemViewFactory(NavigationHelper navigation, String feedId, WallItemActionListener listener) {
		this.navigation = navigation;
		this.feedId = feedId;
		this.listener = listener;		
		this.app = navigation.getApplication();
		this.activity = navigation.getActivity();
		this.bulkData = app.getBulkDataCache().getData();
		this.feedManager = Section.FEEDS.getFeedManager();
		this.imageLoader = ImageLoader.getInstance();
		this.logger = app.getDebugLogger();
	}

	/**
	 * Chooses the fallback logo for draft-like feeds. forApprovalOutbox and template have their
	 * own drawables; every other feed type, drafts included, gets the draft logo.
	 */
	private int getStatusIconRes(FeedType feedType) {
		int res = R.drawable.ic_logo_draft;
		switch (feedType) {
		case forApprovalOutbox:
			res = R.drawable.ic_logo_for_approve;
			break;
		case template:
			res = R.drawable.ic_logo_template;
			break;
		}
		return res;
	}

	/**
	 * removeRule exists only from API 17, which is why the method is annotated and the call is
	 * guarded. Detail mode shows the title and description and makes the image and title open the
	 * video URL. List mode hides both texts and shows only a full-width image of fixed height.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private View createVideoView(final MediaAttachment a, boolean detail) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View result = inflater.inflate(R.layout.item_video, null);

		final SquareImageView image = (SquareImageView) result.findViewById(R.id.img_link);
		final ImageView icon = (ImageView) result.findViewById(R.id.icon_play);
		final TextView title = (TextView) result.findViewById(R.id.txt_link_header);
		final TextViewFade text = (TextViewFade) result.findViewById(R.id.txt_link_text);
		final RelativeLayout linkImgContainer = (RelativeLayout) result.findViewById(R.id.img_link_container);
		// Computed once so the title and the description always share the same visibility.
		int visibility = detail ? View.VISIBLE : View.GONE;
		title.setVisibility(visibility);
		text.setVisibility(visibility);

		// In list mode the image container is widened to match its parent and the image gets the
		// big-picture height, so every video thumbnail in the feed has the same size.
		if (!detail) {
			RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) linkImgContainer.getLayoutParams();
			containerParams.width = LayoutParams.MATCH_PARENT;
			linkImgContainer.setLayoutParams(containerParams);
			image.setFixedHeight(true, activity.getResources().getDimensionPixelSize(R.dimen.wallitem_big_picture_height));
		}

		if (a.image != null) {
			ImageLoading.displayImage(image, a.image);
			if (detail) {
				LinkUtils.setOpenLinkOnClick(image, a.getVideo(), activity);
			}
		}
		if (a.name != null) {
			SpannableString spannableName = new SpannableString(a.name);
			// Only detail mode makes the whole name a link and installs LinkMovementMethod.
			// Without that movement method, a tap on the span would not open the URL.
			if (detail) {
				spannableName.setSpan(new URLSpan(a.getVideo()), 0, spannableName.length(), 0);
				title.setMovementMethod(LinkMovementMethod.getInstance());
			}
			title.setText(spannableName, TextView.BufferType.SPANNABLE);
		}
		if (a.description != null) {
			text.setText(a.description);
			// The fade is on only in list mode. Detail mode shows the description in full.
			text.setFadeEnabled(!detail);
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
			// In detail mode on API 17 and later, the ALIGN_BOTTOM rule is removed from the
			// description. On older versions the same case adds the rule instead, since removeRule
			// is not available there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && detail) {
				textParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
			} else if (detail) {
				textParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
			}
		}
		// Fallback for a bare video URL. When the name, description and image are all missing, the
		// URL itself becomes the title, and it is clickable in detail mode.
		if (a.name == null && a.description == null && a.image == null && a.getVideo() != null) {
			SpannableString spannableName = new SpannableString(a.getVideo());
			if (detail) {
				spannableName.setSpan(new URLSpan(a.getVideo()), 0, spannableName.length(), 0);
				title.setMovementMethod(LinkMovementMethod.getInstance());
			}
			title.setText(spannableName, TextView.BufferType.SPANNABLE);
		}

		return result;
	}

	/**
	 * Builds one link block. An optional preview image and the title open the link in detail mode,
	 * and the description fades in list mode. Each text part is hidden when its field is null, so
	 * the block shrinks to whatever data exists.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private View createLinkView(final MediaAttachment a, boolean detail) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View result = inflater.inflate(R.layout.item_link, null);

		View linkDescContainer = result.findViewById(R.id.link_desc_container);
		RelativeLayout.LayoutParams paramsLink = (RelativeLayout.LayoutParams) linkDescContainer.getLayoutParams();

		// Uses the same API-17 split as the video view for the ALIGN_BOTTOM rule, applied here to
		// the container that holds the link's description.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && detail) {
			paramsLink.removeRule(RelativeLayout.ALIGN_BOTTOM);
		} else if (detail) {
			paramsLink.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
		}

		ImageView image = (ImageView) result.findViewById(R.id.img_link);
		if (a.image != null) {
			ImageLoading.displayImage(image, a.image);
			if (detail) {
				LinkUtils.setOpenLinkOnClick(image, a.getLink(), activity);
			}
			// The block gets a bottom margin of common_padding only when it has an image. Without
			// an image it keeps its inflated layout params, and the image view is removed from
			// layout.
			LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsImg.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.common_padding);
			result.setLayoutParams(paramsImg);
		} else {
			image.setVisibility(View.GONE);
		}

		TextView title = (TextView) result.findViewById(R.id.txt_link_header);
		if (a.name != null) {
			SpannableString spannableName = new SpannableString(a.name);
			if (detail) {
				spannableName.setSpan(new URLSpan(a.getLink()), 0, spannableName.length(), 0);
				title.setMovementMethod(LinkMovementMethod.getInstance());
			}
			title.setText(spannableName, TextView.BufferType.SPANNABLE);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		final TextViewFade text = (TextViewFade) result.findViewById(R.id.txt_link_text);
		if (a.description != null) {
			text.setText(a.description);
			text.setFadeEnabled(!detail);
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}

		// Fallback for a link that has no name and no description: the URL is shown as the title.
		// The title's visibility is set again because the null-name branch above hid it.
		if (a.name == null && a.description == null && a.getLink() != null) {
			title.setVisibility(View.VISIBLE);
			SpannableString spannableName = new SpannableString(a.getLink());
			if (detail) {
				spannableName.setSpan(new URLSpan(a.getLink()), 0, spannableName.length(), 0);
				title.setMovementMethod(LinkMovementMethod.getInstance());
			}
			title.setText(spannableName, TextView.BufferType.SPANNABLE);
		}

		return result;
	}

	/**
	 * Returns null for an empty list; both callers only pass a non-empty list. List mode uses a
	 * grid layout chosen by photo count, capped at four. Detail mode stacks every photo vertically
	 * at full width, and tapping photo i opens the gallery at position i.
	 */
	private View createPhotoView(final List<MediaAttachment> attachments,
			boolean detail) {

		int pictureCount = attachments.size();

		if (pictureCount == 0) {
			return null;
		}
		// Caps the grid size at the number of layouts. For example, six photos in list mode give
		// item_photo_4 showing the first four images.
		if (pictureCount > itemPhotoLayouts.length) {
			pictureCount = itemPhotoLayouts.length;
		}

		LayoutInflater inflater = activity.getLayoutInflater();

		ViewGroup result;

		// The layout index is count minus one, so three photos select item_photo_3. Detail mode
		// ignores the count and always uses the vertical container.
		result = (ViewGroup) inflater.inflate(
				detail ? R.layout.item_photo_vertical
						: itemPhotoLayouts[pictureCount - 1], null);

		// Holds the image URL of every attachment, including those past the four-photo cap. This
		// lets the gallery page through all of them.
		final ArrayList<String> photos = new ArrayList<String>();
		for (MediaAttachment attachment : attachments) {
			photos.add(attachment.image);
		}

		if (detail) {
			// add all photos
			for (int i = 0; i < attachments.size(); i++) {
				// The index is copied to a final local so each click listener captures its own
				// position and not the loop variable.
				final int position = i;
				final MediaAttachment a = attachments.get(i);
				
				ImageView image = (ImageView) LayoutInflater.from(activity).inflate(
						R.layout.wallitem_detail_image, null);
								
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						activity.getResources().getDimensionPixelSize(R.dimen.wallitem_big_picture_height));
				// The bottom margin is half of common_padding and the top margin is half of that.
				// For example, 16px padding gives 8px below each photo and 4px above it.
				p.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.common_padding) / 2;
				p.topMargin =  p.bottomMargin / 2;
				result.addView(image, p);
				
				ImageLoading.displayImage(image, a.image);
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						navigation.openPhotosDetail(photos, position);
					}
				});
			}

		} else {
			// Fills slot i of the chosen grid layout. photoIds[i] must exist in that layout, which
			// holds because layout n is picked for exactly n photos.
			for (int i = 0; i < pictureCount; i++) {
				
				final MediaAttachment a = attachments.get(i);
				ImageView image = (ImageView) result.findViewById(photoIds[i]);
				ImageLoading.displayImage(image, a.image);
			}

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			p.bottomMargin = activity.getResources().getDimensionPixelSize(
					R.dimen.common_padding);
			result.setLayoutParams(p);
		}

		return result;
	}
	
	/**
	 * Creates the grey, smaller-size time line that sits under a header name. Text that does not
	 * fit is cut at the end, and 5.5dp of top padding separates it from the name.
	 */
	private TextView createSubtitleView() {
		final float padding = LinkUtils.dpToPx(activity, 5.5f);
		TextView subtitle = new TextView(activity);
		subtitle.setTextColor(activity.getResources().getColor(R.color.text_gray));
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.textsize_smaller));
		subtitle.setEllipsize(TruncateAt.END);
		subtitle.setPadding(0, (int)padding, 0, 0);
		return subtitle;
	}

	/**
	 * The icon is hidden first, so a recycled header loses the previous item's icon. It is then
	 * shown only for facebook, twitter or gplus; any other type, or null, leaves it gone.
	 */
	private void setSocialNetworkIcon(View parent, SocialNetworkType snType) {
		ImageView typeIcon = (ImageView) parent.findViewById(R.id.ic_sn);
		typeIcon.setVisibility(View.GONE);
		if (snType == SocialNetworkType.facebook) {
			typeIcon.setVisibility(View.VISIBLE);
			typeIcon.setImageResource(R.drawable.ic_sn_facebook);
		}

		if (snType == SocialNetworkType.twitter) {
			typeIcon.setVisibility(View.VISIBLE);
			typeIcon.setImageResource(R.drawable.ic_sn_twitter);
		}

		if (snType == SocialNetworkType.gplus) {
			typeIcon.setVisibility(View.VISIBLE);
			typeIcon.setImageResource(R.drawable.ic_sn_gplus);
		}
	}

	/**
	 * Not every layout has this stripe, so a missing view is skipped. When disabled the stripe is
	 * gone; when enabled it takes the network's colour, and unknown or null types fall back to
	 * blue_1.
	 */
	private void setSocialNetworkStripe(View parent, SocialNetworkType type,
			boolean enabled) {
		View stripe = parent.findViewById(R.id.layout_sn_stripe);
		if (stripe != null) {
			if (enabled) {
				stripe.setVisibility(View.VISIBLE);
				if (type == SocialNetworkType.facebook) {
					stripe.setBackgroundResource(R.color.fb_blue);
				} else if (type == SocialNetworkType.twitter) {
					stripe.setBackgroundResource(R.color.twitter_blue);
				} else if (type == SocialNetworkType.gplus) {
					stripe.setBackgroundResource(R.color.gplus_red);
				} else {
					stripe.setBackgroundResource(R.color.blue_1);
				}
			} else {
				stripe.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the header of the combined multipost row. It shows the multipost summary from the
	 * item's publishers and the resolve-status icon.
	 */
	private void bindHeader(View convertView, WallItem wi) {
		// main header (for multipost)
		View headerContainer = convertView.findViewById(R.id.layout_header);
		ImageView statusCheck = (ImageView) headerContainer.findViewById(R.id.post_check);

		List<Page> pages = new ArrayList<Page>();
		PublisherNew publisher = null;
		if (wi.getPublishers() != null) {
			for (PublisherNew pub : wi.getPublishers()) {
				if (pub.pages != null) {
					pages.addAll(pub.pages);
				}
				if (publisher == null) {
					publisher = pub;
				}
			}
		}
		Page page = null;
		if (pages.size() > 0) {
			page = pages.get(0);
		}
        
		bindMultipostHeader(headerContainer, wi, wi.publishers);
		bindStatusIcon(statusCheck, wi);
	}

	/**
	 * Fills a header from one publisher. The name line shows that publisher's page count and the
	 * subtitle shows its publish date and time. When detail is true and an item is given, it also
	 * shows the creator line and the status text. When clickable is true, tapping the name asks
	 * the listener to open that publisher's network in the system browser.
	 */
	private void bindPublisherHeader(View headerContainer, final WallItem wi,
			final PublisherNew publisher, boolean detail, boolean clickable, FeedType feedType) {
		TextView nickView = (TextView) headerContainer.findViewById(R.id.nick);
		TextView userName = (TextView) headerContainer.findViewById(R.id.user);
		LinearLayout linIcons = (LinearLayout) headerContainer.findViewById(R.id.layout_icons);
		FlowLayout linNameTime = (FlowLayout) headerContainer.findViewById(R.id.container_name_time);
		// The container may come from a recycled row, so its old name and subtitle views are
		// removed before new ones are added.
		linNameTime.removeAllViewsInLayout();

		TextView nameView = createNameView();
		if (clickable) {
			nameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.openSystemBrowser(wi, publisher.type);
					}
				}
			});
		}
		TextView subtitle = createSubtitleView();
		linNameTime.addView(nameView,  new SizedLayoutParams(0, 0));
		linNameTime.addView(subtitle, new SizedLayoutParams(0, 0));

		setSocialNetworkIcon(headerContainer, publisher.type);

		List<Page> pages = new ArrayList<Page>();
		if (publisher.pages != null) {
			pages.addAll(publisher.pages);
		}

		String name = "";
		int pageCount = pages.size();
		// Only exactly one page uses the singular label. One page gives "1 <page>", while three or
		// zero pages give "3 <pages>" or "0 <pages>".
		if (pageCount == 1) {
			String title = activity.getString(R.string.page);
			name = String.format("%d %s", pageCount, title);
		} else {
			String title = activity.getString(R.string.pages);
			name = String.format("%d %s", pageCount, title);
		}
		// The time shows as the formatted date and formatted time joined by a space. Without a
		// publish time, the subtitle is removed from the flow layout.
		if (publisher.publishTime != null) {
			subtitle.setVisibility(View.VISIBLE);
	    	StringBuilder timeBuilder = new StringBuilder(TimeUtils.formatDate(publisher.publishTime));
			timeBuilder.append(" ").append(TimeUtils.formatTime(publisher.publishTime));
			subtitle.setText(timeBuilder.toString());
        } else {
        	subtitle.setVisibility(View.GONE);
        }
		nameView.setText(name);
		
		if (detail && wi != null) {
			// The creator is looked up by the item's createdByUser id. The alias is used only when
			// useAlias is Boolean true; a null or false flag gives "created by first last".
			User u = bulkData.getUser(wi.getEbuilderData().createdByUser);
			if (u != null) {
				userName.setVisibility(View.VISIBLE);

				if (u.useAlias != null && u.useAlias.equals(true)) {
					String userNameLabel = activity.getString(R.string.created_by) + " " + u.aliasName;
					userName.setText(userNameLabel);
				} else {
					String userNameLabel = activity.getString(R.string.created_by) + " " + u.firstName + " " + u.lastName;
					userName.setText(userNameLabel);
				}
			}	
		}

		// The nick and the statistics icons are made INVISIBLE rather than GONE, so they keep
		// their space and headers line up with page headers.
		if (nickView != null) {
			nickView.setVisibility(View.INVISIBLE);
		}
		if (linIcons != null) {
			linIcons.setVisibility(View.INVISIBLE);
		}
		
		// status 
		if (detail && wi != null) {
			bindStatusText(wi, headerContainer);
		}
	}

	/**
	 * Fills a header for an item with no publisher. The name comes from a profile entry or the
	 * page, the subtitle shows the relative creation time, and the share, like and comment counts
	 * are shown unless the item is deleted, an outbox post or a direct message.
	 */
	private void bindPageHeader(View headerContainer, WallItem wi, Page page, FeedType feedType) {
		TextView nickView = (TextView) headerContainer.findViewById(R.id.nick);
		LinearLayout linIcons = (LinearLayout) headerContainer.findViewById(R.id.layout_icons);
		TextView share = (TextView) headerContainer.findViewById(R.id.txt_share_count);
		TextView like = (TextView) headerContainer.findViewById(R.id.txt_like_count);
		TextView message = (TextView) headerContainer.findViewById(R.id.txt_comment_count);
		TextView userName = (TextView) headerContainer.findViewById(R.id.user);
		FlowLayout linNameTime = (FlowLayout) headerContainer.findViewById(R.id.container_name_time);
		linNameTime.removeAllViewsInLayout();

		// The name and subtitle are built inline with the same settings that createNameView and
		// createSubtitleView apply.
		TextView nameView = new TextView(activity);
		nameView.setSingleLine(true);
		nameView.setEllipsize(TruncateAt.END);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.textsize_std));

		final float padding = LinkUtils.dpToPx(activity, 5.5f);

		nameView.setPadding(0, 0, (int)padding, 0);

		
		TextView subtitle = new TextView(activity);
		subtitle.setTextColor(activity.getResources().getColor(R.color.text_gray));
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.textsize_smaller));
		subtitle.setEllipsize(TruncateAt.END);
		subtitle.setPadding(0, (int)padding, 0, 0);		
		
		
		linNameTime.addView(nameView, new SizedLayoutParams(0, 0));
		linNameTime.addView(subtitle, new SizedLayoutParams(0, 0));

		setSocialNetworkIcon(headerContainer, wi.getSocialNetwork());
		
		String name = "";
		// A non-empty profileInfos map always takes precedence. If it has no entry for userId, the
		// name stays empty and the page name is not used.
		if (wi.profileInfos != null && wi.profileInfos.size() > 0) {
			ProfileInfo pi = wi.profileInfos.get(wi.userId);
        	if (pi != null) {
        		name = pi.name;
        	}
        } else {
			if (page != null) {
				name = page.name;
			}
        }
		nameView.setText(name);
		subtitle.setText(TimeUtils.formatRelative(wi.getCreatedTimeForWallItem(), app));
		// For outbox-like feed types this shows the creator line; for other feeds it shows the
		// nick from profile info.
		bindUserName(feedType, wi, userName, nickView);
		
		// custom statuses
		if (wi.getEbuilderData().statuses != null && wi.getEbuilderData().statuses.contains(State.deleted)) {
			linIcons.setVisibility(View.INVISIBLE);
		} else if (wi.type.contains(PostType.outbox) || wi.type.contains(PostType.direct_message)) {
			// disable statistics for outbox & Twitter direct messages
			linIcons.setVisibility(View.INVISIBLE);
		} else {
			// The statistics are shown here as whole numbers. For example, 12 shares, 3 likes and
			// 0 comments display as "12", "3" and "0".
			linIcons.setVisibility(View.VISIBLE);
			share.setText(Long.toString(wi.getShareCount()));
			like.setText(Long.toString(wi.getLikeCount()));
			message.setText(Long.toString(wi.getCommentCount()));
		}
		
		bindStatusText(wi, headerContainer);
	}

	/**
	 * Summarises all publishers of a combined item. It shows up to three network icons and the
	 * total publisher page count, and the shared publish time only when every publisher has the
	 * same date. It also shows the creator line and a fixed multipost status label.
	 */
	private void bindMultipostHeader(View headerContainer, WallItem wi, List<PublisherNew> publishers) {
		TextView nickView = (TextView) headerContainer.findViewById(R.id.nick);
		TextView user = (TextView) headerContainer.findViewById(R.id.user);
		FlowLayout linNameTime = (FlowLayout) headerContainer.findViewById(R.id.container_name_time);
		linNameTime.removeAllViewsInLayout();

		TextView nameView = createNameView();
		TextView subtitle = createSubtitleView();
		linNameTime.addView(nameView, new SizedLayoutParams(0, 0));
		linNameTime.addView(subtitle, new SizedLayoutParams(0, 0));

		setSocialNetworkIcons(headerContainer, publishers);

		String name = "";
		// The plural label is used for every count, so one page shows as "1 <pages>".
		int pageCount = wi.getPublisherPagesCount();
		String title = activity.getString(R.string.pages);
		name = String.format("%d %s", pageCount, title);
		// publishers must not be null here. An empty list gives no time, so the subtitle is
		// hidden.
		org.joda.time.DateTime pTime = (publishers.isEmpty()) ? null : publishers.get(0).publishTime;
		if (pTime != null && wi.hasPublisherSamePublishDate()) {
			subtitle.setVisibility(View.VISIBLE);
	    	StringBuilder timeBuilder = new StringBuilder(TimeUtils.formatDate(pTime));
			timeBuilder.append(" ").append(TimeUtils.formatTime(pTime));
			subtitle.setText(timeBuilder.toString());
        } else {
        	subtitle.setVisibility(View.GONE);
        }
		nameView.setText(name);
	    
		// The creator line here does not depend on detail, unlike in bindPublisherHeader.
		User u = bulkData.getUser(wi.getEbuilderData().createdByUser);
		if (u != null) {
			user.setVisibility(View.VISIBLE);

			if (u.useAlias != null && u.useAlias.equals(true)) {
				String userName = activity.getString(R.string.created_by) + " " + u.aliasName;
				user.setText(userName);
			} else {
				String userName = activity.getString(R.string.created_by) + " " + u.firstName + " " + u.lastName;
				user.setText(userName);
			}				
		}
		
		if (nickView != null) {
			nickView.setVisibility(View.INVISIBLE);
		}

		TextView statusText = (TextView) headerContainer.findViewById(R.id.txt_status_type);
        setStatusText(statusText, R.string.multipost, false);
		
	}

	/**
	 * Binds the logo and header of a row that is not combined. A page found in the bulk cache by
	 * the item's page id wins. Otherwise all publisher pages are collected and the first publisher
	 * is remembered, and the first collected page is used in either case. Items with more than one
	 * publisher get no logo.
	 */
	private void bindItemHeader(View convertView, WallItem item, boolean detail, FeedType feedType) {
		// main header (for multipost)
		View headerContainer = convertView.findViewById(R.id.layout_header);
		ImageView logo = (ImageView) headerContainer.findViewById(R.id.logo);
		boolean isMulti = (item.getPublishers() != null && item.getPublishers().size() > 1);
		ImageView statusCheck = (ImageView) headerContainer.findViewById(R.id.post_check);

		List<Page> pages = new ArrayList<Page>();
		PublisherNew publisher = null;
		// The numeric page id is concatenated with an empty string so it can be used as the string
		// key of the cached pages map.
		Page currentPage = bulkData.pages.get(item.getPageId() + "");
		if (currentPage != null) {
			pages.add(currentPage);
		} else if (item.getPublishers() != null) {
			for (PublisherNew pub : item.getPublishers()) {
				if (pub.pages != null) {
					pages.addAll(pub.pages);
				}
				if (publisher == null) {
					publisher = pub;
				}
			}
		}
		Page page = null;
		if (pages.size() > 0) {
			page = pages.get(0);
		}
		if (!isMulti) {
			logo.setVisibility(View.VISIBLE);
			logo.setScaleType(ImageView.ScaleType.CENTER);
			// In draft and outbox feeds the logo is the page image only when there is exactly one
			// publisher with exactly one page. Otherwise a white background with the feed-type
			// status icon is shown.
			if (FeedManager.isDraftOrOutbox(feedType)) {
				String logoUrl = null;
				List<PublisherNew> publishers = item.getPublishers();
				if (publishers != null && !publishers.isEmpty() && publishers.size() == 1) {
					List<Page> publishedOn = publishers.get(0).pages;
					if (publishedOn != null && publishedOn.size() == 1) {
						logoUrl = publishedOn.get(0).image;
					}
				}
				if (logoUrl != null) {
					ImageLoading.displayImage(logo, logoUrl);
				} else {
					logo.setBackgroundColor(Color.WHITE);
					logo.setImageResource(getStatusIconRes(feedType));
				}
			} else if (item.profileInfos != null && item.profileInfos.size() > 0) {
            	ProfileInfo pi = item.profileInfos.get(item.userId);
            	if (pi != null) {
            		ImageLoading.displayImage(logo, pi.image);
            	} else {
            		logo.setImageResource(R.drawable.ic_no_image);
            	}

            } else if (item.ebuilderData.createdByUser != null) {
				User user = bulkData.users.get(item.ebuilderData.createdByUser);
				if (user != null) {
					ImageLoading.displayImage(logo, user.image);
				} else {
					logo.setImageResource(R.drawable.ic_no_image);
				}
			} else if (page != null) {
				ImageLoading.displayImage(logo, page.image);
			}
		} else {
			logo.setVisibility(View.GONE);
		}

		// item header
		if (publisher != null) {
			bindPublisherHeader(headerContainer, item, publisher, true, detail, feedType);
		} else {
			bindPageHeader(headerContainer, item, page, feedType);
		}
		bindStatusIcon(statusCheck, item);
	}

	/**
	 * Rebuilds the content area. Items with publishers get one block per publisher. Other items
	 * get a single block with a network stripe, their plain text, and their media. The text is
	 * truncated in list mode and linkified in detail mode or when linkify is set.
	 */
	private void bindContent(View convertView, WallItem item, boolean detail, boolean linkify, boolean combine) {
		LinearLayout layoutContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
		// The recycled row's previous blocks must be removed first. Otherwise new content would be
		// appended below the old content.
		layoutContent.removeAllViews();
		layoutContent.removeAllViewsInLayout();

		List<PublisherNew> publisherContents = item.getPublishers();
		if (publisherContents != null && publisherContents.size() > 0) {
			addPublisherContents(layoutContent, item, detail, combine);
		} else {
			LayoutInflater inflater = activity.getLayoutInflater();
			ViewGroup contentContainer = (ViewGroup) inflater.inflate(R.layout.listitem_feedpost_content, null);
			layoutContent.addView(contentContainer);

			SocialNetworkType snType = item.getSocialNetwork();
			setSocialNetworkStripe(contentContainer, snType, true);
			ViewGroup contentContentContainer = (ViewGroup) contentContainer.findViewById(R.id.layout_content);
			if (item.getPlainTextMessage() != null) {
				addTextContent(contentContentContainer, item.getPlainTextMessage(), !detail, (detail || linkify), item);
			}
			addMediaAttachments(contentContentContainer, item.getMedia(), detail);
		}
	}

	/**
	 * Shows one icon per publisher for at most the first three publishers. The layout must contain
	 * all three icon ids. All three icons are set INVISIBLE first, so a recycled row keeps no
	 * extra icons. For example, two publishers show ic_sn and ic_sn_1, and ic_sn_2 stays hidden.
	 */
	private void setSocialNetworkIcons(View view, List<PublisherNew> publishers) {
		List<ImageView> icons = new ArrayList<ImageView>();
		int[] ids = new int[] { R.id.ic_sn, R.id.ic_sn_1, R.id.ic_sn_2 };
		for (int id : ids) {
			ImageView np = (ImageView) view.findViewById(id);
			np.setVisibility(View.INVISIBLE);
			icons.add(np);
		}
		for (int i = 0; i < publishers.size() && i < icons.size(); i++) {
			ImageView np = icons.get(i);
			np.setVisibility(View.VISIBLE);
			PublisherNew pub = publishers.get(i);
			SocialNetworkType snType = pub.type;
			switch (snType) {
			case facebook:
				np.setImageResource(R.drawable.ic_sn_facebook);
				break;
			case twitter:
				np.setImageResource(R.drawable.ic_sn_twitter);
				break;
			case gplus:
				np.setImageResource(R.drawable.ic_sn_gplus);
				break;
			default:
				continue;
			}
		}
	}

	/**
	 * Sorts one publisher's attachments by type. Each later video or link replaces the one found
	 * before it. Blocks are added in the order video, photos, link. In list mode the method
	 * returns after the first block, so for example a publisher with a video and photos shows only
	 * the video.
	 */
	private void addAttachments(final ViewGroup parent, PublisherNew pub, boolean detail) {
		if (pub.attachments != null) {
			List<MediaAttachment> photos = new ArrayList<MediaAttachment>();
			MediaAttachment video = null;
			MediaAttachment link = null;
			for (MediaAttachment a : pub.attachments) {
				// Compared with equals, so every attachment must have a non-null type.
				if (a.type.equals(MediaType.photo)) {
					photos.add(a);
				} else if (a.type.equals(MediaType.video)) {
					video = a;
				} else if (a.type.equals(MediaType.link)) {
					link = a;
				}
			}
			if (video != null) {
                parent.addView(createVideoView(video, detail));
                if (!detail) {
					return;
				}
			}
			if (photos.size() > 0) {
				parent.addView(createPhotoView(photos, detail));
				if (!detail) {
					return;
				}
			}
			if (link != null) {
				parent.addView(createLinkView(link, detail));
			}
		}
	}

	/**
	 * Adds one content block per publisher. Each publisher after the first also gets its own
	 * header above its block. Stripes are shown only when not combining, because the combined
	 * layout draws its own per-network stripes.
	 */
	private void addPublisherContents(ViewGroup parent, WallItem item, boolean detail, boolean combine) {

		List<PublisherNew> publisherContents = item.getPublishers();
		boolean firstPublisher = true;
		for (int i = 0; i < publisherContents.size(); i++) {
			PublisherNew pub = publisherContents.get(i);

			// When combining in list mode only the first publisher is drawn. For example, three
			// publishers with combine true and detail false produce a single block.
			if (combine && i > 0 && !detail) { 
				return;
			}
			if (!firstPublisher) {
				LayoutInflater inflater = activity.getLayoutInflater();
				View headerContainer = inflater.inflate(R.layout.listitem_feedpost_header, null);
				parent.addView(headerContainer);

				setSocialNetworkStripe(headerContainer, pub.type, !combine);
				// Passes false for detail, so these extra headers get no creator line or status
				// text. They become clickable only in detail mode, and feed type null skips any
				// feed-specific branch.
				bindPublisherHeader(headerContainer, item, pub, false, detail, null);

			}

			LayoutInflater inflater = activity.getLayoutInflater();
			ViewGroup contentContainer = (ViewGroup) inflater.inflate(R.layout.listitem_feedpost_content, null);
			parent.addView(contentContainer);

			setSocialNetworkStripe(contentContainer, pub.type, !combine);
			ViewGroup contentContentContainer = (ViewGroup) contentContainer.findViewById(R.id.layout_content);

			String text = pub.getText();
			if (text != null) {
				// The text is truncated in list mode and linkified only in detail mode; this
				// method's callers' linkify flag does not reach it.
				addTextContent(contentContentContainer, text, !detail, detail, item);
			}
			addAttachments(contentContentContainer, pub, detail);
			firstPublisher = false;
		}
	}
	
	/**
	 * Without ellipsize the full text goes in an inflated TextView, with links added and made
	 * tappable when linkify is set. With ellipsize a TextViewMultiLine shows at most four lines
	 * ending in "...", with line spacing 1.2 and text_padding on the top, right and bottom.
	 */
	private void addTextContent(final ViewGroup parent,
			final String text, boolean ellipsize, boolean linkify, WallItem item) {

		if (!ellipsize) {
			LayoutInflater inflater = activity.getLayoutInflater();
			final TextView result = (TextView) inflater.inflate(R.layout.content_text_common, null);
			parent.addView(result);

			result.setText(text);
			if (linkify) {
				TextLinkifier.addLinks(result);
				result.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else {
			TextViewMultiLine result = new TextViewMultiLine(activity);
			result.setText(text);
			int padding = activity.getResources().getDimensionPixelSize(R.dimen.text_padding);
			result.setPadding(0, padding, padding, padding);
			result.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.textsize_std));
			result.setMaxLines(4);
			result.setEllipsis("...");
			result.setLineSpacing(1.2f);
			parent.addView(result);
		}
	}
	
	/**
	 * Used for items without publishers. It keeps every video and every link, and adds them in the
	 * order videos, photos as one group, links. List mode stops after the first view added, so
	 * only the first video, or else the photo group, or else the first link appears.
	 */
	private void addMediaAttachments(final ViewGroup parent,
			final List<MediaAttachment> attachments, boolean detail) {

		// A null or empty list adds nothing.
		if (attachments == null || attachments.size() <= 0) {
			return;
		}

		List<MediaAttachment> photos = new ArrayList<MediaAttachment>();
		List<MediaAttachment> videos = new ArrayList<MediaAttachment>();
		List<MediaAttachment> links = new ArrayList<MediaAttachment>();
		for (MediaAttachment a : attachments) {
			if (a.type == MediaType.photo) {
				photos.add(a);
			} else if (a.type == MediaType.video) {
				videos.add(a);
			} else if (a.type == MediaType.link) {
				links.add(a);
			}
		}

		for (MediaAttachment video : videos) {
			parent.addView(createVideoView(video, detail));			
			if (!detail) {
				return;
			}
		}

		if (photos.size() > 0) {
			parent.addView(createPhotoView(photos, detail));
			if (!detail) {
				return;
			}
		}
		
		// Only reached in list mode when there are no videos and no photos. In that case just the
		// first link is shown.
		for (MediaAttachment link : links) {
			parent.addView(createLinkView(link, detail));			
			if (!detail) {
				return;
			}
		}
	}

	/**
	 * Selection is stored in FeedManager under this feed's id and the item id rather than in the
	 * view, so it survives when rows are recycled.
	 */
	private void setChecked(String id, boolean checked) {
		feedManager.setItemChecked(feedId, id, checked);
	}

	private boolean isChecked(String id) {
		return feedManager.isItemChecked(feedId, id);
	}

	/**
	 * Outside select mode the checkbox is made INVISIBLE. In select mode it shows the stored
	 * state, and a tap stores the new state and asks the listener to refresh all rows. bindFooter
	 * only calls this when the listener is non-null.
	 */
	private void bindSelectBox(final CheckBox checkBox,
			final WallItem wallItem, boolean isSelectMode) {

		final boolean checked = isChecked(wallItem.getId());
		
		if (!isSelectMode) {
			checkBox.setVisibility(View.INVISIBLE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(checked);
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = ((CheckBox) v).isChecked();
					setChecked(wallItem.getId(), isChecked);
					listener.onRefreshAll();
				}
			});
		}
	}

	/**
	 * Maps each resolve status to its drawable. A value not listed leaves the previous image on
	 * the view.
	 */
	private void setStatusIcon(ImageView statusIcon, Status resolveStatus) {
		switch (resolveStatus) {
		case done:
			statusIcon.setImageResource(R.drawable.post_check_done);
			break;
		case not_to_be_done:
			statusIcon.setImageResource(R.drawable.post_check_not_to_be_done);
			break;
		case in_process:
			statusIcon.setImageResource(R.drawable.post_check_in_process);
			break;
		case none:
			statusIcon.setImageResource(R.drawable.post_check_none);
			break;
		}
	}
	
	/**
	 * Sets the resolve-status icon. Without ebuilder data it only logs and leaves the icon
	 * untouched. A null status is logged and written back to the item as none. Error items show
	 * the error icon, and tapping opens the error through the listener. Otherwise the status icon
	 * opens a context menu when the actions are null or include RESOLVE_STATUS.
	 */
	private void bindStatusIcon(
			ImageView statusIcon, final WallItem wallItem) {
		if (wallItem.getEbuilderData() == null) {
			logger.logError("ebuilderData null - wallitem message: " + wallItem.getMessage());
			return;
		}
		if (wallItem.getEbuilderData().resolveStatus == null) {
			logger.logError("resolveStatus null - wallitem message: " + wallItem.getMessage());
			// Writing none into the model means the error is logged only once per item, and the
			// switch in setStatusIcon never receives null.
			wallItem.getEbuilderData().resolveStatus = Status.none;
		}

		// The previous context-menu listener is cleared first, since a recycled icon may still
		// hold one from another item.
		statusIcon.setOnCreateContextMenuListener(null);

		if (wallItem.isError()) {
			statusIcon.setImageResource(R.drawable.post_check_error);

			statusIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.showError(wallItem);
					}
				}
			});

			return;
		}

		final Status status = wallItem.getEbuilderData().resolveStatus;
		setStatusIcon(statusIcon, status);

		if (wallItem.getEbuilderData().actions == null || wallItem.getEbuilderData().actions.contains(ActionType.RESOLVE_STATUS)) {
			statusIcon.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
					if (listener != null) {
						listener.onCreateContextMenu(menu, wallItem);
					}
				}
			});
			statusIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.showContextMenu();
				}
			});
		} else {
			// An empty click listener replaces any listener left from a recycled row, so a tap
			// does nothing.
			statusIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	
	/**
	 * A resId of -1 hides the label. Otherwise the label shows the string, in holo red for errors
	 * and grey for everything else.
	 */
	private void setStatusText(TextView statusText, int resId, boolean error) {
		if (resId == -1) {
			statusText.setVisibility(View.GONE);
		} else {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(resId);
			statusText.setTextColor(statusText.getResources().getColor(
					error ? android.R.color.holo_red_dark : R.color.text_gray));
		}
	}
	
	/**
	 * For outbox, sent and unpublished-Facebook feeds this shows the creator line and makes the
	 * nick visible, without changing the nick's text. For other feeds the nick comes from the
	 * profile entry for profileId, with "@" in front for Twitter. When there is no entry the nick
	 * is hidden.
	 */
	private void bindUserName(FeedType feedType, final WallItem wallItem, TextView userName, TextView nickView) {
		if (feedType == FeedType.feedOutbox
				|| feedType == FeedType.feedSent
				|| feedType == FeedType.feedFbUnpublished) {

			User user = bulkData.getUser(wallItem.getEbuilderData().createdByUser);
			if (user != null) {
				userName.setVisibility(View.VISIBLE);
				nickView.setVisibility(View.VISIBLE);

				String info = activity.getString(R.string.created_by) + " ";
                StringBuilder infoBuilder = new StringBuilder(info);
				if (user.useAlias != null && user.useAlias.equals(true)) {
					userName.setText(infoBuilder.append(user.aliasName).toString());
				} else {
					userName.setText(infoBuilder.append(user.firstName).append(" ").append(user.lastName).toString());
				}
			}
        } else if (wallItem.profileInfos != null && wallItem.profileInfos.size() > 0) {
	    	// Keyed by profileId here, while the page header name uses userId.
	    	ProfileInfo pi = wallItem.profileInfos.get(wallItem.profileId);
			if (pi != null) {
				nickView.setText(((wallItem.socialNetwork == SocialNetworkType.twitter) ? "@" : "") + pi.name);
			} else {
				nickView.setVisibility(View.GONE);
			}
	    }
	}
	
	/**
	 * A deleted item shows the red content_deleted label. A direct message leaves the label as it
	 * was. Any other item shows the label resource chosen by WallItemUtils, which goes through
	 * setStatusText's -1 check.
	 */
	private void bindStatusText(final WallItem wallItem, View convertView) {
		LinearLayout linIcons = (LinearLayout) convertView.findViewById(R.id.layout_icons);
		TextView statusText = (TextView) convertView.findViewById(R.id.txt_status_type);
		TextView share = (TextView) convertView.findViewById(R.id.txt_share_count);
		TextView like = (TextView) convertView.findViewById(R.id.txt_like_count);
		TextView message = (TextView) convertView.findViewById(R.id.txt_comment_count);
		
		if (WallItemUtils.hasState(wallItem, State.deleted)) {
			// erased content
			setStatusText(statusText, R.string.content_deleted, true);
		} else if (!WallItemUtils.hasType(wallItem, PostType.direct_message)) {
			setStatusText(statusText, WallItemUtils.getLabelRes(wallItem), false);
		}
	}

	/**
	 * Uses the item's own network. When that is null it uses the first publisher's type, and the
	 * stripe is always enabled. getPublishers() must not be null when the network is null.
	 */
	private void applyItemStripe(View convertView, WallItem wallItem) {
		SocialNetworkType snType = wallItem.getSocialNetwork();
		if (snType == null && wallItem.getPublishers().size() > 0) {
			for (PublisherNew pub : wallItem.getPublishers()) {
				snType = pub.type;
				break;
			}
		}
		setSocialNetworkStripe(convertView, snType, true);
	}
	
	/**
	 * The footer appears only when a listener exists and the item is either in select mode or
	 * showing its menu. Inside, the detail icon appears only in plain list mode without linkify,
	 * and the checkbox appears in select mode for multi-action items. Each action icon appears
	 * when its action is enabled, and its checked state reflects the item.
	 */
	private void bindFooter(View convertView, final WallItem wallItem, boolean detail, boolean linkify, boolean isSelectMode) {
		View footer = convertView.findViewById(R.id.layout_footer);
		View menuRow = convertView.findViewById(R.id.wallitem_menu_row);
		CheckBox cbSelect = (CheckBox) footer.findViewById(R.id.cb_select);
		CheckableImageView iconShowDetail = (CheckableImageView) footer.findViewById(R.id.icon_show_detail);
		
		// Detail mode always shows the menu row. In list mode a per-item flag stored in
		// FeedManager decides.
		boolean showMenu = feedManager.getUserData(feedId, wallItem.id).isShowMenu() || detail;

		if ((isSelectMode || showMenu) && listener != null) {
			boolean isDetailIconVisible = (!linkify) && (!isSelectMode) && (!detail);
			int detailIconVisibility = isDetailIconVisible ? View.VISIBLE : View.GONE;

			boolean isCheckboxVisible = isSelectMode && wallItem.supportsMultiaction();
			int checkboxVisibility = isCheckboxVisible ? View.VISIBLE : View.GONE;

			int menuRowVisibility = showMenu ? View.VISIBLE : View.GONE;

			applyFooterStripe(footer, wallItem);

			footer.setVisibility(View.VISIBLE);
			menuRow.setVisibility(menuRowVisibility);
			iconShowDetail.setVisibility(detailIconVisibility);
			cbSelect.setVisibility(checkboxVisibility);

			// Wired only when visible, so a hidden checkbox never writes selection state.
			if (isCheckboxVisible) {
				bindSelectBox(cbSelect, wallItem, isSelectMode);
			}

			if (isDetailIconVisible) {
				iconShowDetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.showWallitemInDetailFragment(wallItem);
						}
					}
				});
			}

			CheckableImageView iconReply = (CheckableImageView) footer.findViewById(R.id.icon_reply);
            // Every action icon below follows one pattern. When the action is enabled the icon is
            // shown and wired to a listener call; otherwise it is gone. The pattern covers all
            // recycled rows.
            if (wallItem.isActionEnabled(ActionType.COMMENT_CREATE)) {
                iconReply.setVisibility(View.VISIBLE);
                if (listener != null) {
                    iconReply.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.reply(wallItem);
                        }
                    });
                }
            } else {
                iconReply.setVisibility(View.GONE);
            }

            CheckableImageView iconRetweet = (CheckableImageView) footer.findViewById(R.id.icon_retweet);
            if (wallItem.isActionEnabled(ActionType.RETWEET)) {
                iconRetweet.setVisibility(View.VISIBLE);
                if (listener != null) {
                    iconRetweet.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.retweet(wallItem);
                        }
                    });
                }
            }
            else {
                iconRetweet.setVisibility(View.GONE);
            }

            CheckableImageView iconEdit = (CheckableImageView) footer.findViewById(R.id.icon_edit);
            if (wallItem.isActionEnabled(ActionType.EDIT)) {
                iconEdit.setVisibility(View.VISIBLE);
                if (listener != null) {
                    iconEdit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.edit(wallItem);
                        }
                    });
                }
            }
            else {
                iconEdit.setVisibility(View.GONE);
            }

            CheckableImageView iconLike = (CheckableImageView) footer.findViewById(R.id.icon_like);
            if (wallItem.isActionEnabled(ActionType.CONTENT_LIKE)) {
				iconLike.setVisibility(View.VISIBLE);
				// Liked state is checked against every cached page, so a like from any managed
				// page marks the icon.
				iconLike.setChecked(wallItem.isLiked(bulkData.pages.values()));
				if (listener != null) {
                    iconLike.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.toggleLike(wallItem);
                        }
                    });
                }
			} else {
                iconLike.setVisibility(View.GONE);
            }

            CheckableImageView iconLabel = (CheckableImageView) footer.findViewById(R.id.icon_label);
            if (wallItem.isActionEnabled(ActionType.CONTENT_LABEL)) {
				iconLabel.setVisibility(View.VISIBLE);
				iconLabel.setChecked(wallItem.hasLabels());
				if (listener != null) {
                    iconLabel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.openLabel(wallItem);
                        }
                    });
                }
			} else {
                iconLabel.setVisibility(View.GONE);
            }

            CheckableImageView iconAssign = (CheckableImageView) footer.findViewById(R.id.icon_assign);
            if (wallItem.isActionEnabled(ActionType.ASSIGN)) {
				iconAssign.setVisibility(View.VISIBLE);
				iconAssign.setChecked(wallItem.isAssigned());
				if (listener != null) {
                    iconAssign.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.openAssign(wallItem.getId());
                        }
                    });
                }
			} else {
                iconAssign.setVisibility(View.GONE);
            }

            CheckableImageView iconInternalComments = (CheckableImageView) footer.findViewById(R.id.icon_internalcomments);
            if (wallItem.isActionEnabled(ActionType.INTERNAL_COMMENT)) {
				iconInternalComments.setVisibility(View.VISIBLE);
				iconInternalComments.setChecked(wallItem.hasComments());
				if (listener != null) {
                    iconInternalComments.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.openInternalComments(wallItem.getId());
                        }
                    });
                }
			} else {
                iconInternalComments.setVisibility(View.GONE);
            }

			// The overflow icon is handled separately, because it depends on several actions at
			// once.
			bindContextMenu(footer.findViewById(R.id.icon_menu), wallItem);

		} else {
			footer.setVisibility(View.GONE);
		}
	}

	/**
	 * The combined layout has one stripe per network. All three are hidden, then one is shown for
	 * each network that has a publisher. For example, facebook and twitter publishers show the fb
	 * and twitter stripes, and gplus stays hidden. When publishers is null the stripes are left
	 * unchanged.
	 */
	private void applyPublisherStripes(View convertView, WallItem wallItem) {
		if (wallItem.publishers != null) {
			View f = convertView.findViewById(R.id.layout_sn_stripe_fb);
			f.setVisibility(View.GONE);
			View t = convertView.findViewById(R.id.layout_sn_stripe_twitter);
			t.setVisibility(View.GONE);
			View g = convertView.findViewById(R.id.layout_sn_stripe_gplus);
			g.setVisibility(View.GONE);

			for (PublisherNew pub : wallItem.publishers) {
				switch (pub.type) {
				case facebook:
					f.setVisibility(View.VISIBLE);
					break;
				case twitter:
					t.setVisibility(View.VISIBLE);
					break;
				case gplus:
					g.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * Uses the item's network, or when that is null the loop leaves the last publisher's type. It
	 * maps the type to the same colours as setSocialNetworkStripe, and only changes the colour,
	 * not the stripe's visibility.
	 */
	private void applyFooterStripe(View convertView, WallItem wallItem) {
		SocialNetworkType snType = wallItem.getSocialNetwork();
		if (snType == null && wallItem.getPublishers().size() > 0) {
			for (PublisherNew pub : wallItem.getPublishers()) {
				snType = pub.type;
			}
		}
		View stripe = convertView.findViewById(R.id.layout_sn_stripefooter);
		if (stripe != null) {
			if (snType == SocialNetworkType.facebook) {
				stripe.setBackgroundResource(R.color.fb_blue);
			} else if (snType == SocialNetworkType.twitter) {
				stripe.setBackgroundResource(R.color.twitter_blue);
			} else if (snType == SocialNetworkType.gplus) {
				stripe.setBackgroundResource(R.color.gplus_red);
			} else {
				stripe.setBackgroundResource(R.color.blue_1);
			}
		}
	}

	/**
	 * The menu icon is shown when a listener exists and at least one menu action is enabled.
	 * Open-on-network counts only with a non-empty link. Tapping the icon opens the context menu,
	 * which the listener fills for this item.
	 */
	private void bindContextMenu(View contextMenuView, final WallItem wallItem) {
        if (listener != null &&
                (wallItem.isActionEnabled(ActionType.CONTENT_DELETE) ||
                wallItem.isActionEnabled(ActionType.MARK_AS_ARCHIVE) ||
                wallItem.isActionEnabled(ActionType.BAN_USER) ||
                (wallItem.isActionEnabled(ActionType.OPEN_ON_NETWORK) &&
				wallItem.getSocialNetworkLink() != null &&
				wallItem.getSocialNetworkLink().length() >= 1)  ||
                wallItem.isActionEnabled(ActionType.MARK_VIEWED) ||
                wallItem.isActionEnabled(ActionType.PUBLISH_NOW) ||
                wallItem.isActionEnabled(ActionType.APPROVE))) {
			contextMenuView.setVisibility(View.VISIBLE);
			contextMenuView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu,
						View v, ContextMenuInfo menuInfo) {
					if (listener != null) {
						listener.onCreateContextMenu(menu, wallItem);
					}
				}
			});
			contextMenuView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.showContextMenu();
				}
			});
		} else {
			contextMenuView.setVisibility(View.GONE);
		}
	}

	/**
	 * List-row shortcut, with detail and linkify both false.
	 */
	public View createView(WallItem wallItem, View convertView, ViewGroup parent, FeedType feedType, boolean selectMode) {
		return createView(wallItem, convertView, parent, false, false, feedType, selectMode);
	}

	/**
	 * Returns the bound view, either the reused convertView or a newly inflated one. Combined rows
	 * go through bindHeader, the publisher stripes, compact content and a list footer. All other
	 * rows go through the item header, the item stripe, full content and a footer that follows
	 * detail and linkify.
	 */
	public View createView(
			final WallItem wallItem, View convertView, ViewGroup parent, boolean detail, boolean linkify, FeedType feedType, boolean isSelectMode) {

		// Only list rows are combined. Detail always shows each publisher separately.
		boolean combineItem = !detail && wallItem.isSameMultipost();

		// reuse the view only if its layout matches the multipost state of the item
		boolean hasMultipostStripe = convertView != null && convertView.findViewById(R.id.layout_multipost_stripe) != null;
		// The XOR is true when the recycled row's layout does not match. For example, a combined
		// item given a plain listitem_feedpost row, which has no multipost stripe, gets a new
		// multipost layout. A plain item given a multipost row likewise gets a new plain layout.
		if (convertView == null || (hasMultipostStripe ^ combineItem)) {
			if (combineItem) {
				// Inflated against the parent with attachToRoot false, so the row gets the list's
				// layout params without being added to it.
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_feedpost_multipost, parent, false);
			} else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_feedpost, parent, false);
			}
		}

		// bind data to the item
		if (combineItem) {
		    bindHeader(convertView, wallItem);
			applyPublisherStripes(convertView, wallItem);
			// The combined path always passes false for detail, so bindContent draws only the
			// first publisher with truncated text.
			bindContent(convertView, wallItem, false, linkify, true);
			bindFooter(convertView, wallItem, false, false, isSelectMode);
		} else {
            bindItemHeader(convertView, wallItem, detail, feedType);
		    applyItemStripe(convertView, wallItem);
			bindContent(convertView, wallItem, detail, linkify, false);
            bindFooter(convertView, wallItem, detail, linkify, isSelectMode);
		}

		// List rows send taps and long taps to the listener and use the list-item background. A
		// long tap is always consumed, so no further long-click handling runs. Detail views clear
		// the tap listener and use a white background.
		if (!detail) {			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(wallItem);       						
						
					}
				}
			});

			convertView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (listener != null) {
						listener.onLongClick(wallItem);       						
					}
						
					return true;
				}
			});
	
			convertView.setBackgroundResource(R.drawable.listitem_background);
		} else {
			convertView.setOnClickListener(null);
			convertView.setBackgroundResource(android.R.color.white);
		}
		
		return convertView;
	}

	/**
	 * Single-line name of standard text size, cut at the end when too long. The 5.5dp right
	 * padding keeps it apart from the subtitle in the flow layout.
	 */
	private TextView createNameView() {
		final float padding = LinkUtils.dpToPx(activity, 5.5f);
		TextView nameView = new TextView(activity);
		nameView.setSingleLine(true);
		nameView.setEllipsize(TruncateAt.END);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.textsize_std));
		nameView.setPadding(0, 0, (int)padding, 0);
		return nameView;
	}
	
	/**
	 * Grid layouts for one to four photos, indexed by count minus one. The length of this array is
	 * the cap on photos shown in list mode.
	 */
	private int[] itemPhotoLayouts = {
			R.layout.item_photo_1, R.layout.item_photo_2,
			R.layout.item_photo_3, R.layout.item_photo_4
	};
	
	/**
	 * Image slot ids in grid order. Index i must line up with attachment i, and the layout chosen
	 * for n photos must contain photo0 to photo(n-1).
	 */
	private int[] photoIds = {
			R.id.photo0, R.id.photo1, R.id.photo2, R.id.photo3,
	};

}
