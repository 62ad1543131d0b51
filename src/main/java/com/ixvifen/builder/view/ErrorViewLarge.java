/*
 * Decides whether a full-size message covers a list. It watches the adapter through a data set
 * observer and, while monitoring is on and the view is attached, keeps a connectivity receiver
 * registered on its context. updateState turns the error flag, the network state and the adapter's
 * emptiness into the text and visibility.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Adapter;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ConnectivityUtils;

/**
 * Covers an empty list with an error message: shown while the adapter is empty and either an
 * error was set or, when the network is monitored, the device is offline.
 */
public class ErrorViewLarge extends TextView {

    private Adapter adapter;
    private boolean error = false;
    private boolean monitorNetwork = true;
    private final ErrorViewNetworkReceiver networkReceiver = new ErrorViewNetworkReceiver(this);

    /**
     * Re-checks on every adapter change, so the message goes away as soon as rows arrive.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateState();
        }

        @Override
        public void onInvalidated() {
            updateState();
        }
    };

    public ErrorViewLarge(Context context) {
        this(context, null);
    }

    public ErrorViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setAdapter(Adapter adapter) {
        // The old adapter is let go of first, so no earlier list can still change this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        updateState();
    }

    public void setError(boolean error) {
        this.error = error;
        updateState();
    }

    public void setMonitorNetwork(boolean monitorNetwork) {
        this.monitorNetwork = monitorNetwork;
        // Without a window token the view is not attached yet; onAttachedToWindow registers the
        // receiver then.
        if (monitorNetwork && getWindowToken() != null) {
            registerNetworkReceiver();
        } else if (!monitorNetwork) {
            unregisterNetworkReceiver();
        }
        updateState();
    }

    public void updateState() {
        boolean offline = monitorNetwork && !ConnectivityUtils.isConnected(getContext());
        boolean empty = adapter == null || adapter.isEmpty();
        // An explicit error wins over the offline text; when the device is only offline, the
        // no-connection text is shown.
        setText(error ? R.string.error_loading : R.string.error_no_connection);
        // Offline with no error and no rows shows the no-connection message; the same state with
        // rows hides it, since the message only covers an empty list.
        setVisibility((error || offline) && empty ? VISIBLE : GONE);
    }

    /**
     * received tells whether the receiver is registered.
     */
    private void registerNetworkReceiver() {
        // The flag keeps register and unregister from running twice, as unregistering a receiver
        // that is not registered throws.
        if (!networkReceiver.received) {
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            networkReceiver.received = true;
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver.received) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver.received = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (monitorNetwork) {
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps the context from holding the receiver, and with it this
        // view, after the view leaves the window.
        unregisterNetworkReceiver();
        super.onDetachedFromWindow();
    }
}
