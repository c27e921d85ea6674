/*
 * Callbacks for the four menu row actions, invoked by MenueListAdpter.
 */
package com.rendalia.musicplayer.Menue;

public interface MenueListener {
	public void OnDelete();
	public void onAddPlayList();
	public void onPlayListName(int PlayListId);
	public void onOpen();
}
