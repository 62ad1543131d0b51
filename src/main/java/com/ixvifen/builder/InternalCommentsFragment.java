/*
 * Shows one wall item with its internal comments and lets the user add comments from the options
 * menu or delete them by swiping. The list is a merge adapter of three parts in a fixed order: a
 * container holding the wall item's view, a text header, then an adapter over the comments field,
 * so comment rows start at position 2. Data comes from the feed cache, keyed by the feed and wall
 * item ids read from the arguments in onCreate. A bus subscriber registered in onCreate and
 * removed in onDestroy reloads that data when the feed changes. Adds and deletes change the local
 * list at once and send their request separately.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvifen.builder.comm.CommentDeleteHandler;
import com.ixvifen.builder.comm.IntCommentAddCallback;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.IntCommentAddRequest;
import com.ixvifen.builder.comm.msg.IntCommentAddResponse;
import com.ixvifen.builder.comm.msg.IntCommentDeleteRequest;
import com.ixvifen.builder.comm.msg.IntCommentDeleteResponse;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.feed.Section.FeedCacheHolder;
import com.ixvifen.builder.model.InternalComment;
import com.ixvifen.builder.model.WallItem;
import com.ixvifen.builder.common.KeyboardHelper;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.view.InternalCommentAdapter;
import com.ixvifen.builder.view.WallItemViewFactory;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenu;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuCreatorFactory;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuItemClickListener;
import com.ixvifen.builder.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class InternalCommentsFragment extends BaseFragment {

    WallItem wallItem;
    String wallItemId;
    String feedId;
    SwipeMenuListView listView;
    com.commonsware.cwac.merge.MergeAdapter commentAdapter;
    List<InternalComment> comments = new ArrayList<>();
    /**
     * List positions the swipe menu is disabled for: 0 is the header container and 1 is the text
     * header, both added before the comments adapter in onViewCreated.
     */
    int[] disabledPositions = new int[] { 0, 1 };
    /**
     * Holds a back-reference to this fragment; it is registered on the bus in onCreate and
     * unregistered in onDestroy.
     */
    private CommentUpdateSubscriber commentBusSubscriber = new CommentUpdateSubscriber(this);
    private EditText commentInput;
    private ViewGroup headerContainer;

    /**
     * Stores both ids under the keys that onCreate reads, and onCreate throws if either is
     * missing, so both must be non-null.
     */
    public static InternalCommentsFragment newInstance(String feedId, String wallItemId) {
        InternalCommentsFragment f = new InternalCommentsFragment();

        Bundle args = new Bundle();
        args.putString("wallitem_id", wallItemId);
        args.putString("feed_id", feedId);
        f.setArguments(args);

        return f;
    }


    /**
     * Reads the wall item from the cache on the calling thread, then does all view work on the UI
     * thread. If the item is gone from the cache the fragment navigates back. Otherwise it
     * refreshes the header, the comment list and then the adapter, in that order, so
     * notifyDataSetChanged sees the refilled list.
     */
    final void refreshWallItem() {
        wallItem = FeedCacheHolder.getInstance().getWallItem(feedId, wallItemId);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (wallItem == null) {
                    getMainActivity().goBack();
                } else {
                    rebuildHeader();
                    loadComments();
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Swaps only the content of the header container. The container itself stays at merge position
     * 0, so the disabled positions and the comment row offset stay correct.
     */
    final void rebuildHeader() {
        headerContainer.removeAllViews();
        WallItemViewFactory wallItemFactory = new WallItemViewFactory(presenter, feedId, null);
        View wallItemView = wallItemFactory.createView(wallItem, null, null, FeedCacheHolder.getInstance().getFeedType(feedId), false);
        headerContainer.addView(wallItemView);
    }

    /**
     * Error and timeout reload the wall item from the cache, which refills the comment list and
     * brings back a row removed locally before the request. A successful response changes nothing,
     * since the row is already gone. The generic callbacks cast their arguments and forward them
     * to the typed ones.
     */
    CommentDeleteHandler deleteCallback = new CommentDeleteHandler() {

        public void onDeleteError(RequestId requestId, IntCommentDeleteRequest request) {
            refreshWallItem();
        }

        public void onDeleteResponse(RequestId requestId, IntCommentDeleteRequest request,
                IntCommentDeleteResponse response) {

        }

        public void onDeleteTimeout(RequestId requestId, IntCommentDeleteRequest request) {
            refreshWallItem();
        }

        @Override
        public void onError(RequestId requestId, Request request) {
            onDeleteError(requestId, (IntCommentDeleteRequest) request);
        }

        @Override
        public void onResponse(RequestId requestId, Request request, Response response) {
            onDeleteResponse(requestId, (IntCommentDeleteRequest) request, (IntCommentDeleteResponse) response);
        }

        @Override
        public void onTimeout(RequestId requestId, Request request) {
            onDeleteTimeout(requestId, (IntCommentDeleteRequest) request);
        }
    };

    /**
     * Sends a delete for a single comment id on this wall item, and the outcome goes to
     * deleteCallback.
     */
    final void deleteComment(String id) {
        RequestSender sender = new RequestSender(presenter);
        IntCommentDeleteRequest request = new IntCommentDeleteRequest(wallItemId, new String[] { id });

        sender.submit(getApi().getIntCommentDeleteChannel(), request, deleteCallback);
    }

    /**
     * Sends the add request, then appends a local comment carrying only the text and the current
     * time so it shows at once. The add callbacks do nothing, so this local entry stays as is
     * until the list is next reloaded from the cache.
     */
    private void addComment(String text) {
        RequestSender sender = new RequestSender(getMainActivity());
        IntCommentAddRequest request = new IntCommentAddRequest(new String[] { wallItemId }, false, text);

        sender.submit(getApi().getIntCommentAddChannel(), request, addCallback);
        InternalComment newComment = new InternalComment();
        newComment.message = text;
        newComment.createdTime = org.joda.time.DateTime.now();
        comments.add(newComment);

        commentAdapter.notifyDataSetChanged();
    }

    private IntCommentAddCallback addCallback = new IntCommentAddCallback() {

        public void onAddResponse(RequestId requestId, IntCommentAddRequest request, IntCommentAddResponse response) {

        }

        public void onAddError(RequestId requestId, IntCommentAddRequest request) {
        }

        public void onAddTimeout(RequestId requestId, IntCommentAddRequest request) {

        }

        @Override
        public void onError(RequestId requestId, Request request) {
            onAddError(requestId, (IntCommentAddRequest) request);
        }

        @Override
        public void onResponse(RequestId requestId, Request request, Response response) {
            onAddResponse(requestId, (IntCommentAddRequest) request, (IntCommentAddResponse) response);
        }

        @Override
        public void onTimeout(RequestId requestId, Request request) {
            onAddTimeout(requestId, (IntCommentAddRequest) request);
        }
    };

    /**
     * Clears and refills the comments field in place rather than assigning a new list, because
     * that same list object was handed to the comment row adapter in onViewCreated. It looks the
     * item up by its id alone through findWallItem, not through the feed id.
     */
    final void loadComments() {

        WallItem wallItem = FeedCacheHolder.getInstance().findWallItem(wallItemId);
        comments.clear();
        for (InternalComment comment : wallItem.getEbuilderData().internalComments) {
            comments.add(comment);
        }
    }

    public InternalCommentsFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields null, which the checks below turn into an
            // IllegalArgumentException, so a fragment not built by newInstance fails at creation.
            wallItemId = args.getString("wallitem_id", null);
            feedId = args.getString("feed_id", null);
        }
        if (wallItemId == null) {
            throw new IllegalArgumentException(StringFormatter.format("Argument %s must be defined", "wallitem_id"));
        }
        if (feedId == null) {
            throw new IllegalArgumentException(StringFormatter.format("Argument %s must be defined", "feed_id"));
        }

        setHasOptionsMenu(true);
        // The subscriber receives feed updates until onDestroy.
        bus.register(commentBusSubscriber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the item is not cached, the fragment goes back and none of the views, adapters or
        // listeners are set up.
        wallItem = FeedCacheHolder.getInstance().getWallItem(feedId, wallItemId);
        if (wallItem == null) {
            getMainActivity().goBack();
        } else {
            listView = (SwipeMenuListView) view.findViewById(R.id.listView);

            commentInput = (EditText) view.findViewById(R.id.et_new_int_comment);
            commentInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
            // On each touch the list scrolls to its last row after 200 ms. Returning false lets
            // the EditText still handle the touch and take focus.
            commentInput.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listView.setSelection(commentAdapter.getCount() - 1);
                        }
                    }, 200);
                    return false;
                }
            });

            // The build order fixes the merged positions: the header container is at 0, the text
            // header at 1, and comment rows run from 2 onward.
            headerContainer = new LinearLayout(getActivity());
            commentAdapter = new com.commonsware.cwac.merge.MergeAdapter();
            WallItemViewFactory wallItemFactory = new WallItemViewFactory(presenter, feedId, null);
            View wallItemView = wallItemFactory.createView(wallItem, null, null, FeedCacheHolder.getInstance().getFeedType(feedId), false);
            headerContainer.addView(wallItemView);
            commentAdapter.addView(headerContainer);

            TextView header = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.text_header, null);
            header.setText(R.string.internal_comments);
            commentAdapter.addView(header);
            loadComments();
            InternalCommentAdapter adapter = new InternalCommentAdapter(getActivity(), R.layout.listitem_int_comment,
                    comments);
            commentAdapter.addAdapter(adapter);

            listView.setDisabledPositions(disabledPositions);
            listView.setAdapter(commentAdapter);

            listView.setMenuCreator(SwipeMenuCreatorFactory.create(getActivity()));
            // set OnMenuItemClickListener
            listView.setOnMenuItemClickListener(new SwipeMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    switch (index) {
                    case 0: // delete
                        // Index 0 is the only menu button handled. The removal runs after 200 ms,
                        // and position minus 2 maps the list row to its comments index, so row 2
                        // is comments[0]. The entry is removed and the adapter notified before the
                        // delete is sent, so the row disappears without waiting for the server.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                InternalComment entry = comments.get(position - 2);
                                comments.remove(entry);
                                commentAdapter.notifyDataSetChanged();
                                deleteComment(entry.id);
                            }
                        }, 200);
                        break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu so that only this fragment's actions show.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.internal_comments, menu);
        setTitleResource(R.string.internal_comments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_internal_comments, null);
    }

    @Override
    public void onDestroy() {
        // Any exception from unregister is swallowed so that super.onDestroy always runs.
        try {
            bus.unregister(commentBusSubscriber);
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_send:
            String text = commentInput.getText().toString();
            // Empty input is ignored. Otherwise the comment is added, the field cleared, the
            // keyboard hidden and focus dropped, and the call still falls through to the
            // superclass.
            if (!text.isEmpty()) {
                addComment(text.toString());
                commentInput.setText("");
                KeyboardHelper.hideKeyboard(getActivity());
                commentInput.clearFocus();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
