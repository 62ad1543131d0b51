/*
 * Small view helpers: converting dp to pixels for the current display, showing or removing a view,
 * filling a link row, making a view open its link in an app that handles ACTION_VIEW, and setting
 * up a search field.
 */
package com.ixvifen.builder.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixvifen.builder.R;

public class LinkUtils {

    /**
     * For example, 8 dp on a display with density 2 gives 16 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setVisible(View view, boolean visible) {
        // GONE is used rather than INVISIBLE, so a hidden view takes no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the link in an item_link view; a tap opens it.
     */
    public static void bind(View linkView, String link, Context context) {
        ((TextView) linkView.findViewById(R.id.tv_link)).setText(link);
        setOpenLinkOnClick(linkView, link, context);
    }

    public static void setOpenLinkOnClick(View view, final String link, final Context context) {
        // With a null link, any click listener the view already has stays in place.
        if (link == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    /**
     * The search field is shown open, not as an icon.
     */
    public static void setupSearchView(SearchView searchView, Activity activity) {
        searchView.setIconifiedByDefault(false);
    }
}
