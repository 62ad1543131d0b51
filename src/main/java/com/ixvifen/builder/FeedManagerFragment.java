/*
 * Lets the user order, add, rename and delete feeds, shown as a horizontal carousel that snaps to
 * the centre. feedNames holds the visible feed ids from the shared FeedManager and is the same
 * list the FeedAdapter renders. Each edit changes that list, notifies the adapter and calls the
 * repository. The item under the centre of the RecyclerView is the selected one: its display name
 * goes into the title bar, and the delete and rename buttons act on it. Deletes and renames go
 * through a NameFilterDialog whose result comes back through onResultWithKey.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.feed.FeedManager;
import com.ixvifen.builder.holder.CountEvent;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.FeedType;
import com.ixvifen.builder.view.CenterSnapLayoutManager;
import com.ixvifen.builder.view.FeedDragHelper;
import com.ixvifen.builder.view.OnItemMovedListener;
import com.ixvifen.builder.view.PendingDismiss;
import com.ixvifen.builder.view.PositionListener;
import com.ixvifen.builder.view.SnappyRecyclerView;
import com.ixvifen.builder.view.SwipeCallback;
import com.ixvifen.builder.view.SwipeDirection;
import com.ixvifen.builder.view.SwipeDismissTouchListener;

import java.util.ArrayList;
import java.util.List;

public class FeedManagerFragment extends BaseFragment implements ResultListener, Callback
{
    FeedManager feedRepository;
    FeedAdapter adapter;
    /**
     * Visible feed ids, loaded in onCreate; this is also the adapter's backing list, so what is in
     * it is what the carousel shows.
     */
    List<String> feedNames;
    SnappyRecyclerView recyclerView;
    CenterSnapLayoutManager layoutManager;

    /**
     * Centred position, taken in onPause, written to the saved state and restored into the title
     * in onResume; NO_POSITION means there is none.
     */
    private int lastPosition = RecyclerView.NO_POSITION;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach; onPause and onResume use it
     * to remove and add this fragment as a listener.
     */
    private SelectionSource callbacks;
    private View renameButton;
    private View addButton;
    private View deleteButton;
    private View emptyView;

    private String getSelectedPageId()
    {
        // Id of the feed to centre the first time the view is built; restoreLastPosition turns it
        // into an index.
        return getArguments().getString("selected_page_id");
    }

    @Override
    public void onDone()
    {
        renameSelected();
    }

    public boolean isEmpty()
    {
        return feedNames.size() < 1;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The cast throws ClassCastException if the activity does not implement SelectionSource.
        callbacks = (SelectionSource) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        feedRepository = com.ixvifen.builder.feed.Section.FeedCacheHolder.getInstance();
        // Copying into a new ArrayList means that edits to feedNames do not change the collection
        // that the repository returned.
        feedNames = new ArrayList<String>(feedRepository.getVisibleFeedIds());

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Leaves the options menu empty while this screen is shown.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_feed_manager, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        callbacks = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The centred position is stored before this fragment stops listening, so onResume can put
        // the matching title back.
        lastPosition = getCurrentPosition();
        callbacks.removeListener(this);

        // The centre is read again here and posted on the event bus as a CountEvent.
        getMainActivity().getEventBus().post(new CountEvent(getCurrentPosition()));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        updateTitle(lastPosition);
        callbacks.addListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // restoreLastPosition reads this key back when the view is rebuilt.
        savedInstanceState.putInt("last_position", lastPosition);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (SnappyRecyclerView) view.findViewById(R.id.recycler_view);

        emptyView = view.findViewById(R.id.tv_no_feeds);
        // Needs both recyclerView and emptyView, so it runs only after both lookups.
        updateEmptyState();

        layoutManager = new CenterSnapLayoutManager(view.getContext());
        layoutManager.setOrientation(0);
        // Each time the layout manager reports a new position, the title follows it.
        layoutManager.setPositionListener(new PositionListener()
        {
            @Override
            public void onPositionChanged(int position)
            {
                updateTitle(position);
            }
        });

        // A saved position takes precedence over the selected_page_id argument. A saved state
        // without the key, or an id that is not found, leaves NO_POSITION, and then no scroll is
        // scheduled.
        final int restoredPosition = restoreLastPosition(savedInstanceState);
        if (restoredPosition != RecyclerView.NO_POSITION)
        {
            runOnUi(new Runnable()
            {
                @Override
                public void run()
                {
                    layoutManager.scrollToPosition(restoredPosition);
                }
            }, false);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter receives feedNames itself, so later edits here reach it without copying.
        adapter = new FeedAdapter(this, feedNames);
        recyclerView.setAdapter(adapter);

		// feeds drag&drop support
		FeedDragHelper previewHelper = new FeedDragHelper(getActivity(), recyclerView);
		previewHelper.setPreviewViewId(R.id.feed_preview);
		previewHelper.setOnItemMovedListener(new OnItemMovedListener()
		{
			@Override
			public void onItemMoved(int from, int to)
			{
				// The title is updated last, from the list as it is after the swap, so it names
				// the feed that now sits at the drop position.
				recyclerView.lockScroll();
				recyclerView.smoothScrollToPosition(to);
				adapter.swapFeeds(from, to);
				adapter.notifyItemChanged(to);
				recyclerView.unlockScroll();
				updateTitle(to);
			}
		});

        recyclerView.addItemDecoration((android.support.v7.widget.RecyclerView.ItemDecoration) previewHelper);
        recyclerView.addOnItemTouchListener((android.support.v7.widget.RecyclerView.OnItemTouchListener) previewHelper);
        recyclerView.setOnScrollListener(previewHelper.getScrollListener());

		// feeds swipe support
		SwipeDismissTouchListener swipeListener = new SwipeDismissTouchListener(recyclerView, new SwipeCallback()
		{
			@Override
			public SwipeDirection getSwipeDirection(int position)
			{
				// Both swipe directions lead to the same delete confirmation.
				return SwipeDirection.BOTH;
			}

			@Override
			public void onDismiss(RecyclerView view, List<PendingDismiss> list)
			{
				// A swipe only opens the confirmation dialog. The deletion itself happens in
				// onResultWithKey, for the feed named in the dialog's payload.
				for (PendingDismiss dismiss : list)
				{
					// Each dismissed position is turned into a feed id here and gets its own
					// dialog; the list is not changed until a dialog is confirmed.
					String name = feedNames.get(dismiss.position);
					confirmDelete(name);
				}
			}
		});

		recyclerView.addOnItemTouchListener(swipeListener);

        renameButton = view.findViewById(R.id.btn_rename);
        addButton = view.findViewById(R.id.btn_add);
        deleteButton = view.findViewById(R.id.btn_delete);

        renameButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                renameSelected();
            }
        });

        addButton.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // The menu is inflated each time it opens, and every item gets a listener that
                // creates a feed of the matching FeedType under a localized default name.
                getActivity().getMenuInflater().inflate(R.menu.feed_create, contextMenu);

                final int size = contextMenu.size();
                for (int i = 0; i < size; i++)
                {
                    MenuItem item = contextMenu.getItem(i);
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
                    {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem)
                        {
							// Stays null for an item id that the switch does not list, and in that
							// case nothing is added.
							String name = null;

							switch (menuItem.getItemId()) {
								case R.id.action_add_feed_incoming:
									name = feedRepository.addFeed(getString(R.string.feed_incoming), FeedType.feedIncoming);
									break;
								case R.id.action_add_feed_direct_messages:
									name = feedRepository.addFeed(getString(R.string.feed_direct_messages), FeedType.feedDirectMessage);
									break;
								case R.id.action_add_feed_outbox:
									name = feedRepository.addFeed(getString(R.string.feed_outbox), FeedType.feedOutbox);
									break;
								case R.id.action_add_feed_send:
									name = feedRepository.addFeed(getString(R.string.feed_sent), FeedType.feedSent);
									break;
								case R.id.action_add_feed_competition:
									name = feedRepository.addFeed(getString(R.string.feed_competition), FeedType.feedCompetition);
									break;
								case R.id.action_add_feed_template:
									name = feedRepository.addFeed(getString(R.string.feed_template), FeedType.template);
									break;
								case R.id.action_add_feed_draft:
									name = feedRepository.addFeed(getString(R.string.feed_draft), FeedType.draft);
									break;
								case R.id.action_add_feed_for_approval:
									name = feedRepository.addFeed(getString(R.string.feed_for_approval), FeedType.forApprovalOutbox);
									break;
								case R.id.action_add_feed_assigned:
									name = feedRepository.addFeed(getString(R.string.feed_assigned), FeedType.assignedOutbox);
									break;
								case R.id.action_add_feed_fb_unpublished:
									name = feedRepository.addFeed(getString(R.string.feed_unpublished), FeedType.feedFbUnpublished);
									break;
							}

                            // A new feed goes at the end. For example, with 3 feeds it becomes
                            // position 3, which is inserted, scrolled to and used for the title,
                            // and the empty view is hidden.
                            if (name != null)
                            {
                                feedNames.add(name);
                                adapter.notifyItemInserted(feedNames.size() - 1);
                                layoutManager.scrollToPosition(feedNames.size() - 1);
                                updateTitle(feedNames.size() - 1);
                                updateEmptyState();
                            }

                            return true;
                        }
                    });
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A plain tap opens the context menu that is registered above.
                view.showContextMenu();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Acts on the centred feed; if no child is under the centre, nothing happens.
                final int position = getCurrentPosition();
                if (position != RecyclerView.NO_POSITION)
                {
                    String name = feedNames.get(position);
                    confirmDelete(name);
                }
            }
        });
    }

    /**
     * Handles results from the delete-confirmation and rename dialogs. A delete removes the feed
     * the dialog was opened for; a rename updates the title at the position centred when the
     * result arrives.
     */
    @Override
    public void onResultWithKey(int requestCode, String text, Object payload)
    {
        // For a delete, the row is looked up from the feed id in the payload, so a scroll after
        // the dialog opened cannot change which feed goes; an unknown id gives -1, which equals
        // NO_POSITION. A rename uses the current centre only for the title.
        final int position = requestCode == DIALOG_DELETE_CODE ? feedNames.indexOf(payload) : getCurrentPosition();

        String name;
        switch (requestCode)
        {
            case DIALOG_DELETE_CODE: {
                if (position != RecyclerView.NO_POSITION)
                {
                    name = feedNames.get(position);
                    adapter.removeFeedAt(position);
                    feedNames.remove(name);
                    feedRepository.removeFeed(name);
                    adapter.notifyItemRemoved(position);
                }

                if (position != RecyclerView.NO_POSITION && !feedNames.isEmpty())
                {
                    // With feeds left, the title is set 500 ms later, so the centre is read again
                    // after the list has laid itself out without the removed row.
                    recyclerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogCategory.gui.log("FeedManagerFragment",
									StringFormatter.format("new position after delete %d", Integer.valueOf(getCurrentPosition())));
							updateTitle(getCurrentPosition());
						}
					}, 500L);
                }
                else
                {
                    // The title is cleared when no feeds are left or the id was not found.
                    updateTitle(RecyclerView.NO_POSITION);
                }

                updateEmptyState();
            } break;

            case DIALOG_RENAME_CODE: {
                name = (String) payload;
                // text is the new display name; the feed id stays the same, so feedNames is not
                // changed.
                feedRepository.renameFeed(name, text);

                // we must notify only one feed name has changed
                adapter.notifyItemChanged(feedNames.indexOf(payload));
                updateTitle(position);
            } break;
        }
    }

    @Override
    public void onResult(int requestCode, Object payload)
    {
        // Redraws the row of the feed whose id is the payload.
        adapter.notifyItemChanged(feedNames.indexOf(payload));
    }

    final int getCurrentPosition()
    {
        // The selected item is whichever child lies under the centre point of the RecyclerView,
        // both horizontally and vertically.
        return recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getHeight() / 2));
    }

    final void renameSelected()
    {
        int position = getCurrentPosition();
        if (position != RecyclerView.NO_POSITION)
        {
            String name = feedNames.get(position);
            showRenameDialog(name);
        }
    }

    final void reloadFeeds()
    {
        // This is where row clicks from the adapter lead; it pops the main activity's story.
        getMainActivity().popStory();
    }

    private int restoreLastPosition(Bundle savedInstanceState)
    {
        // On first creation the selected feed is centred; for example, ids [a, b, c] with b
        // selected give 1. A restored state without the key keeps the current lastPosition.
        if (savedInstanceState == null)
        {
            lastPosition = feedNames.indexOf(getSelectedPageId());
        }
        else if (savedInstanceState.containsKey("last_position"))
        {
            lastPosition = savedInstanceState.getInt("last_position");
        }

        return lastPosition;
    }

    private void confirmDelete(String name)
    {
        // The message shows the display name, while the feed id itself is passed as the last
        // argument.
        NameFilterDialog
                .newInstance(this, DIALOG_DELETE_CODE, getString(R.string.delete_confirm, feedRepository.getFeedName(name)), false,
                        R.string.delete, R.string.cancel, R.string.empty_string, R.string.delete_feed, name)
                .show(getFragmentManager(), null);
    }

    final void updateEmptyState()
    {
        if (feedNames.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The options menu is offered only while at least one feed exists.
            setHasOptionsMenu(true);
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            setHasOptionsMenu(false);
        }
    }

    private void showRenameDialog(String name)
    {
        NameFilterDialog
                .newInstance(this, DIALOG_RENAME_CODE, feedRepository.getFeedName(name), R.string.rename, R.string.cancel, R.string.new_name, R.string.rename_feed, name)
                .show(getFragmentManager(), null);
    }

    private void updateTitle(int position)
    {
        LogCategory.gui.log("FeedManagerFragment", StringFormatter.format("new position %d", Integer.valueOf(position)));
        if (position == RecyclerView.NO_POSITION)
        {
            // NO_POSITION clears the title; other positions outside the list leave the previous
            // title in place.
            getTitleBar().setTitle((CharSequence) null);
        }
        else if (position >= 0 && feedNames.size() > position)
        {
            getTitleBar().setTitle(feedRepository.getFeedName(feedNames.get(position)));
        }
    }

    /**
     * Request codes that onResultWithKey switches on to tell a delete from a rename.
     */
    final static int DIALOG_DELETE_CODE = 0;

    final static int DIALOG_RENAME_CODE = 1;
}
