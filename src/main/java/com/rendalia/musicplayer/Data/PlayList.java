/*
 * Reads and edits MediaStore audio playlists through a ContentResolver. Playlists come back as
 * MusicData with State 3, the playlist ID in id and the name in song_title. Members come back in
 * play order with inPlayList set to their playlist's ID. addMusicToPlaylist appends by asking
 * getUserListMaxPlayOrder for the current highest play order and adding one. All three delete
 * methods go through removeItems, which deletes with a single IN clause.
 */
package com.rendalia.musicplayer.Data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class PlayList {
	public final ContentResolver resolver;
	public PlayList(ContentResolver resolver){this.resolver = resolver;}
	
	
	public MusicData[] getAllPlayList(){
		// Stays null, not an empty array, when the query returns no cursor or no rows.
		MusicData[] datas = null;
		Log.d("test","getAllPlayList");
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null);
		if(cursor != null){
			if (cursor.moveToFirst()) {
				// The array is sized from getCount and filled one row per loop pass, so i never
				// passes its length.
				datas = new MusicData[cursor.getCount()];
				int i = 0;
				do{
					datas[i] = new MusicData();
					datas[i].State = 3;
					datas[i].id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
					datas[i].song_title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));
					i++;
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return datas;
	}
	
	public MusicData[] getPlayListMenbers(int id){
	    final Uri mUri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
	    final Cursor cursor = resolver.query(mUri, null, null, null,MediaStore.Audio.Playlists.Members.PLAY_ORDER);
	    
	    final int count = cursor.getCount();
	    final MusicData[] datas = new MusicData[count];
	    // With zero members the loop never runs and an empty array is returned.
	    cursor.moveToFirst();
	    for(int i = 0; i < count; i++){
	    	// Each entry is built from the cursor's current row, and the cursor is advanced after
	    	// it.
	    	datas[i] = new MusicData(cursor);
	    	datas[i].inPlayList = id;
	    	cursor.moveToNext();
	    }
	    
	    cursor.close();
	    return datas;
	}
	
	//プレイリスト関係
	
	//プレイリスト(たんなるリスト)を追加します
	public int addPlaylist(String name) {
	    // Remains -1 when the insert returns no URI or its ID cannot be read.
	    int ret = -1;
	    final Uri playlist_uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
	    final ContentValues contentvalues = new ContentValues();
	    contentvalues.put(MediaStore.Audio.Playlists.NAME, name);
	    final Uri result_uri = resolver.insert(playlist_uri, contentvalues);
	    if (result_uri == null) {
	        Log.d("test", "fail add playlist : " + name + ", is null");
	    } else {
	        // parseId reads the URI's last path segment as a number, narrowed here to int.
	        ret = (int) ContentUris.parseId(result_uri);
	        if (ret == -1) {
	            Log.d("test", "fail add playlist : " + name + ", " + result_uri.toString());
	        } else {
	            Log.d("test", "add playlist : " + name + "," + ret);
	        }
	    }
	    return ret;
	}

	//プレイリストの名前変えたりします
	public void updatePlaylist(int id, String name) {
	    final ContentValues contentvalues = new ContentValues(1);
	    //一応ここに新しく名前を設定
	    contentvalues.put(MediaStore.Audio.Playlists.NAME, name);
	    final String[] selectionArgs = { Integer.toString(id) };
	    // update returns how many rows changed; only exactly one is logged as success.
	    final int result = resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentvalues,
	            "_id = ?", selectionArgs);
	    if (result != 1) {
	        Log.d("test", "fail update playlist : " + name + ", " + result);
	    } else {
	        Log.d("test", "update playlist : " + name + ", " + result);
	    }
	}

	//最大値を教えてくれます
	public int getUserListMaxPlayOrder(int playlist_id) {
	    int ret = -1;
	    final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist_id);
	    // The projection is an SQL aggregate, so the cursor holds a single row with one column.
	    final String[] projection = { " max("
	            + MediaStore.Audio.Playlists.Members.PLAY_ORDER + ")" };
	    final String selection = "playlist_id = " + playlist_id;
	    final Cursor cursor = resolver.query(uri, projection, selection, null, null);
	    if (cursor != null) {
	        cursor.moveToFirst();
	        ret =  cursor.getInt(0);
	        cursor.close();
	    }

	    // -1 is returned when the query gives no cursor.
	    return ret;
	}

	//audio_idをplaylist_idに追加します
	public void addMusicToPlaylist(int playlist_id, int audio_id) {
	    final ContentValues contentvalues = new ContentValues();
	    // If the highest play order is 4, the new member is stored with play order 5, placing it
	    // last.
	    contentvalues.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
	            getUserListMaxPlayOrder(playlist_id) + 1);
	    final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist_id);
	    // AUDIO_ID links the member row to the song in the audio table.
	    contentvalues.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audio_id);
	    final Uri result_uri = resolver.insert(uri, contentvalues);
	    if (result_uri == null) {
	        Log.d("test", "fail add music : " + playlist_id + ", " + audio_id + ", is null");
	    } else {
	        final int id = (int) ContentUris.parseId(result_uri);
	        if (id == -1)
	            Log.d("test", "fail add music : " + playlist_id + ", " + audio_id + ", "
	                    + result_uri.toString());
	        else
	            Log.d("test", "add music : " + playlist_id + ", " + audio_id + ", "
	                    + result_uri.toString());
	    }
	}

	//プレイリストから特定のデータを削除します
	public void removeMusicFromPlaylists(int playlist_id, int[] audio_ids) {
	    final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist_id);
	    // Matching on audio_id removes every entry of each listed song from this playlist.
	    removeItems(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID, audio_ids);
	}

	//プレイリストを削除します
	public void removePlaylist(int playlist_id) {
	    final int[] playlist_ids = { playlist_id };
	    removeItems(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID, playlist_ids);
	}

	public void removePlaylists(int[] playlist_ids) {
	    removeItems(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID, playlist_ids);
	}

	//上記のメソッドが呼び出す共通の削除処理
	protected void removeItems(Uri uri, String column, int[] ids) {
	    // A null uri or ids array deletes nothing.
	    if (uri != null && ids != null) {
	        // For ids {3, 7, 9} and column _id this builds "_id IN(3, 7, 9)": a playlist's _id, or
	        // a member's audio_id, since a member row's own _id is not the song's.
	        String where = column + " IN(";
	        for (int i = 0; i < ids.length; i++) {
	            where += ids[i];
	            if (i < ids.length - 1)
	                where += ", ";
	        }
	        where += ")";
	        // The IDs are written into the where string as integers, so no selection arguments are
	        // passed.
	        resolver.delete(uri, where, null);
	    }
	}

}
