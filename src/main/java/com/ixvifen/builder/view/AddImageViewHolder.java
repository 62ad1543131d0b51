/*
 * Holds the add-image tile of a RecyclerView and forwards a tap anywhere on it to the listener's
 * onAddClick with the tapped view.
 */
package com.ixvifen.builder.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AddImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageActionListener listener;

    public AddImageViewHolder( View itemView, ImageActionListener listener ){
        super( itemView );
        itemView.setOnClickListener( this );
        this.listener = listener;
    }

    @Override
    public void onClick( View v ){
        // With a null listener, taps do nothing.
        if( listener != null ){
            listener.onAddClick(v);
        }
    }

}
