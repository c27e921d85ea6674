/*
 * Fills a list from MusicData items, drawing each by its State as a song row, an album tile or
 * text row, an artist row or a playlist row. Every row sends its taps and long presses to the
 * MusicListener, so setMusicListener must run before rows are touched. showAlbum switches albums
 * between an artwork tile, loaded in the background, and a plain text row, and getItemViewType
 * groups rows that share a layout.
 */
package com.rendalia.musicplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalia.musicplayer.Data.AlbumArt;
import com.rendalia.musicplayer.Data.DownloadTask;
import com.rendalia.musicplayer.Data.MusicData;

import java.util.List;

public class ListAdapter extends ArrayAdapter<MusicData> {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * True shows albums as artwork tiles; false shows them as text rows sharing the list layout
	 * with artists and playlists.
	 */
	public boolean showAlbum = true;
	public MusicListener listener;
	public Handler handler;
	public AlbumArt art;
	public ListAdapter(Context context, List<MusicData> objects,Handler handler) {
		super(context, 0, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler=handler;
		
		this.context = context;
	}
	/**
	 * Creates the AlbumArt object along with the listener; every row click calls listener, so this
	 * must run first.
	 */
	public void setMusicListener(Context context,MusicListener listener){
		art= new AlbumArt(context);
		this.listener = listener;
	}
	
@Override
public int getItemViewType(int position) {
	// Maps each State to a layout group: songs are 1, albums 2 with showAlbum or else 0, and
	// artists, playlists and any other State 0; for example an album with showAlbum false shares
	// group 0 with artist rows, which all inflate list_column.
	int type = 0;
	MusicData item=getItem(position);
	// State: 0 = song, 1 = album, 2 = artist, 3 = play list
	switch (item.State) {
		case 0:
			type = 1;
			break;
		case 1:
			if(showAlbum)
				type= 2;
			break;
		default:
			type = 0;
			break;
		}
		return type;
	}
@Override
	public int getViewTypeCount() {
		// Three groups, numbered 0 to 2, as returned by getItemViewType.
		return 3;
	}
@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	final MusicData item=getItem(position);
	
	if (item.State == 0) {
		if (convertView == null)
			convertView =mInflater.inflate(R.layout.song_column, null);
		TextView title = (TextView) convertView.findViewById(R.id.song_list_title);
		TextView num = (TextView) convertView.findViewById(R.id.num);
		LinearLayout colum = (LinearLayout)convertView.findViewById(R.id.column);
		colum.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the song's file path, the item and its list position to the listener.
				listener.set(item.FilePath,item,position);
			}
		});
		colum.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.songLongClick(item);
				return true;
			}
		});
		title.setText(item.song_title);
		// A track number of 3 shows as "3."; zero or negative shows nothing, and the text is
		// cleared each time because views are reused.
		if (item.track_number > 0)
			num.setText(item.track_number + ".");
		else
			num.setText("");
		// The playing song gets a white title and blue number, others grey tones; both branches
		// set colors so a reused row never keeps an old highlight.
		if(item.isPlay){
			title.setTextColor(Color.WHITE);
			num.setTextColor(Color.rgb(0, 162, 232));
		}else{
			title.setTextColor(Color.rgb(132, 132, 132));
			num.setTextColor(Color.rgb(58, 58, 58));
		}
	}else if (item.State == 1) {
		if(showAlbum){
			if (convertView == null)
			 convertView= mInflater.inflate(R.layout.album_column, null);
			convertView= mInflater.inflate(R.layout.album_column, null);
			ImageView picture = (ImageView) convertView.findViewById(R.id.alubleListButton);
			// The empty-case image shows until DownloadTask, started with the album id as a
			// string, sets the loaded artwork on this ImageView.
			picture.setImageResource(R.drawable.emptycase);
			TextView album = (TextView) convertView.findViewById(R.id.albumTItle);
			DownloadTask task=new DownloadTask(picture,context);
			task.execute(item.albumID+"");
			album.setText(item.album);
			picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.OpenAlbum(item.albumID);
					
				}
			});
			picture.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					listener.AlbumLongClick(item);
					return true;
				}
			});
		}else{
			// Text mode: the row shows the album name and opens the album by id on tap, like the
			// artist rows below.
			if (convertView == null)
				convertView= mInflater.inflate(R.layout.list_column, null);
				TextView title = (TextView) convertView.findViewById(R.id.list_title);
				title.setText(item.album);
				title.setTextColor(Color.rgb(203, 203, 203));
				LinearLayout colum = (LinearLayout)convertView.findViewById(R.id.column);
				colum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						listener.OpenAlbum(item.albumID);
					}
				});
				colum.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						listener.AlbumLongClick(item);
						return true;
					}
				});
				
		}
	}else if (item.State == 2) {
			if (convertView == null)
				convertView= mInflater.inflate(R.layout.list_column, null);
				TextView title = (TextView) convertView.findViewById(R.id.list_title);
				title.setText(item.artist);
				title.setTextColor(Color.rgb(203, 203, 203));
				LinearLayout colum = (LinearLayout)convertView.findViewById(R.id.column);
				colum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						listener.OpenArtist(item.artistID);
					
						
					}
					
				});
				colum.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						listener.ArtistLongClick(item);
						return true;
					}
				});
				
		}else if (item.State == 3) {
				if (convertView == null)
					convertView= mInflater.inflate(R.layout.list_column, null);
					TextView title = (TextView) convertView.findViewById(R.id.list_title);
					title.setText(item.song_title);
					// Playlists with a negative id are drawn in grey, others in the light grey
					// used by the other text rows.
					if(item.id<0)
						title.setTextColor(Color.GRAY);
					else
						title.setTextColor(Color.rgb(203, 203, 203));
					LinearLayout colum = (LinearLayout)convertView.findViewById(R.id.column);
					colum.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							listener.OpenPlayList(item.id);
						}
						
					});
					colum.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							listener.ListLongClick(item);
							return true;
						}
					});
				
		}
	
		return convertView;
	}	}
