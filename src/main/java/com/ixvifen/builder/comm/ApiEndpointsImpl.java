/*
 * Implements the API facade by handing out one request object per channel getter, each tied to the
 * shared connector, a response class for decoding and a fixed server path. Every getter call
 * builds a fresh ApiRequest, so its sent flag, stored request, callback and handle belong to that
 * caller alone. Calling execute on it stores the data and callback and then passes the request to
 * the connector, which issues the RequestId. Event listeners registered here go into the
 * connector's listener map keyed by event class.
 */
package com.ixvifen.builder.comm;

import com.ixvifen.builder.comm.msg.AssignmentRequest;
import com.ixvifen.builder.comm.msg.AssignmentResponse;
import com.ixvifen.builder.comm.msg.BulkRequest;
import com.ixvifen.builder.comm.msg.BulkResponse;
import com.ixvifen.builder.comm.msg.ContentApproveRequest;
import com.ixvifen.builder.comm.msg.ContentCreateRequest;
import com.ixvifen.builder.comm.msg.ContentCreateResponse;
import com.ixvifen.builder.comm.msg.ContentLikeRequest;
import com.ixvifen.builder.comm.msg.ContentLikeResponse;
import com.ixvifen.builder.comm.msg.ContentRequest;
import com.ixvifen.builder.comm.msg.ContentResolveStatusRequest;
import com.ixvifen.builder.comm.msg.ContentResolveStatusResponse;
import com.ixvifen.builder.comm.msg.ContentResponse;
import com.ixvifen.builder.comm.msg.ContentRetweetRequest;
import com.ixvifen.builder.comm.msg.ContentRetweetResponse;
import com.ixvifen.builder.comm.msg.ContentUnlikeRequest;
import com.ixvifen.builder.comm.msg.ContentUnlikeResponse;
import com.ixvifen.builder.comm.msg.Event;
import com.ixvifen.builder.comm.msg.FeedRequest;
import com.ixvifen.builder.comm.msg.FeedResponse;
import com.ixvifen.builder.comm.msg.FeedThreadRequest;
import com.ixvifen.builder.comm.msg.FeedThreadResponse;
import com.ixvifen.builder.comm.msg.FilterAddRequest;
import com.ixvifen.builder.comm.msg.FilterAddResponse;
import com.ixvifen.builder.comm.msg.FilterChangeRequest;
import com.ixvifen.builder.comm.msg.FilterChangeResponse;
import com.ixvifen.builder.comm.msg.FilterDeleteRequest;
import com.ixvifen.builder.comm.msg.FilterDeleteResponse;
import com.ixvifen.builder.comm.msg.IntCommentAddRequest;
import com.ixvifen.builder.comm.msg.IntCommentAddResponse;
import com.ixvifen.builder.comm.msg.IntCommentDeleteRequest;
import com.ixvifen.builder.comm.msg.IntCommentDeleteResponse;
import com.ixvifen.builder.comm.msg.LabelChangeRequest;
import com.ixvifen.builder.comm.msg.LabelChangeResponse;
import com.ixvifen.builder.comm.msg.LabelDeleteRequest;
import com.ixvifen.builder.comm.msg.LabelDeleteResponse;
import com.ixvifen.builder.comm.msg.LabelRequest;
import com.ixvifen.builder.comm.msg.LabelResponse;
import com.ixvifen.builder.comm.msg.LinkInfoRequest;
import com.ixvifen.builder.comm.msg.LinkInfoResponse;
import com.ixvifen.builder.comm.msg.SwitchAccountRequest;
import com.ixvifen.builder.comm.msg.SwitchAccountResponse;
import com.ixvifen.builder.comm.msg.TargetSearchRequest;
import com.ixvifen.builder.comm.msg.TargetSearchResponse;

import java.util.LinkedList;
import java.util.List;

class ApiEndpointsImpl implements BuilderApi {

	private String basePath;

	/**
	 * Passed into every ApiRequest built here; it also holds the listener map that
	 * addEventListener fills.
	 */
	final BuilderConnector connector;

	ApiEndpointsImpl(BuilderConnector connector) {
		this.connector = connector;
		this.basePath = "/api/0/";
	}

	/**
	 * The ApiRequest constructor takes the text after the last slash as the endpoint name, so this
	 * operation reports the name "bulk". It starts with a handle from RequestId.newInstance()
	 * until execute replaces it with the connector's id.
	 */
	@Override
	public Operation<BulkRequest, BulkResponse> getBulkChannel()
	{
		return new ApiRequest<BulkRequest, BulkResponse>(connector, BulkResponse.class, "/api/0/bulk");
	}

	@Override
	public <EventType extends Event> void addEventListener(Class<EventType> eclass, EventListener<EventType> listener)
	{
		// Listeners are grouped in the connector's map and stored under the exact event class
		// passed in.
		List<EventListener> current = connector.listeners.get(eclass);
		// The first registration for a class creates its list; later registrations append to it.
		if (current == null) {
			current = new LinkedList<EventListener>();
			connector.listeners.put(eclass, current);
		}

		// No duplicate check is made, so registering the same listener twice stores it twice.
		current.add(listener);
	}

	@Override
	public Operation<FeedRequest, FeedResponse> getFeedChannel()
	{
		return new ApiRequest<FeedRequest, FeedResponse>(connector, FeedResponse.class, "/api/0/feed");
	}

	/**
	 * The endpoint name here is "thread", the last path segment, not "feed".
	 */
	@Override
	public Operation<FeedThreadRequest, FeedThreadResponse> getFeedThreadChannel()
	{
		return new ApiRequest<FeedThreadRequest, FeedThreadResponse>(connector, FeedThreadResponse.class, "/api/0/feed/thread");
	}

	@Override
	public Operation<LabelRequest, LabelResponse> getLabelChannel()
	{
		return new ApiRequest<LabelRequest, LabelResponse>(connector, LabelResponse.class, "/api/0/content/label");
	}

	/**
	 * The name resolves to "assign", although the response type is AssignmentResponse.
	 */
	@Override
	public Operation<AssignmentRequest, AssignmentResponse> getAssignmentChannel()
	{
		return new ApiRequest<AssignmentRequest, AssignmentResponse>(connector, AssignmentResponse.class, "/api/0/content/assign");
	}

	/**
	 * The name resolves to "add", which the internal comment add channel also reports, so getName
	 * alone does not tell these two apart.
	 */
	@Override
	public Operation<FilterAddRequest, FilterAddResponse> getFilterAddChannel()
	{
		return new ApiRequest<FilterAddRequest, FilterAddResponse>(connector, FilterAddResponse.class, "/api/0/feed/filter/add");
	}

	@Override
	public Operation<FilterChangeRequest, FilterChangeResponse> getFilterChangeChannel()
	{
		return new ApiRequest<FilterChangeRequest, FilterChangeResponse>(connector, FilterChangeResponse.class, "/api/0/feed/filter/change");
	}

	/**
	 * The name resolves to "delete", which the label delete, content and internal comment delete
	 * channels also report.
	 */
	@Override
	public Operation<FilterDeleteRequest, FilterDeleteResponse> getFilterDeleteChannel()
	{
		return new ApiRequest<FilterDeleteRequest, FilterDeleteResponse>(connector, FilterDeleteResponse.class, "/api/0/feed/filter/delete");
	}

	@Override
	public Operation<LabelDeleteRequest, LabelDeleteResponse> getLabelDeleteChannel()
	{
		return new ApiRequest<LabelDeleteRequest, LabelDeleteResponse>(connector, LabelDeleteResponse.class, "/api/0/label/delete");
	}

	/**
	 * Label delete and label change sit under "/api/0/label/", while the label fetch channel uses
	 * "/api/0/content/label".
	 */
	@Override
	public Operation<LabelChangeRequest, LabelChangeResponse> getLabelChangeChannel()
	{
		return new ApiRequest<LabelChangeRequest, LabelChangeResponse>(connector, LabelChangeResponse.class, "/api/0/label/change");
	}

	@Override
	public Operation<ContentRetweetRequest, ContentRetweetResponse> getContentRetweetChannel()
	{
		return new ApiRequest<ContentRetweetRequest, ContentRetweetResponse>(connector, ContentRetweetResponse.class, "/api/0/content/retweet");
	}

	@Override
	public Operation<ContentLikeRequest, ContentLikeResponse> getContentLikeChannel()
	{
		return new ApiRequest<ContentLikeRequest, ContentLikeResponse>(connector, ContentLikeResponse.class, "/api/0/content/like");
	}

	@Override
	public Operation<ContentUnlikeRequest, ContentUnlikeResponse> getContentUnlikeChannel()
	{
		return new ApiRequest<ContentUnlikeRequest, ContentUnlikeResponse>(connector, ContentUnlikeResponse.class, "/api/0/content/unlike");
	}
	
	/**
	 * A hyphenated segment stays whole, so the name here is "resolve-status".
	 */
	@Override
	public Operation<ContentResolveStatusRequest, ContentResolveStatusResponse> getContentResolveStatusChannel()
	{
		return new ApiRequest<ContentResolveStatusRequest, ContentResolveStatusResponse>(connector, ContentResolveStatusResponse.class, "/api/0/content/resolve-status");
	}

	/**
	 * This getter and the next four share the ContentRequest and ContentResponse types and differ
	 * only in the path they send to. The name here becomes "delete".
	 */
	@Override
	public Operation<ContentRequest, ContentResponse> getContentChannel()
	{
		return new ApiRequest<ContentRequest, ContentResponse>(connector, ContentResponse.class, "/api/0/content/delete");
	}

	@Override
	public Operation<ContentRequest, ContentResponse> getContentPageChannel()
	{
		return new ApiRequest<ContentRequest, ContentResponse>(connector, ContentResponse.class, "/api/0/content/archive");
	}

	@Override
	public Operation<ContentRequest, ContentResponse> getContentQueryChannel()
	{
		return new ApiRequest<ContentRequest, ContentResponse>(connector, ContentResponse.class, "/api/0/content/mark-viewed");
	}

	@Override
	public Operation<ContentRequest, ContentResponse> getContentInfoChannel()
	{
		return new ApiRequest<ContentRequest, ContentResponse>(connector, ContentResponse.class, "/api/0/content/ban");
	}

	/**
	 * Only the last segment counts, so the name here is "now" rather than "publish".
	 */
	@Override
	public Operation<ContentRequest, ContentResponse> getContentStatsChannel()
	{
		return new ApiRequest<ContentRequest, ContentResponse>(connector, ContentResponse.class, "/api/0/content/publish/now");
	}
	
	/**
	 * This channel takes its own request type but decodes into the same ContentResponse class as
	 * the other content operations.
	 */
	@Override
	public Operation<ContentApproveRequest, ContentResponse> getContentApproveChannel() {
		return new ApiRequest<ContentApproveRequest, ContentResponse>(connector, ContentResponse.class, "/api/0/content/approve");
	}
	
	@Override
	public Operation<ContentCreateRequest, ContentCreateResponse> getContentCreateChannel()
	{
		return new ApiRequest<ContentCreateRequest, ContentCreateResponse>(connector, ContentCreateResponse.class, "/api/0/content/create");
	}

	/**
	 * The name is "add", taken from after "internal-comment".
	 */
	@Override
	public Operation<IntCommentAddRequest, IntCommentAddResponse> getIntCommentAddChannel() {
		return new ApiRequest<IntCommentAddRequest, IntCommentAddResponse>(connector, IntCommentAddResponse.class, "/api/0/content/internal-comment/add");
	}
	
	@Override
	public Operation<IntCommentDeleteRequest, IntCommentDeleteResponse> getIntCommentDeleteChannel() {
		return new ApiRequest<IntCommentDeleteRequest, IntCommentDeleteResponse>(connector, IntCommentDeleteResponse.class, "/api/0/content/internal-comment/delete");
	}
	
	/**
	 * The name resolves to "search", and replies are decoded as TargetSearchResponse.
	 */
	@Override
	public Operation<TargetSearchRequest, TargetSearchResponse> getTargetSearchChannel() {
		return new ApiRequest<TargetSearchRequest, TargetSearchResponse>(connector, TargetSearchResponse.class, "/api/0/facebook/search");
	}
	
	@Override
	public Operation<LinkInfoRequest, LinkInfoResponse> getLinkInfoChannel() {
		return new ApiRequest<LinkInfoRequest, LinkInfoResponse>(connector, LinkInfoResponse.class, "/api/0/link/info");
	}
	
	/**
	 * Like every getter, this returns a new, unexecuted operation on each call, so a caller that
	 * wants to reuse one must keep its own reference.
	 */
	@Override
	public Operation<SwitchAccountRequest, SwitchAccountResponse> getSwitchAccountChannel() {
		return new ApiRequest<SwitchAccountRequest, SwitchAccountResponse>(connector, SwitchAccountResponse.class, "/api/0/account/switch");
	}
}
