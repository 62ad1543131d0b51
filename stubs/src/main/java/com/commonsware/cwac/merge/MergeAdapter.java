// Stand-in for CommonsWare's MergeAdapter (com.commonsware.cwac:merge, not served by Maven Central),
// written for this project with only the members the app calls: the pieces (adapters and single
// views) are shown one after another in one list, and an inactive piece is left out.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MergeAdapter extends BaseAdapter implements SectionIndexer {

    private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();
    private final Set<ListAdapter> inactive = new HashSet<ListAdapter>();

    /** A change in any piece is a change of the merged list. */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /** Adds one view as a row of its own; the row is not clickable. */
    public void addView(View view) {
        addAdapter(new ViewPiece(view));
    }

    public void setActive(ListAdapter adapter, boolean active) {
        if (active) {
            inactive.remove(adapter);
        } else {
            inactive.add(adapter);
        }
        notifyDataSetChanged();
    }

    public void setActive(View view, boolean active) {
        for (ListAdapter piece : pieces) {
            if (piece instanceof ViewPiece && ((ViewPiece) piece).view == view) {
                setActive(piece, active);
            }
        }
    }

    private List<ListAdapter> activePieces() {
        List<ListAdapter> result = new ArrayList<ListAdapter>();
        for (ListAdapter piece : pieces) {
            if (!inactive.contains(piece)) {
                result.add(piece);
            }
        }
        return result;
    }

    /** The active piece holding position; position is made relative to it in local[0]. */
    private ListAdapter pieceAt(int position, int[] local) {
        for (ListAdapter piece : activePieces()) {
            int size = piece.getCount();
            if (position < size) {
                local[0] = position;
                return piece;
            }
            position -= size;
        }
        // A position past the last active row throws here, while the library's MergeAdapter does
        // not throw from these lookups; its getItem, for example, returns null for such a
        // position.
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : activePieces()) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] local = new int[1];
        ListAdapter piece = pieceAt(position, local);
        return piece.getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        int[] local = new int[1];
        ListAdapter piece = pieceAt(position, local);
        return piece.getItemId(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = new int[1];
        ListAdapter piece = pieceAt(position, local);
        return piece.getView(local[0], convertView, parent);
    }

    /** Every piece, active or not, keeps its own range of view types. */
    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getViewTypeCount();
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = new int[1];
        ListAdapter piece = pieceAt(position, local);
        int type = piece.getItemViewType(local[0]);
        if (type < 0) {
            return type;
        }
        for (ListAdapter other : pieces) {
            if (other == piece) {
                break;
            }
            type += other.getViewTypeCount();
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = new int[1];
        ListAdapter piece = pieceAt(position, local);
        return piece.isEnabled(local[0]);
    }

    /** The sections of the pieces that are SectionIndexers, in order. */
    @Override
    public Object[] getSections() {
        List<Object> sections = new ArrayList<Object>();
        for (ListAdapter piece : activePieces()) {
            if (piece instanceof SectionIndexer && ((SectionIndexer) piece).getSections() != null) {
                for (Object section : ((SectionIndexer) piece).getSections()) {
                    sections.add(section);
                }
            }
        }
        return sections.toArray();
    }

    /** Pieces that are no SectionIndexer hold no section; 0 when the section is not found. */
    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        for (ListAdapter piece : activePieces()) {
            if (piece instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) piece).getSections();
                int count = sections == null ? 0 : sections.length;
                if (section < count) {
                    return position + ((SectionIndexer) piece).getPositionForSection(section);
                }
                section -= count;
            }
            position += piece.getCount();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (ListAdapter piece : activePieces()) {
            int size = piece.getCount();
            if (position < size) {
                if (piece instanceof SectionIndexer) {
                    return section + ((SectionIndexer) piece).getSectionForPosition(position);
                }
                return 0;
            }
            if (piece instanceof SectionIndexer && ((SectionIndexer) piece).getSections() != null) {
                section += ((SectionIndexer) piece).getSections().length;
            }
            position -= size;
        }
        return 0;
    }

    /** One view as a one-row piece. The list never recycles it: the same view is shown each time. */
    private static class ViewPiece extends BaseAdapter {

        final View view;

        ViewPiece(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }
    }
}
