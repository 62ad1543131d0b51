/*
 * Lists NavigationItem entries, each as a row with text and an icon resource taken from the item.
 * It starts empty, with items added through ArrayAdapter's methods, and recycles rows with the
 * inflater cached by BaseArrayAdapter.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.NavigationItem;

public class NavigationAdapter extends BaseArrayAdapter<NavigationItem> {
    public NavigationAdapter( Context context ){
        // Resource id 0 is passed because getView inflates its own row layout instead of
        // ArrayAdapter's default.
        super( context, 0 );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ){
        if( convertView == null ){
            LayoutInflater inflator = getInflater();
            convertView = inflator.inflate( R.layout.listitem_navigationcommand, parent, false );
        }

        NavigationItem item = getItem( position );
        TextView text = (TextView)convertView.findViewById( R.id.text );
        ImageView icon = (ImageView)convertView.findViewById( R.id.icon );
        text.setText( item.getText() );
        icon.setImageResource( item.getIcon() );

        return convertView;
    }
}
