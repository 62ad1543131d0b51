package com.ixvifen.builder.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.bulk.Filter;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterScreensResourcesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void feedFilterLayoutHasEveryRowTheScreenBinds() {
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_feed_filters, null);
        int[] rows = {R.id.item_saved_filters, R.id.item_managed_page, R.id.item_competition_page, R.id.item_page_tags,
                R.id.item_created_by, R.id.item_label, R.id.item_sorted_by, R.id.item_status, R.id.item_outbox_status,
                R.id.item_publisher_type, R.id.item_assignment_users, R.id.item_assignment_roles,
                R.id.item_mentioned_user_in_int_chat, R.id.item_attachments, R.id.item_outbox_attachments,
                R.id.item_published_by, R.id.item_range, R.id.item_outbox_content_type};
        for (int id : rows) {
            View row = root.findViewById(id);
            assertNotNull(row.findViewById(R.id.text));
            assertNotNull(row.findViewById(R.id.count));
        }
        assertNotNull(root.findViewById(R.id.date_picker).findViewById(R.id.value));
        assertNotNull(root.findViewById(R.id.switch_is_deleted));
        assertNotNull(root.findViewById(R.id.filter_gplus_button));
    }

    @Test
    public void menusHoldTheirActions() {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.getMenuInflater().inflate(R.menu.saved_filters, menu);
        assertNotNull(menu.findItem(R.id.action_edit_filter));
        assertNotNull(menu.findItem(R.id.action_done));
    }

    @Test
    public void rowAndScreenLayoutsInflate() {
        int[] layouts = {R.layout.choose_date_footer, R.layout.fragment_choose_date, R.layout.fragment_labels,
                R.layout.fragment_labels_header, R.layout.fragment_pages_detail, R.layout.fragment_saved_filters,
                R.layout.fragment_select_item, R.layout.listitem_assign_header, R.layout.listitem_assign_user,
                R.layout.listitem_checkable_multi, R.layout.listitem_checkable_single, R.layout.listitem_page,
                R.layout.listitem_page_detail, R.layout.listitem_checkable_with_divider};
        for (int layout : layouts) {
            assertNotNull(LayoutInflater.from(activity).inflate(layout, null));
        }
    }

    @Test
    public void dateRangeKeepsMissingBoundsNull() {
        Filter.DateRange range = new Filter.DateRange(null, new DateTime(2020, 1, 2, 0, 0));
        assertNull(range.gte);
        assertNotNull(range.lte);
    }
}
