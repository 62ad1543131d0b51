/*
 * Models one social network content item (a post, comment or message thread) together with its
 * counts, media, publishers and workflow data, and sends server actions for it. Getters derive
 * display values such as the author nick, plain text and creation time, and facts about publishers
 * and their pages. Each action method builds a fresh RequestSender from the given NavigationHelper
 * and submits a request carrying this item's id (or the item itself) on a channel taken from the
 * helper's comm service. Equality and hashing rest on id alone, while ordering goes through the
 * shared COMPARATOR, which sorts by sortHash.
 */
package com.ixvifen.builder.model;

import android.text.SpannableString;

import com.ixvifen.builder.comm.ContentLikeCallback;
import com.ixvifen.builder.comm.ContentUnlikeCallback;
import com.ixvifen.builder.comm.LegacyErrorCallback;
import com.ixvifen.builder.comm.LegacyResponseCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.ResponseCallback;
import com.ixvifen.builder.comm.msg.AssignmentRequest;
import com.ixvifen.builder.comm.msg.AssignmentResponse;
import com.ixvifen.builder.comm.msg.ContentApproveRequest;
import com.ixvifen.builder.comm.msg.ContentLikeRequest;
import com.ixvifen.builder.comm.msg.ContentRequest;
import com.ixvifen.builder.comm.msg.ContentResolveStatusRequest;
import com.ixvifen.builder.comm.msg.ContentResolveStatusResponse;
import com.ixvifen.builder.comm.msg.ContentResponse;
import com.ixvifen.builder.comm.msg.ContentRetweetRequest;
import com.ixvifen.builder.comm.msg.ContentRetweetResponse;
import com.ixvifen.builder.comm.msg.ContentUnlikeRequest;
import com.ixvifen.builder.comm.msg.Priority;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.model.bulk.Page;
import com.ixvifen.builder.view.NavigationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;

public class WallItem implements HasId, Comparable<WallItem> {
    /**
     * Shared ordering used by compareTo; it puts equal ids at 0 and otherwise orders by sortHash.
     */
    public static WallItemComparator COMPARATOR = new WallItemComparator();

    /**
     * List of actions that allow multiaction
     */
    private static Set<ActionType> multiactions = new HashSet<ActionType>(Arrays.asList(ActionType.ASSIGN, ActionType.CONTENT_LABEL, ActionType.RESOLVE_STATUS, ActionType.CONTENT_DELETE));

    public SocialNetworkType socialNetwork;
    public PostTypeList type;
    public Long version;
    public Boolean targeting;
    public DateTime createdTime;
    public DateTime updatedTime;
    public DateTime plannedPublishTime;
    public String userId;
    /**
     * Identity of the item: equals, hashCode and WallItemList lookups all dereference it, so it
     * must be set before the item is compared, hashed or added to a set.
     */
    public String id;
    public String socialId;
    public String message;
    public String parentId;
    public String profileId;
    public List<String> profileIds;
    public String socialNetworkLink;
    /**
     * The engagement counters start at zero rather than null, so their getters return 0 for an
     * item whose counts were never filled.
     */
    public Long commentCount = 0l;
    public Long likeCount = 0l;
    public Long shareCount = 0l;
    public Long engagementRate;
    public String pageId;
    public String fromTemplateId;
    public BuilderData ebuilderData;

    public List<MediaAttachment> media = new ArrayList<MediaAttachment>();
    /**
     * Keyed by user id; getNick looks up userId here to find the author's profile.
     */
    public Map<String, ProfileInfo> profileInfos = new HashMap<String, ProfileInfo>();
    public List<MentionWallItem> mentions = new ArrayList<MentionWallItem>();
	public List<PublisherNew> publishers = new ArrayList<PublisherNew>();
    /**
     * May be null or empty; getCreatedTimeForWallItem and getPlainTextMessage fall back to its
     * first entry only when one exists.
     */
    public List<DirectMessage> messages;

    /**
     * Sort key compared as a string by WallItemComparator; it must be non-null for any two items
     * with different ids that get compared.
     */
    public String sortHash;
    public Boolean isPublished;
    public String sbksType;
    public String createdByUser;

    /**
     * Period to publish
     */
    public PublishTimeObj publishTimeObj;

    public OutboxStatus outboxStatus;

    public String name;
    public String description;

    /**
     * Submits an approve request holding only this item's id; any reply, error or timeout goes to
     * the anonymous callback below.
     */
    public void approve(NavigationHelper navigationHelper) {
        RequestSender sender = new RequestSender(navigationHelper);
        ContentApproveRequest request = new ContentApproveRequest(this.id);
        sender.submit(navigationHelper.getCommService().getContentApproveChannel(), request, new ResponseCallback<ContentApproveRequest, ContentResponse>() {
            @Override
            public void onError(RequestId requestId, ContentApproveRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, ContentApproveRequest request,
                    ContentResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, ContentApproveRequest request) {
            }
        });
    }

    /**
     * Sends a ContentRequest built from this item's id alone; the same request type is reused by
     * ban, delete, markViewed and publishNow, which differ only in the channel used.
     */
    public void archive(NavigationHelper navigationHelper) {
        RequestSender sender = new RequestSender(navigationHelper);
        ContentRequest request = new ContentRequest(this.id);
        sender.submit(navigationHelper.getCommService().getContentPageChannel(), request, new ResponseCallback<ContentRequest, ContentResponse>() {
            @Override
            public void onError(RequestId requestId, ContentRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, ContentRequest request, ContentResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, ContentRequest request) {
            }
        });
    }

    /**
     * Builds a ContentRequest from this item's id and submits it on the content info channel.
     */
    public void ban(NavigationHelper navigationHelper) {
        RequestSender sender = new RequestSender(navigationHelper);
        ContentRequest request = new ContentRequest(this.id);
        sender.submit(navigationHelper.getCommService().getContentInfoChannel(), request, new ResponseCallback<ContentRequest, ContentResponse>() {
            @Override
            public void onError(RequestId requestId, ContentRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, ContentRequest request, ContentResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, ContentRequest request) {
            }
        });
    }

    @Override
    public int compareTo(WallItem another) {
        return WallItem.COMPARATOR.compare(this, another);
    }

    /**
     * Builds a ContentRequest from this item's id and submits it on the content channel.
     */
    public void delete(NavigationHelper navigationHelper) {
        RequestSender sender = new RequestSender(navigationHelper);
        ContentRequest request = new ContentRequest(this.id);
        sender.submit(navigationHelper.getCommService().getContentChannel(), request, new ResponseCallback<ContentRequest, ContentResponse>() {
            @Override
            public void onError(RequestId requestId, ContentRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, ContentRequest request, ContentResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, ContentRequest request) {
            }
        });
    }

    /**
     * Two items are equal when their ids match, whatever their other fields hold; this is what
     * lets WallItemList.add replace an older copy of the same item.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof WallItem)) {
            return false;
        }

        WallItem item = (WallItem) o;

        // Throws NullPointerException if this item's id is null, even when the other item's id is
        // null too.
        return this.id.equals(item.id);
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    /**
     * For a thread of direct messages the first message's time wins; with messages null or empty
     * it falls back to createdTime.
     */
    public DateTime getCreatedTimeForWallItem() {
        if (this.messages != null && !this.messages.isEmpty()) {
            return this.messages.get(0).getCreatedTime();
        } else {
            return this.createdTime;
        }
    }

    public BuilderData getEbuilderData() {
        return this.ebuilderData;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public List<MediaAttachment> getMedia() {
        return media;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Builds the display name of the author from profileInfos, keyed by userId; it returns an
     * empty string when the network is null, unhandled, or the user has no profile entry.
     */
    public String getNick() {
        String nick = "";

        if(this.socialNetwork == null) {
            return nick;
        }

        switch (this.socialNetwork) {
            case twitter:
                if(this.profileInfos.containsKey(this.userId)) {
                    // Only Twitter gets the "@" prefix on screenName; for example userId "u1"
                    // mapped to screenName "abc" gives "@abc".
                    nick = "@" + this.profileInfos.get(this.userId).screenName;
                }
                break;
            case facebook:
                if(this.profileInfos.containsKey(this.userId)) {
                    nick = this.profileInfos.get(this.userId).displayName;
                }
                break;
            case gplus:
                if(this.profileInfos.containsKey(this.userId)) {
                    nick = this.profileInfos.get(this.userId).displayName;
                }
                break;
            default:
                break;
        }

        return nick;
    }

	public String getPageId() {
		return pageId;
	}

    /**
     * Walks every publisher's pages and collects the page ids whose status is error, skipping null
     * publishers and null page lists; the result is always a new list, empty when there are no
     * publishers.
     */
    public List<String> getPagesWithError() {
        List<String> ids;

        if ((this.getPublishers() != null) && (this.getPublishers().size() != 0)) {
            ids = new ArrayList<String>();

            for (PublisherNew publisher : this.getPublishers()) {
                if ((publisher != null) && (publisher.pages != null)) {
                    for (Page page : publisher.pages) {
                        if (page.status == PageStatus.error) {
                            ids.add(page.pageId);
                        }
                    }
                }
            }
        } else {
            ids = new ArrayList<String>();
        }

        return ids;
    }
	
	public String getParentId() {
		return parentId;
	}

    /**
     * message takes precedence; only when it is null does the first direct message's text stand
     * in, and with no messages the result is "".
     */
    public String getPlainTextMessage() {
        if(this.message == null) {
            if(this.messages != null && !this.messages.isEmpty()) {
                return this.messages.get(0).getMessage();
            } else {
                return "";
            }
        }else {
            return this.message;
        }
    }

    public String getProfileId() {
        return this.profileId;
    }

	/**
	 * A null or common filter keeps all publishers; any other network keeps only publishers of
	 * that type. For example, with filter twitter and publishers twitter (p1, p2) and facebook
	 * (p3), the result is [p1, p2]; duplicate page ids are kept.
	 */
	public List<String> getPublisherPageIds(SocialNetworkType networkFilter) {
		List<String> ids;

		if (this.publishers == null) {
			ids = new ArrayList<String>();
		} else {
            ids = new ArrayList<String>();

            for (PublisherNew publisher : this.publishers) {
                if (((networkFilter != null) && (networkFilter != SocialNetworkType.common) && (networkFilter != publisher.type)) || (publisher.pages == null)) {
					continue;
				}

				for (Page page : publisher.pages) {
					ids.add(page.pageId);
				}
			}
		}

		return ids;
	}
	
	/**
	 * Sums the page list sizes of all publishers without removing duplicate page ids; publishers
	 * with a null page list add nothing.
	 */
	public int getPublisherPagesCount() {
        int count = 0;

        if(this.publishers != null) {
            for (PublisherNew publisher : this.publishers) {
                if (publisher.pages != null) {
                    count += publisher.pages.size();
                }
            }
        }

		return count;
	}
	
	public List<PublisherNew> getPublishers() {
		return this.publishers;
	}
	
    public Long getShareCount() {
        return shareCount;
    }

    public SocialNetworkType getSocialNetwork() {
        return socialNetwork;
    }

    public String getSocialNetworkLink() {
        return this.socialNetworkLink;
    }
    
    /**
     * Wraps getPlainTextMessage in a SpannableString without adding spans, so callers can style
     * the text afterwards.
     */
    public SpannableString getText() {
        return new SpannableString(getPlainTextMessage());
    }

    public PostTypeList getType() {
        return this.type;
    }

	public String getUserId() {
		return this.userId;
	}
	
    /**
     * True only when ebuilderData exists and holds at least one internal comment.
     */
    public boolean hasComments() {
		return (this.ebuilderData != null) && (this.ebuilderData.internalComments != null) && (this.ebuilderData.internalComments.size() > 0);
	}

    public boolean hasLabels() {
        return (this.ebuilderData != null) && (this.ebuilderData.labels != null) && (this.ebuilderData.labels.size() > 0);
    }

    /**
     * Checks if all publishers have the same publish time.
     *
     * @return true if all publishers have the same publish time
     */
    public boolean hasPublisherSamePublishDate() {
        // Zero or one publisher counts as the same date, so this returns true where
        // isSameMultipost returns false.
        if (publishers == null || publishers.size() < 2) {
            return true;
        }

        // Each publisher is compared with the first one; two null times count as equal. For
        // example, times [null, null] give true and [null, t] give false.
        DateTime publishTime = publishers.get(0).publishTime;

        for (int i = 1; i < publishers.size(); i++) {
            DateTime anotherPublishTime = publishers.get(i).publishTime;

            if (publishTime == null && anotherPublishTime != null) {
                return false;
            }

            if (publishTime != null && !publishTime.equals(anotherPublishTime)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    /**
     * A null action type is rejected outright; a missing ebuilderData or actions list means no
     * action is enabled.
     */
    public boolean isActionEnabled(ActionType actionType) {
        if(actionType == null) {
            throw new IllegalArgumentException("actionType cannot be null");
        }

        return (this.ebuilderData != null) && (this.ebuilderData.actions != null)
                && this.ebuilderData.actions.contains(actionType);
    }

	/**
	 * True when ebuilderData lists at least one assigned user.
	 */
	public boolean isAssigned() {
		return (this.ebuilderData != null) && (this.ebuilderData.assignedUsers != null) && (this.ebuilderData.assignedUsers.size() > 0);
	}
	
    /**
     * Uses the same walk as getPagesWithError but stops at the first page with error status, so it
     * matches whether that list would be non-empty.
     */
    public boolean isError() {
		boolean ret;

        if ((this.getPublishers() != null) && (this.getPublishers().size() != 0)) {
            ret = false;

			publisherLoop:
            for (PublisherNew publisher : this.getPublishers()) {
                if ((publisher != null) && (publisher.pages != null)) {
                    for (Page page : publisher.pages) {
						if (page.status == PageStatus.error) {
							ret = true;
                            break publisherLoop;
						}
					}
				}
			}
		} else {
        	ret = false;
        }
        
        return ret;
    }
	
	/**
	 * Checks if this wall item is liked by any member of pages parameter
	 * 
	 * @param pages
	 *            list of your pages
	 * @return true if wall item is liked by any member of pages parameter
	 */
	public boolean isLiked(Collection<Page> pages) {
		// The null check runs first, so null pages throw even when nothing is liked.
		if(pages == null) {
			throw new IllegalArgumentException("pages cannot be null");
		}

        // Page ids from the argument go into a set, then each liked-by id is looked up; for
        // example pages p1, p2 with likedByPageIds [p2] gives true, and an empty pages collection
        // always gives false.
        if ((this.ebuilderData != null) && (this.ebuilderData.likedByPageIds != null) && (this.ebuilderData.likedByPageIds.size() != 0)) {
            Set<String> pageIds = new TreeSet<String>();

            for (Page page : pages) {
                pageIds.add(page.pageId);
            }

            for (String likedBy : this.ebuilderData.likedByPageIds) {
				if(pageIds.contains(likedBy)) {
                    return true;
                }
            }
        }
        
		return false;
	}
	
    /**
     * Fewer than two publishers is not a multipost, so this returns false.
     */
    public boolean isSameMultipost() {
		if ((this.publishers == null) || (this.publishers.size() < 2)) {
			return false;
		}
        
        PublisherNew prevPublisher = this.publishers.get(0);
        
        // Each publisher is checked against the one before it, not against the first, so the
        // result relies on isSimilar to carry across the chain.
        for (int i = 1; i < this.publishers.size(); i++) {
            PublisherNew publisher = this.publishers.get(i);
            
            if (!prevPublisher.isSimilar(publisher)) {
   				return false;
            }

            prevPublisher = publisher;
        }

        return true;
    }

    /**
     * page must be non-null because its pageId is read; the reply goes to the caller's callback,
     * unlike the fixed callbacks of the other actions.
     */
    public void likeContent(NavigationHelper navigationHelper, Page page, ContentLikeCallback callback) {
        RequestSender sender = new RequestSender(navigationHelper);
        ContentLikeRequest request = new ContentLikeRequest(this, page.pageId);
        sender.submit(navigationHelper.getCommService().getContentLikeChannel(), request, callback);
    }

    /**
     * Builds a ContentRequest from this item's id and submits it on the content query channel.
     */
    public void markViewed(NavigationHelper navigationHelper) {
        RequestSender sender = new RequestSender(navigationHelper);
        ContentRequest request = new ContentRequest(this.id);
        sender.submit(navigationHelper.getCommService().getContentQueryChannel(), request, new ResponseCallback<ContentRequest, ContentResponse>() {
            @Override
            public void onError(RequestId requestId, ContentRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, ContentRequest request, ContentResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, ContentRequest request) {
            }
        });
    }

    /**
     * Builds a ContentRequest from this item's id and submits it on the content stats channel.
     */
    public void publishNow(NavigationHelper navigationHelper) {
        RequestSender sender = new RequestSender(navigationHelper);
        ContentRequest request = new ContentRequest(this.id);
        sender.submit(navigationHelper.getCommService().getContentStatsChannel(), request, new ResponseCallback<ContentRequest, ContentResponse>() {
            @Override
            public void onError(RequestId requestId, ContentRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, ContentRequest request, ContentResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, ContentRequest request) {
            }
        });
    }

    /**
     * The request carries this whole item and the target page ids rather than only the item's id.
     */
    public void retweetContent(NavigationHelper navigationHelper, String[] pageIds) {
        RequestSender sender = new RequestSender(navigationHelper);
		ContentRetweetRequest request = new ContentRetweetRequest(this, pageIds);
		sender.submit(navigationHelper.getCommService().getContentRetweetChannel(), request, new LegacyErrorCallback() {
			@Override
			public void onError(RequestId requestId, ContentRetweetRequest request) {
			}

			@Override
			public void onResponse(RequestId requestId, ContentRetweetRequest request, ContentRetweetResponse response) {
			}

			@Override
			public void onTimeout(RequestId requestId, ContentRetweetRequest request) {
			}
		});
    }

    /**
     * Sets new assignment.
     *
     * @param navigationHelper used for getting the comm service and building the request
     * @param userIds          array of user IDs
     * @param priority         priority of the assignment
     * @param note             text note of the assignment
     */
    public void setAssignment(NavigationHelper navigationHelper, String[] userIds, Priority priority, String note) {
        RequestSender sender = new RequestSender(navigationHelper);
        // This item's id is wrapped in a one-element array, because AssignmentRequest takes an
        // array of item ids.
        AssignmentRequest request = new AssignmentRequest(new String[]{this.id}, userIds, priority, note);
        sender.submit(navigationHelper.getCommService().getAssignmentChannel(), request, new ResponseCallback<AssignmentRequest, AssignmentResponse>() {
            @Override
            public void onError(RequestId requestId, AssignmentRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, AssignmentRequest request, AssignmentResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, AssignmentRequest request) {
            }
        });
    }

    @Override
    public void setId(Object id) {
        // The cast throws ClassCastException for any non-String id.
        this.id = (String) id;
    }

    /**
     * Sets new status of this wall item.
     *
     * @param navigationHelper used for getting the comm service
     * @param status           new status
     */
    public void setStatus(NavigationHelper navigationHelper, Status status) {
        RequestSender sender = new RequestSender(navigationHelper);
        // The request pairs this item's id with the chosen status.
        ContentResolveStatusRequest request = new ContentResolveStatusRequest(this.id, status);
        sender.submit(navigationHelper.getCommService().getContentResolveStatusChannel(), request, new LegacyResponseCallback() {
            @Override
            public void onError(RequestId requestId, ContentResolveStatusRequest request) {
            }

            @Override
            public void onResponse(RequestId requestId, ContentResolveStatusRequest request, ContentResolveStatusResponse response) {
            }

            @Override
            public void onTimeout(RequestId requestId, ContentResolveStatusRequest request) {
            }
        });
    }

    /**
     * Does this WallItem support Multiaction.
     * @return  true if supported
     */
    public boolean supportsMultiaction() {
        // Requires ebuilderData and its actions list to be set; returns true as soon as any action
        // is ASSIGN, CONTENT_LABEL, RESOLVE_STATUS or CONTENT_DELETE.
        for (ActionType act : this.ebuilderData.actions) {
            if (multiactions.contains(act)) {
                return true;
            }
        }
        return false;
    }

    /**
     * page must be non-null; like likeContent, the outcome goes to the caller's callback.
     */
    public void unLikeContent(NavigationHelper navigationHelper, Page page, ContentUnlikeCallback callback) {
        RequestSender sender = new RequestSender(navigationHelper);

        ContentUnlikeRequest request = new ContentUnlikeRequest(this, page.pageId);
        sender.submit(navigationHelper.getCommService().getContentUnlikeChannel(), request, callback);
    }

    public static class WallItemComparator implements Comparator<WallItem> {
    	@Override
    	public int compare(WallItem leftArg, WallItem rightArg) {
    		// Equal ids compare as 0 before sortHash is read.
    		if (leftArg.equals(rightArg)) {
    			return 0;
    		}
    		
    		// Items with different ids but equal sortHash strings also compare as 0; for example,
    		// sortHash "b" against "a" gives a positive result.
    		int comparision = leftArg.sortHash.compareTo(rightArg.sortHash);
    		return comparision;
    	}
    }
}
