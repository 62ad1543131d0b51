/*
 * Floating debug overlay that shows the DebugLogger history as colored text, along with the
 * current feed status. It registers with the app's DebugLogger in onResume and unregisters in
 * onPause, so only a resumed overlay gets updates. Tapping the overlay moves it to the next
 * corner, and the close button only posts a bus event.
 */
package com.ixvifen.builder.log.debug;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvifen.builder.BaseFragment;
import com.ixvifen.builder.R;
import com.ixvifen.builder.holder.VisibleHolder;
import com.ixvifen.builder.log.LogCategory;

import java.util.List;

public class DebugOverlayFragment extends BaseFragment {

    TextView consoleText;
    TextView feedInfoText;
    private TextView auxText;

    /**
     * These are the overlay's corners, picked by gravityIndex and visited in the order
     * bottom-right, bottom-left, top-left, top-right.
     */
    static private final int gravitiesPrimary[] = {
            Gravity.RIGHT | Gravity.BOTTOM,
            Gravity.LEFT | Gravity.BOTTOM,
            Gravity.LEFT | Gravity.TOP,
            Gravity.RIGHT | Gravity.TOP,
    };

    /**
     * Entry i is the corner diagonally opposite gravitiesPrimary[i], and it places the close
     * button within its parent. Both arrays need the same length, because gravityIndex is bounded
     * by the primary array.
     */
    static private final int gravitiesSecondary[] = {
            Gravity.LEFT | Gravity.TOP,
            Gravity.RIGHT | Gravity.TOP,
            Gravity.RIGHT | Gravity.BOTTOM,
            Gravity.LEFT | Gravity.BOTTOM,
    };

    /**
     * Because this is static, every instance shares the chosen corner and it survives recreation
     * of the fragment; onResume reapplies it.
     */
    static private int gravityIndex = 0;
    private ViewGroup rootView;
    private View closeButton;
    private LogCategory logCategory = LogCategory.gui;
    private LogListener logListener = new LogListener() {
        @Override
        public void showLog(final List<LogLine> loglines) {
            // The text is rebuilt from the full history on every call, on the calling thread; only
            // the final setText is handed to the UI thread.
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            for (LogLine line : loglines) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                // Each line gets a color span over just its own text: for lines "ab" then "c", the
                // spans are 0-2 and 3-4, and the newline at 2 stays uncolored.
                int from = builder.length();
                int to = from + line.text.length();
                builder.append(line.text);
                builder.setSpan(new ForegroundColorSpan(line.color), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    consoleText.setText(builder);
                }
            });
        }

        @Override
        public void showFeedInfo(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feedInfoText.setText(message);
                }
            });

        }
    };

    final void cycleGravity() {
        gravityIndex++;
        gravityIndex %= gravitiesPrimary.length;
        applyGravity();
    }

    private void applyGravity() {
        if(rootView!=null) {
            // The casts require FrameLayout parents for both views; the null checks cover calls
            // made before onCreateView has run.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.gravity = gravitiesPrimary[gravityIndex];
            rootView.setLayoutParams(params);
        }
        if(closeButton!=null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
            params.gravity = gravitiesSecondary[gravityIndex];
            closeButton.setLayoutParams(params);
        }
    }

    public static DebugOverlayFragment newInstance() {
        DebugOverlayFragment fragment = new DebugOverlayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DebugOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_debugoverlay, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleGravity();
            }
        });
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts VisibleHolder(false); acting on it is left to whatever receives it
                // from the bus.
                bus.post(new VisibleHolder(false));
            }
        });
        consoleText = (TextView) rootView.findViewById(R.id.text_console);
        feedInfoText = (TextView) rootView.findViewById(R.id.text_feedinfo);
        auxText = (TextView) rootView.findViewById(R.id.text_aux);
        return rootView;
    }

    @Override
    public void onPause() {
        DebugLogger log = getApp().getDebugLogger();
        log.removeListener(logListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // addListener replays the stored history and feed info at once, so the overlay fills in as
        // soon as it resumes.
        getApp().getDebugLogger().addListener(logListener);
        applyGravity();
    }
}
