/*
 * RecyclerView adapter for a row of image tiles built from LinkInfoAdapterItem objects, each
 * loaded from a URL or a local file. A trailing add-image tile is added when networkTypes includes
 * LinkInfoResponse.Types.facebook. It tracks one selected position that toggleSelection flips and
 * binding draws on each tile's checkable frame, and it keeps that selection aligned when items are
 * removed. Taps go to the ImageActionListener given through setListener.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvifen.builder.R;
import com.ixvifen.builder.comm.msg.LinkInfoResponse;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.LinkInfoAdapterItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LinkInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_ADD_IMAGE = 1;
    public static final int ITEM_TYPE_IMAGE = 0;

    private List<LinkInfoAdapterItem> items;
    private Context context;
    private ImageActionListener listener;
    private List<LinkInfoResponse.Types> networkTypes;
    /**
     * -1 means no tile is selected.
     */
    private int selectedPosition = -1;

    public LinkInfoAdapter( List<LinkInfoAdapterItem> items, List<LinkInfoResponse.Types> networkTypes, Context context ){
        this.items = items;
        this.context = context;
        this.networkTypes = networkTypes;
    }

    private boolean hasFacebookType(){
        return networkTypes != null && networkTypes.contains( LinkInfoResponse.Types.facebook );
    }

    @Override
    public int getItemCount(){
        int res = 0;
        if( hasFacebookType() ){
            res++;
        }
        // Example: two items with the facebook type give three positions, the last being the add
        // tile.
        res += items != null ? items.size() : 0;
        return res;
    }

    @Override
    public int getItemViewType( int position ){
        int res = ITEM_TYPE_IMAGE;
        // Only the final position becomes the add tile; every earlier position is an image.
        if( hasFacebookType() && position == getItemCount() - 1 ){
            res = ITEM_TYPE_ADD_IMAGE;
        }
        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ){
        RecyclerView.ViewHolder holder;
        if( viewType == ITEM_TYPE_ADD_IMAGE ){
            View view = LayoutInflater.from( context ).inflate( R.layout.add_image, parent, false );
            // Holders take the listener current when they are created, so setListener must run
            // before the list first lays out its tiles.
            holder = new AddImageViewHolder( view, listener );
        }
        else{
            View view = LayoutInflater.from( context ).inflate( R.layout.closeable_image_simple, parent, false );
            holder = new ImageViewHolder( view, listener );
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ){
        if( holder instanceof ImageViewHolder ){
            ImageViewHolder imgHolder = (ImageViewHolder)holder;
            LinkInfoAdapterItem item = items.get( position );
            // URL images cannot be removed, so their close icon is hidden; local files show it.
            if( item.source == LinkInfoAdapterItem.ImageSource.URL ){
                imgHolder.loadImage( items.get( position ).path );
                imgHolder.closeImage.setVisibility( View.GONE );
            }
            else if( item.source == LinkInfoAdapterItem.ImageSource.LOCAL ){
                
                LogCategory.gui.debug( "Link Info Adpater ", "path: " + item.path );
                
                // A local item with a null path loads nothing and leaves the close icon as the
                // recycled holder had it.
                if( item.path != null ){
                    Uri uri = Uri.fromFile( new File( item.path ) );
                    imgHolder.loadImage( uri != null ? uri.toString() : "" );
                    imgHolder.closeImage.setVisibility( View.VISIBLE );
                }
            }
            // Set on every bind, so toggleSelection's full refresh moves the check mark.
            imgHolder.checkable.setChecked( selectedPosition == position );
        }
    }

    public void addItem( LinkInfoAdapterItem item ){
        if( items == null ){
            items = new ArrayList<>();
        }
        items.add( item );
        // The new item's index is also its adapter position, since image tiles come before the add
        // tile.
        notifyItemInserted( items.size() - 1 );
    }

    public void setListener( ImageActionListener listener ){
        this.listener = listener;
    }

    public void setItems( List<LinkInfoAdapterItem> items ){
        this.items = items;
        notifyDataSetChanged();
    }

    public LinkInfoAdapterItem getSelectedItem(){
        if( selectedPosition >= 0 && selectedPosition < items.size() ){
            return items.get( selectedPosition );
        }
        else return null;
    }

    public void removeItem( int position ){
        if( items != null ){
            items.remove( position );
            // Keeps the selection on the same item: with position 3 selected, removing 1 moves it
            // to 2; removing the selected item clears it.
            if( selectedPosition == position ){
                selectedPosition = -1;
            }
            else if( position < selectedPosition ){
                selectedPosition--;
            }
            notifyItemRemoved( position );
        }
    }

    public void toggleSelection( int position ){
        // Tapping the selected position again clears it; any other position replaces the
        // selection, and a full refresh redraws both the old and the new tile.
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    public LinkInfoAdapterItem getItem( int position ){
        return items.get( position );
    }
}
