/*
 * Holds one menu row: its action code, its shown title, and a playlist id that is -1 when unused.
 */
package com.rendalia.musicplayer.Menue;

public class MenueConter {
	public static final int OPEN = 0;
	public static final int Deleat = 1;
	public static final int AddPlayList = 2;
	public static final int PlayListName = 3;
	
	public String title;
	public int state;
	public int PlayListId;
	
	public MenueConter(int State,String title,int PlayListId) {
		this.state = State;
		this.title = title;
		this.PlayListId = PlayListId;
	}
}
