/*
 * Holds one list row as public fields and carries it between components as a Parcelable, for
 * example through the player's binder. Song rows come from a MediaStore cursor; other rows are
 * filled field by field after the empty constructor. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must always change together.
 */
package com.rendalia.musicplayer.Data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import java.util.Date;

/**
 * One row of a list: a song, an album, an artist or a playlist, told apart by State.
 */
public class MusicData implements Parcelable {
	// State: 0 = song, 1 = album, 2 = artist, 3 = play list
	public int State = 0;
	public int id;
	public String song_title;
	public String artist;
	public String album;
	public String FilePath;
	public String Genre;
	public int track_number;
	public int disc_num;
	public int albumID;
	public int artistID;
	public boolean star;
	public Date starDay;
	public String Text;
	public String texter;
	public boolean isPlay;
	public int inPlayList = -1;

	public MusicData() {
	}

	/**
	 * A song from a MediaStore audio row. In a playlist member row the song's id is audio_id, and
	 * TRACK holds disc*1000+track.
	 */
	public MusicData(Cursor c) {
		// getColumnIndex gives -1 when the column is absent, so ordinary audio rows fall back to
		// _ID, while the OrThrow lookups fail at once on any other missing column.
		int audio = c.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
		id = c.getInt(audio >= 0 ? audio : c.getColumnIndexOrThrow(BaseColumns._ID));
		song_title = c.getString(c.getColumnIndexOrThrow(AudioColumns.TITLE));
		artist = c.getString(c.getColumnIndexOrThrow(AudioColumns.ARTIST));
		album = c.getString(c.getColumnIndexOrThrow(AudioColumns.ALBUM));
		FilePath = c.getString(c.getColumnIndexOrThrow(AudioColumns.DATA));
		int track = c.getInt(c.getColumnIndexOrThrow(AudioColumns.TRACK));
		// For example TRACK 2005 gives disc 2, track 5; a plain 7 gives disc 0, track 7.
		track_number = track % 1000;
		disc_num = track / 1000;
		albumID = c.getInt(c.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
		artistID = c.getInt(c.getColumnIndexOrThrow(AudioColumns.ARTIST_ID));
	}

	private MusicData(Parcel in) {
		State = in.readInt();
		id = in.readInt();
		song_title = in.readString();
		artist = in.readString();
		album = in.readString();
		FilePath = in.readString();
		Genre = in.readString();
		track_number = in.readInt();
		disc_num = in.readInt();
		albumID = in.readInt();
		artistID = in.readInt();
		// Booleans travel as ints, 1 for true and 0 for false.
		star = in.readInt() != 0;
		long day = in.readLong();
		// writeToParcel sends -1 for a missing date, and any negative value read back becomes
		// null.
		starDay = day < 0 ? null : new Date(day);
		Text = in.readString();
		texter = in.readString();
		isPlay = in.readInt() != 0;
		inPlayList = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(State);
		out.writeInt(id);
		out.writeString(song_title);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(FilePath);
		out.writeString(Genre);
		out.writeInt(track_number);
		out.writeInt(disc_num);
		out.writeInt(albumID);
		out.writeInt(artistID);
		out.writeInt(star ? 1 : 0);
		// Must stay in step with the constructor above: same fields, same types, same order.
		out.writeLong(starDay == null ? -1 : starDay.getTime());
		out.writeString(Text);
		out.writeString(texter);
		out.writeInt(isPlay ? 1 : 0);
		out.writeInt(inPlayList);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}

	/**
	 * Parcel readers look for this static CREATOR field by name to rebuild objects and typed
	 * arrays.
	 */
	public static final Parcelable.Creator<MusicData> CREATOR = new Parcelable.Creator<MusicData>() {
		@Override
		public MusicData createFromParcel(Parcel in) {
			return new MusicData(in);
		}

		@Override
		public MusicData[] newArray(int size) {
			return new MusicData[size];
		}
	};
}
