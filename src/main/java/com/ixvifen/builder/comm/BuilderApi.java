/*
 * Declares the typed channels a client uses to send request messages to the backend and receive
 * replies, plus a way to subscribe to pushed server events. Each getter returns an Operation whose
 * two type parameters fix which request message may be sent and which response message comes back,
 * so the compiler checks that each request is paired with its response. Several content channels
 * share the same ContentRequest and ContentResponse pair, so for those the channel chosen, not the
 * message type, decides the backend action. Event subscription is keyed by the event's Class, and
 * the listener is typed to that same class.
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

public interface BuilderApi {

    /**
     * Bulk channel: one BulkRequest is answered by one BulkResponse.
     */
    Operation<BulkRequest, BulkResponse> getBulkChannel();

    <EventType extends Event> void addEventListener(Class<EventType> type,
            EventListener<EventType> listener);

    /**
     * Feed and feed-thread reads use separate request and response types, so a thread reply cannot
     * be handled as a plain feed reply.
     */
    Operation<FeedRequest, FeedResponse> getFeedChannel();

    Operation<FeedThreadRequest, FeedThreadResponse> getFeedThreadChannel();

    /**
     * Reading labels is separate from changing or deleting them further down, and each of those
     * has its own response type.
     */
    Operation<LabelRequest, LabelResponse> getLabelChannel();

    Operation<AssignmentRequest, AssignmentResponse> getAssignmentChannel();

    /**
     * Filter add, change and delete are three channels with three distinct message pairs rather
     * than one request carrying an action field.
     */
    Operation<FilterAddRequest, FilterAddResponse> getFilterAddChannel();

    Operation<FilterChangeRequest, FilterChangeResponse> getFilterChangeChannel();

    Operation<FilterDeleteRequest, FilterDeleteResponse> getFilterDeleteChannel();

    Operation<LabelDeleteRequest, LabelDeleteResponse> getLabelDeleteChannel();

    Operation<LabelChangeRequest, LabelChangeResponse> getLabelChangeChannel();

    /**
     * Retweet, like and unlike each have their own pair, so an unlike reply is a different type
     * from a like reply.
     */
    Operation<ContentRetweetRequest, ContentRetweetResponse> getContentRetweetChannel();

    Operation<ContentLikeRequest, ContentLikeResponse> getContentLikeChannel();

    Operation<ContentUnlikeRequest, ContentUnlikeResponse> getContentUnlikeChannel();

    /**
     * Resolving a content status has its own message pair, apart from the general content channels
     * below.
     */
    Operation<ContentResolveStatusRequest, ContentResolveStatusResponse> getContentResolveStatusChannel();

    /**
     * From here through getContentStatsChannel, five getters share ContentRequest and
     * ContentResponse, so mixing them up still compiles and only the chosen getter decides what
     * the backend does.
     */
    Operation<ContentRequest, ContentResponse> getContentChannel();

    Operation<ContentRequest, ContentResponse> getContentPageChannel();

    Operation<ContentRequest, ContentResponse> getContentQueryChannel();

    Operation<ContentRequest, ContentResponse> getContentInfoChannel();

    Operation<ContentRequest, ContentResponse> getContentStatsChannel();

    /**
     * Approve takes its own request type but answers with the general ContentResponse, so the same
     * response handling works for the content channels above.
     */
    Operation<ContentApproveRequest, ContentResponse> getContentApproveChannel();

    /**
     * Creating content returns a dedicated ContentCreateResponse rather than the shared
     * ContentResponse.
     */
    Operation<ContentCreateRequest, ContentCreateResponse> getContentCreateChannel();

    /**
     * Internal comments are added and deleted through two separate channels, each with its own
     * response type.
     */
    Operation<IntCommentAddRequest, IntCommentAddResponse> getIntCommentAddChannel();

    Operation<IntCommentDeleteRequest, IntCommentDeleteResponse> getIntCommentDeleteChannel();

    /**
     * Target search and link info are lookups with their own message pairs.
     */
    Operation<TargetSearchRequest, TargetSearchResponse> getTargetSearchChannel();

    Operation<LinkInfoRequest, LinkInfoResponse> getLinkInfoChannel();

    /**
     * Switching account is also a request/response exchange over this API, with its own message
     * pair.
     */
    Operation<SwitchAccountRequest, SwitchAccountResponse> getSwitchAccountChannel();

}
