/*
 * Adapter that turns MenueConter rows into clickable list_column views and routes each click to a
 * MenueListener method chosen by the row's state. Each getView call inflates a new row, sets its
 * title, and attaches a click listener to its column layout that captures that row's item. A state
 * outside the four constants does nothing when clicked.
 */
package com.rendalia.musicplayer.Menue;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalia.musicplayer.R;

import java.util.List;

public class MenueListAdpter extends ArrayAdapter<MenueConter>{
    private LayoutInflater mInflater;
    public Handler handler;
    public MenueListener listener;
    public MenueListAdpter(Context context,List<MenueConter> objects,Handler handler,MenueListener listener) {
    	super(context,0, objects);
    	
    	// contextからLayoutInflaterを取得
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.listener = listener;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// item is final so the click listener below reads the row it was built for.
    	final MenueConter item = getItem(position);
        // レイアウトファイル list_column.xml を展開する
        View view = mInflater.inflate(R.layout.list_column, null);
        
        TextView title = (TextView) view.findViewById(R.id.list_title);
        title.setText(item.title);
        
        LinearLayout colum = (LinearLayout) view.findViewById(R.id.column);
        colum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (item.state) {
				case MenueConter.OPEN:
					listener.onOpen();
					break;

				case MenueConter.Deleat:
					listener.OnDelete();
					break;
					
				case MenueConter.AddPlayList:
					listener.onAddPlayList();
					break;
					
				case MenueConter.PlayListName:
					// Only this callback receives the row's PlayListId.
					listener.onPlayListName(item.PlayListId);
					break;
				}
			}
		});
        return view;
    }
}
