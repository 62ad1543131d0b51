package com.ixvifen.builder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

/**
 * A list that asks for more rows when the end of its rows comes into view: the refresh listener is
 * called once for each list length reached, while refreshing is enabled and no refresh is running.
 * While refreshing, the loading view is shown as the list footer.
 */
public class EndlessListView extends ObservableListView implements AbsListView.OnScrollListener {

    private View loadingView;
    private boolean refreshing = false;
    private boolean refreshEnabled = true;
    private boolean blockLayoutChildren = false;
    private CompletionCallback refreshListener;
    /**
     * Row count at the last refresh request, so a list that did not grow asks only once.
     */
    private int requestedAtCount = -1;

    public EndlessListView(Context context) {
        this(context, null);
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setLoadingView(int layoutRes) {
        if (loadingView != null) {
            removeFooterView(loadingView);
        }
        loadingView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        if (refreshing) {
            addFooterView(loadingView, null, false);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (loadingView != null) {
            if (refreshing) {
                addFooterView(loadingView, null, false);
            } else {
                removeFooterView(loadingView);
            }
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setOnRefreshListener(CompletionCallback listener) {
        this.refreshListener = listener;
    }

    /**
     * While blocked the list does not lay out its rows again, so it keeps still while its adapter
     * is reloaded.
     */
    public void setBlockLayoutChildren(boolean block) {
        this.blockLayoutChildren = block;
    }

    @Override
    protected void layoutChildren() {
        if (!blockLayoutChildren) {
            super.layoutChildren();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (refreshEnabled && !refreshing && refreshListener != null && totalItemCount > getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != requestedAtCount) {
            requestedAtCount = totalItemCount;
            refreshListener.onComplete();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
