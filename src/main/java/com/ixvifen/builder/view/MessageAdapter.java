/*
 * Binds a WallItem's direct messages to RecyclerView rows showing message text with links,
 * relative time, author profile, a stripe coloured by social network, and attachments. Each bind
 * looks up the author in the wall item's profileInfos, colours the stripe and rebuilds the
 * attachment container from scratch. It also registers a LineWrapLayoutListener that decides after
 * layout whether the name/time row goes vertical. Attachments are grouped by type and added in a
 * fixed order: one photo grid, then links, then files, then other types. setWallItem replaces the
 * whole data set and rebinds every row.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.common.LinkUtils;
import com.ixvifen.builder.common.TextLinkifier;
import com.ixvifen.builder.common.TimeUtils;
import com.ixvifen.builder.model.DirectMessage;
import com.ixvifen.builder.model.DirectMessage.AttachmentType;
import com.ixvifen.builder.model.DirectMessage.AttachmentsEntity;
import com.ixvifen.builder.model.ProfileInfo;
import com.ixvifen.builder.model.PublisherNew;
import com.ixvifen.builder.model.SocialNetworkType;
import com.ixvifen.builder.model.WallItem;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
	private Context context;
	private int itemLayout;
	private List<DirectMessage> messages;
	private WallItem wallItem;
	private RecyclerItemClickListener itemListener;
	private String title;

	/**
	 * Parallel tables: the layout is chosen by photo count minus one and the view id by slot, so a
	 * grid holds at most four photos.
	 */
	private int[] photoLayouts = new int[] { R.layout.item_photo_1, R.layout.item_photo_2, R.layout.item_photo_3, R.layout.item_photo_4 };
	private int[] photoViewIds = new int[] { R.id.photo0, R.id.photo1, R.id.photo2, R.id.photo3 };

	public MessageAdapter(Context context, int itemLayout, WallItem wallItem) {
		super();
		this.context = context;
		this.itemLayout = itemLayout;
		this.messages = wallItem.messages;
		this.wallItem = wallItem;
		this.title = title;
	}

	private View createLinkView(DirectMessage.AttachmentsEntity link) {
		// Inflated with no parent, so the XML root's layout params are dropped and the container's
		// defaults apply when the view is added.
		View itemview = LayoutInflater.from(getContext()).inflate(R.layout.item_link, null);

		ImageView imageView = (ImageView) itemview.findViewById(R.id.img_link);
		// Link rows never show an image here.
		imageView.setVisibility(View.GONE);

		LinkUtils.bind(itemview, link.getLink(), getContext());

		// The whole link text becomes one URLSpan, and LinkMovementMethod makes it tappable; a
		// null link leaves the header as inflated.
		if (link.getLink() != null) {
			TextView tv = (TextView) itemview.findViewById(R.id.txt_link_header);

			SpannableString spanString = new SpannableString(link.getLink());
			URLSpan urlSpan = new URLSpan(link.getLink());
			spanString.setSpan(urlSpan, 0, spanString.length(), 0);
			tv.setText(spanString, TextView.BufferType.SPANNABLE);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return itemview;
	}

	private View createPhotoGrid(List<DirectMessage.AttachmentsEntity> attachmentsEntitys, boolean isFirstPost) {

		View gridView = null;
		int numberOfPhotos = attachmentsEntitys.size();
		// addAttachmentViews calls this only with a non-empty list, so the null return is not
		// reached from there.
		if (numberOfPhotos == 0) {
			return null;
		}

		// Extra photos are dropped; for example, six photos use item_photo_4 and show only the
		// first four.
		if (numberOfPhotos > photoLayouts.length) {
			numberOfPhotos = photoLayouts.length;
		}

		// isFirstPost picks the four-slot vertical layout whatever the count; otherwise the layout
		// matches the count.
		gridView = LayoutInflater.from(getContext()).inflate(
				isFirstPost ? R.layout.item_photo_vertical : photoLayouts[numberOfPhotos - 1], null);

		int index = 0;

		for (; index < numberOfPhotos; index++) {
			DirectMessage.AttachmentsEntity photoLink = attachmentsEntitys.get(index);
			ImageView imageView = (ImageView) gridView.findViewById(photoViewIds[index]);
			ImageLoading.displayImage(imageView, photoLink.getLink());
		}
		// the vertical layout always has four slots; hide the unused ones
		if (isFirstPost && index < 4) {
			for (; index < 4; index++) {
				gridView.findViewById(photoViewIds[index]).setVisibility(View.GONE);
			}
		}

		return gridView;
	}

	private void applyStripeColor(View itemView, SocialNetworkType sType) {
		View stripeView = itemView.findViewById(R.id.layout_sn_stripe);
		if (stripeView != null) {

			// Facebook, Twitter and Google+ get their brand colours; any other type, including
			// null, gets blue_1.
			if (sType == SocialNetworkType.facebook) {
				stripeView.setBackgroundResource(R.color.fb_blue);
			} else if (sType == SocialNetworkType.twitter) {
				stripeView.setBackgroundResource(R.color.twitter_blue);
			} else if (sType == SocialNetworkType.gplus) {
				stripeView.setBackgroundResource(R.color.gplus_red);
			} else {
				stripeView.setBackgroundResource(R.color.blue_1);
			}
		}

	}

	private void applyNetworkStripe(View itemView, WallItem wallItem) {
		SocialNetworkType sType = wallItem.getSocialNetwork();
		// When the wall item has no network of its own, the first publisher's type is used; with
		// no publishers, sType stays null and the default colour applies.
		if (sType == null && wallItem.getPublishers().size() > 0) {
			for (PublisherNew pub : wallItem.getPublishers()) {
				sType = pub.type;
				break;
			}
		}

		applyStripeColor(itemView, sType);
	}

	private void renderAttachments(ViewGroup container, DirectMessage message) {
		// A recycled holder still has the previous message's attachment views, so the container is
		// emptied before each bind.
		container.removeAllViews();
		List<AttachmentsEntity> attachmentsEntitys = message.getAttachments();
		if (attachmentsEntitys != null && attachmentsEntitys.size() > 0) {
			// Message attachments always use the count-matched grid, never the vertical layout.
			addAttachmentViews(container, attachmentsEntitys, false);
		}
	}

	private void addAttachmentViews(ViewGroup container, List<DirectMessage.AttachmentsEntity> attachmentsEntitys, boolean vertical) {
		if (attachmentsEntitys != null && attachmentsEntitys.size() > 0) {
			List<DirectMessage.AttachmentsEntity> attPhotos = new ArrayList<DirectMessage.AttachmentsEntity>();
			List<DirectMessage.AttachmentsEntity> attLinks = new ArrayList<DirectMessage.AttachmentsEntity>();
			List<DirectMessage.AttachmentsEntity> attFiles = new ArrayList<DirectMessage.AttachmentsEntity>();
			List<DirectMessage.AttachmentsEntity> attOthers = new ArrayList<DirectMessage.AttachmentsEntity>();

			// An attachment whose type matches none of these branches gets no view.
			for (DirectMessage.AttachmentsEntity att : attachmentsEntitys) {
				if (att.getAttachmentType() == AttachmentType.photo || att.getAttachmentType() == AttachmentType.image) {
					attPhotos.add(att);
				} else if (att.getAttachmentType() == AttachmentType.link) {
					attLinks.add(att);
				} else if (att.getAttachmentType() == AttachmentType.file) {
					attFiles.add(att);
				} else if (att.getAttachmentType() == AttachmentType.other) {
					attOthers.add(att);
				}
			}

			if (attPhotos.size() > 0) {
				container.addView(createPhotoGrid(attPhotos, vertical));
			}

			for (AttachmentsEntity att : attLinks) {
				container.addView(createLinkView(att));
			}

			for (AttachmentsEntity att : attFiles) {
				container.addView(createFileView(att));
			}

			for (AttachmentsEntity att : attOthers) {
				container.addView(createOtherView(att));
			}
		}
	}

	/**
	 * A recycled row starts horizontal again. The line count is known only after layout, so the
	 * decision waits for the next global layout.
	 */
	private void adjustOrientationOnLayout(TextView textView, LinearLayout container) {
		container.setOrientation(LinearLayout.HORIZONTAL);
		ViewTreeObserver vto = textView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new LineWrapLayoutListener(this, container, textView));
	}

	private View createFileView(AttachmentsEntity link) {
		View itemview = LayoutInflater.from(getContext()).inflate(R.layout.item_file, null);
		LinkUtils.bind(itemview, link.getLink(), getContext());
		((TextView) itemview.findViewById(R.id.tv_file_name)).setText(link.getName());
		return itemview;
	}

	private View createOtherView(AttachmentsEntity link) {
		View itemview = LayoutInflater.from(getContext()).inflate(R.layout.item_other, null);
		LinkUtils.bind(itemview, link.getLink(), getContext());
		((TextView) itemview.findViewById(R.id.tv_file_name)).setText("!!! non defined attachment type !!!");
		return itemview;
	}

	@Override
	public int getItemCount() {
		return this.messages.size();
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single view type, and onCreateViewHolder ignores viewType.
		return 1;
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = null;

		// Inflated against the parent without attaching, so the RecyclerView's layout params
		// apply; the holder then looks up the row's child views once.
		itemView = LayoutInflater.from(context).inflate(this.itemLayout, parent, false);

		// The holder gets this adapter so its click callback can report which adapter the row
		// belongs to.
		return new MessageViewHolder(itemView, this, this.itemListener);
	}

	@Override
	public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
		// Holders of any other type are left untouched.
		if (viewHolder instanceof MessageViewHolder) {

			DirectMessage msg = getMessage(position);

			MessageViewHolder holder = (MessageViewHolder) viewHolder;
			holder.messageView.setText(msg.getMessage());
			// Links are added after setText so the linkifier works on the new message text.
			TextLinkifier.addLinks(holder.messageView);

			holder.dateView.setText(TimeUtils.formatRelative(msg.getCreatedTime(), getContext()));
			// The date view's line count drives the wrap decision, so the listener goes on that
			// view after its text is set.
			adjustOrientationOnLayout(holder.dateView, holder.nameTimeContainer);

			// An author missing from profileInfos clears the profile, title and author views.
			ProfileInfo author = wallItem.profileInfos.get(msg.getAuthorId());
			if (author != null) {
				ImageLoading.displayImage(holder.profileImage, author.image);
				holder.titleView.setText(author.displayName);
				holder.authorView.setText(author.name);
			} else {
				holder.profileImage.setImageDrawable(null);
				holder.titleView.setText("");
				holder.authorView.setText("");
			}

			// The stripe comes from the wall item, not the message, so every row in this adapter
			// gets the same colour.
			applyNetworkStripe(holder.itemView, wallItem);

			renderAttachments(holder.attachmentContainer, msg);
		}
	}

	public void setWallItem(WallItem wallItem) {
		this.wallItem = wallItem;
		// messages is the wall item's own list, not a copy, so later changes to that list show
		// after the next notify.
		this.messages = wallItem.messages;
		notifyDataSetChanged();
	}

	public Context getContext() {
		return context;
	}

	public DirectMessage getMessage(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return messages.get(position);
	}
}
