/*
 * Fills caller-supplied ArrayList<MusicData> lists for the music browser, from the Android media
 * store, a local "favorite" table and the PlayList helper. Each Set/Open method clears its target
 * list first, then queries, wraps each row in MusicData and closes the cursor, so a list can be
 * refilled any number of times. Grouping rows carry a State tag instead of song data: 1 for
 * albums, 2 for artists, 3 for playlist menu entries. The resolver is taken once from the Context
 * and shared with the PlayList instance.
 */
package com.rendalia.musicplayer.Data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import java.util.ArrayList;

public class SetList {
	public final ContentResolver resolver;
	public PlayList myPlayList;
	
	/**
	 * Negative ids tag the fixed menu entries that SetPlayList puts ahead of the stored playlists.
	 */
	public static final int MakePlayList = -1;
	public static final int Favorite = -2;
	public static final int R_Favorite = -3;
	public static final int ALL = -4;
	
	public SetList(Context context )
	{
		resolver = context.getContentResolver();	
		myPlayList = new PlayList(resolver);
	}

	/**
	 * Works in two passes. The first reads every album's id and name, ordered by ALBUM_KEY, and
	 * closes that cursor. The second runs one media query per album to get the FilePath of its
	 * lowest-numbered track. Appending " LIMIT 1" to the sort order caps each lookup at one row.
	 * An album with no matching track is still added, with FilePath left at MusicData's default.
	 */
	public void SetAllAlbum(ArrayList<MusicData> mAlbumAll) {
		mAlbumAll.clear();
		Cursor cursor = resolver.query(Albums.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID, AlbumColumns.ALBUM},
				null,
				null,
				AlbumColumns.ALBUM_KEY);
		ArrayList<String> album = new ArrayList<String>();
		ArrayList<Integer> albumid= new ArrayList<Integer>();
		
		if(cursor!=null)
			if(cursor.moveToFirst())
			{
				do 
				{
					album.add(cursor.getString(cursor.getColumnIndexOrThrow(AlbumColumns.ALBUM)));
					albumid.add(cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
				} while (cursor.moveToNext());
				cursor.close();
			}
			else
				cursor.close();
		Cursor cursor2;
		String[] dataNmae = new String[]{AudioColumns.DATA};
		MusicData item;
		for(int i=0;i<album.size();i++)
		{
			item = new MusicData();
			item.State = 1;
			item.album = album.get(i);
			item.albumID = albumid.get(i);
			// first track of the album, used for the album art
			cursor2 = resolver.query(Media.EXTERNAL_CONTENT_URI, dataNmae,
					AudioColumns.ALBUM_ID+"=?",
					new String[]{item.albumID+""}, AudioColumns.TRACK +" LIMIT 1");
			if(cursor2!=null)
				if(cursor2.moveToFirst())
				{	
					item.FilePath = cursor2.getString(cursor2.getColumnIndexOrThrow(AudioColumns.DATA));
					cursor2.close();
				}
				else
					cursor2.close();
			mAlbumAll.add(item);
		}
	}
	

	/**
	 * Fills the list with the full track rows of one album, ordered by track number. The id is
	 * bound as a string selection argument.
	 */
	public void SetAlbum(ArrayList<MusicData> mAlbum,int albumID) {
		mAlbum.clear();
		MusicData item;
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, null,
				AudioColumns.ALBUM_ID+"=?",
				new String[]{albumID+""}, AudioColumns.TRACK);
		if(cursor!=null)
			if(cursor.moveToFirst())
			{
				do 
				{
					item = new MusicData(cursor);
					if(item!=null)
						mAlbum.add(item);
				} while (cursor.moveToNext());
				cursor.close();
			}
			else
				cursor.close();
	}
	
	/**
	 * Works like SetAlbum but selects by artist id with no sort order, so rows come in the
	 * provider's default order.
	 */
	public void SetArtist(ArrayList<MusicData> mArtist,int ArtistID) {
		mArtist.clear();
		MusicData item;
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, null,
				AudioColumns.ARTIST_ID+"=?",
				new String[]{""+ArtistID},null);
		if(cursor!=null)
			if(cursor.moveToFirst())
			{
				do 
				{
					item = new MusicData(cursor);
					if(item!=null)
						mArtist.add(item);
				} while (cursor.moveToNext());
				cursor.close();
			}
			else
				cursor.close();
	}	
	public void SetAllArtist(ArrayList<MusicData> mArtistAll) {
		mArtistAll.clear();
		// The "artist!=''" selection drops artists with an empty name. Each remaining row becomes
		// a State 2 header that holds only the artist's name and id.
		Cursor cursor = resolver.query(Artists.EXTERNAL_CONTENT_URI,
				new String[]{AudioColumns.ARTIST,BaseColumns._ID}
				,"artist!=''",
				null,
				null);
		if(cursor!=null)
			if(cursor.moveToFirst())
			{
				MusicData item;
				do 
				{
					item = new MusicData();
					item.State = 2;
					item.artist =cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
					item.artistID =cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
					mArtistAll.add(item);
				} while (cursor.moveToNext());
				cursor.close();
			}
			else
				cursor.close();
	}

	/**
	 * The list always starts with three fixed entries in this order: new list, all, favorite.
	 * Whatever getAllPlayList returns follows them, and a null result leaves just the three.
	 */
	public void SetPlayList(ArrayList<MusicData> mPlayListAll) {
		mPlayListAll.clear();
		MusicData temp = new MusicData();
		temp.id = MakePlayList;
		temp.State = 3;
		temp.song_title= "make NewList";
		mPlayListAll.add(temp);
		
		temp = new MusicData();
		temp.State = 3;
		temp.id = ALL;
		temp.song_title= "All List";
		mPlayListAll.add(temp);
		
		temp = new MusicData();
		temp.State = 3;
		temp.id = Favorite;
		temp.song_title= "Favorite";
		mPlayListAll.add(temp);
		
		MusicData datas[] = myPlayList.getAllPlayList();
		if(datas!=null)
		{
			for(int i=0;i<datas.length;i++)
				mPlayListAll.add(datas[i]);
		}
	}
	
	/**
	 * The ArtistID argument is handed to getPlayListMenbers as is. A null result leaves the list
	 * empty.
	 */
	public void OpenPlayList(ArrayList<MusicData> mPlayList,int ArtistID) {
		mPlayList.clear();
		MusicData datas[] = myPlayList.getPlayListMenbers(ArtistID);
		if(datas!=null)
		{
			for(int i=0;i<datas.length;i++)
				mPlayList.add(datas[i]);
		}
	}
	
	/**
	 * Reads the first column of every favorite row as a file path, then selects the media rows
	 * whose DATA value matches one of those paths.
	 */
	public void SetFavoriteALL(ArrayList<MusicData> mFavoriteAll,SQLiteDatabase db) {
		mFavoriteAll.clear();
		StringBuilder where = new StringBuilder();
		String[] Path = null;
		String sql = "select * from favorite;";
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(sql, null);
			int rowcount = c.getCount();
			Path = new String[rowcount];
			c.moveToFirst();
			// builds "_data in (?, ?, ...)" with one placeholder per favorite path
			where.append(Media.DATA+" in (");
			// The loop writes a placeholder with a trailing comma for all rows but the last, and
			// the last placeholder is added separately so the list ends without a comma. For 3
			// rows the clause is "_data in (?  ,?  ,? )" and Path holds the 3 paths in cursor
			// order.
			for(int i=0;i<rowcount-1;i++)
			{
				where.append("?  ,");
				Path[i] = c.getString(0);
				c.moveToNext();
			}
			if(rowcount!=0)
			{
				where.append("? ");
				Path[rowcount-1] = c.getString(0);
			}
			where.append(")");
			c.close();
		}
		catch(SQLException e)
		{
			Log.e("test", "SQLException");
			Log.e("test", sql);
		}
		// The paths are passed as selection arguments, so each one is bound to its own
		// placeholder.
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, null,
				where.toString(), Path,null);
		MusicData item;
		if(cursor!=null)
			if(cursor.moveToFirst())
			{
				do 
				{
					item = new MusicData(cursor);
					if(item!=null)
						mFavoriteAll.add(item);
				} while (cursor.moveToNext());
				cursor.close();
			}
			else
				cursor.close();
	}
	
	/**
	 * Only clears the list; nothing is loaded into it.
	 */
	public void SetRecentlyFavoriteALL(
			ArrayList<MusicData> mRecentlyFavoriteAll) {
		mRecentlyFavoriteAll.clear();
	}

	/**
	 * Uses no selection and no sort, so every row of the external audio table is wrapped, in
	 * provider order.
	 */
	public void SetAll(ArrayList<MusicData> mAllMusic) {
		mAllMusic.clear();
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, null,
				null, null,null);
		MusicData item;
		if(cursor!=null)
			if(cursor.moveToFirst())
			{
				do 
				{
					item = new MusicData(cursor);
					if(item!=null)
						mAllMusic.add(item);
				} while (cursor.moveToNext());
				cursor.close();
			}
			else
				cursor.close();
	}
}
