/*
 * Holds one image tile of a RecyclerView: the image, a checkable frame marking selection, and a
 * close icon. Taps on the tile and on the close icon both land in onClick, which tells them apart
 * by view id.
 */
package com.ixvifen.builder.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ImageLoading;

public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView image;
    Checkable checkable;
    ImageView closeImage;

    private ImageActionListener listener;

    public ImageViewHolder( View itemView, ImageActionListener listener ){
        super( itemView );
        this.listener = listener;
        itemView.setOnClickListener( this );
        image = (ImageView)itemView.findViewById( R.id.img );
        checkable = (Checkable)itemView.findViewById( R.id.frame_img );
        closeImage = (ImageView)itemView.findViewById( R.id.img_close );
        closeImage.setOnClickListener( this );
    }

    public void loadImage( String url ){
        ImageLoading.displayImage( image, url );
    }


    @Override
    public void onClick( View v ){
        if( listener != null ){
            // getAdapterPosition can be RecyclerView.NO_POSITION while adapter changes are
            // pending. A remove reports the whole tile view, not the close icon.
            if( v.getId() == R.id.img_close ){
                listener.onImageRemove( itemView, getAdapterPosition() );
            }
            else{
                listener.onImageClick( v, getAdapterPosition() );
            }
        }
    }
}
