/*
 * Maps model and filter enum values to Android string resource ids for display. Each switch-based
 * method starts from 0 and returns it for any constant without a case, so an unmapped value yields
 * 0 rather than an exception. Date labels are looked up instead in the shared dateLabels array by
 * ordinal. All methods are static and keep no state besides that array.
 */
package com.ixvifen.builder.common;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.OutboxStatus;
import com.ixvifen.builder.model.PublisherContentType;
import com.ixvifen.builder.model.PublisherType;
import com.ixvifen.builder.model.Status;
import com.ixvifen.builder.model.bulk.Filter.AttachmentType;
import com.ixvifen.builder.model.bulk.Filter.DateType;
import com.ixvifen.builder.model.bulk.Filter.OutboxAttachmentType;
import com.ixvifen.builder.model.bulk.Filter.SortByType;

public class EnumLabels {
	
	/**
	 * A null status throws NullPointerException at the switch, as does a null argument to any
	 * method in this class.
	 */
	public static int outboxStatusLabel(OutboxStatus status) {
		// 0 is not a usable resource id, so it stands for "no label" whenever no case matches.
		int label = 0;
		
		switch (status) {
		case queue:
			label = R.string.queue;
			break;
		case template:
			label = R.string.template;
			break;
		case for_approve:
			label = R.string.for_approve;
			break;
		case draft:
			label = R.string.draft;
			break;
		case published:
			label = R.string.published;
			break;
		case not_approved:
			label = R.string.not_approved;
		default:
			break;
		}		
		
		return label;
	}
	
	/**
	 * The share case reuses the same string resource as the share case of sortByLabel, so changing
	 * that string affects both.
	 */
	public static int contentTypeLabel(PublisherContentType type) {
		int label = 0;
		
		switch (type) {
		case status:
			label = R.string.content_type_status;
			break;
		case comment:
			label = R.string.content_type_comment;
			break;
		case album:
			label = R.string.content_type_album;
			break;
		case share:
			label = R.string.share;
			break;
		case directMessage:
			label = R.string.direct_message;
		default:
			break;
		}
		
		return label;	
	}
	
	/**
	 * Returns 0 for any PublisherType constant besides the four listed.
	 */
	public static int publisherTypeLabel(PublisherType type) {
		int label = 0;
		
		switch (type) {
		case facebook:
			label = R.string.facebook;
			break;
		case twitter:
			label = R.string.twitter;
			break;
		case gplus:
			label = R.string.gplus;
			break;
		case common:
			label = R.string.common;
			break;
		default:
			break;
		}
		
		return label;
    }
	
	public static int statusLabel(Status status) {
		int label = 0;
		
		switch (status) {
		case done:
			label = R.string.status_done;
			break;
		case in_process:
			label = R.string.status_in_process;
			break;
		case none:
			label = R.string.status_none;
			break;
		case not_to_be_done:
			label = R.string.status_not_to_be_done;
			break;
		default:
			break;
		}
		
		return label;
	}
	
	/**
	 * Several strings are shared with other methods: comment with sortByLabel, and photo, video
	 * and link with outboxAttachmentTypeLabel.
	 */
	public static int attachmentTypeLabel(AttachmentType type) {
		int label = 0;
		
		switch (type) {
		case photo:
			label = R.string.photo;
			break;
		case link:
			label = R.string.link;
			break;
		case video:
			label = R.string.video;
			break;
		case status:
			label = R.string.status;
			break;
		case album:
			label = R.string.album;
			break;
		case comment:
			label = R.string.comment;
			break;
		default:
			break;
		}
		
		return label;
	}
	
	// Indexed by DateType ordinal.
	public static int[] dateLabels = new int[] {
		R.string.date_any, R.string.date_last_month, R.string.date_last_week,
		R.string.date_yesterday, R.string.date_today, R.string.date_tomorow, 
		R.string.date_next_week, R.string.date_next_month, R.string.date_other
	};
	
	/**
	 * Reads the array at the constant's ordinal, so the first DateType constant maps to date_any
	 * and the ninth to date_other. Reordering DateType or the array silently changes the mapping.
	 * An ordinal of 9 or more throws ArrayIndexOutOfBoundsException, since the array holds nine
	 * entries.
	 */
	public static int dateLabel(DateType type) {
		return dateLabels[type.ordinal()];
	}
	
	public static int outboxAttachmentTypeLabel(OutboxAttachmentType type) {
		int label = 0;
		
		switch (type) {
		case photo:
			label = R.string.photo;
			break;
		case video:
			label = R.string.video;
			break;
		case link:
			label = R.string.link;
			break;
		default:
			break;
		}
		
		return label;
	}
	
	/**
	 * Returns 0 for any SortByType constant outside the six listed.
	 */
	public static int sortByLabel(SortByType type) {
		int label = 0;
		
		switch (type) {
		case like:
			label = R.string.like;
			break;
		case comment:
			label = R.string.comment;
			break;
		case share:
			label = R.string.share;
			break;
		case createdTime:
			label = R.string.created_time;
			break;
		case publishTime:
			label = R.string.publish_time;
			break;
		case lastMessageTime:
			label = R.string.last_message_time;
			break;
		default:
			break;
		}
		
		return label;
	}
}
