/*
 * Builds the one SwipeMenuCreator the app's swipe lists share. Each call adds a fresh delete
 * button, colored, sized and titled from the app's resources, so a listener can treat index 0 as
 * delete.
 */
package com.ixvifen.builder.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.ixvifen.builder.R;

/**
 * The menu every swipe list of the app uses: a single delete button at index 0.
 */
public class SwipeMenuCreatorFactory {

    public static SwipeMenuCreator create(final Context context) {
        return new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(context.getResources().getColor(R.color.swipe_menu_delete)));
                // The width is in pixels, converted from a dimension resource; SwipeMenuLayout
                // adds these widths up into the menu width.
                deleteItem.setWidth(context.getResources().getDimensionPixelSize(R.dimen.swipe_menu_item_width));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
    }
}
