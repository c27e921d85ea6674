/*
 * Callbacks ListAdapter fires on row taps and long presses, passing album, artist or playlist ids,
 * or a song's path and position.
 */
package com.rendalia.musicplayer;

import com.rendalia.musicplayer.Data.MusicData;

public interface MusicListener {
	public void OpenAlbum(int albumID);
	public void songLongClick(MusicData item);
	public void ArtistLongClick(MusicData item);
	public void AlbumLongClick(MusicData item);
	public void OpenArtist(int artistID);
	public void ListLongClick(MusicData item);
	public void OpenPlayList(int id);
	public void set(String realpath,MusicData item,int position);
}
