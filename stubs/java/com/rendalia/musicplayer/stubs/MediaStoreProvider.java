/*
 * Stand-in for the device's media library: Android's MediaStore provider (authority "media") is
 * not in Robolectric. It answers the URIs and operations the app calls from a SQLite database
 * that insert fills, as a device's media scanner would; the SQL that callers pass is used as is.
 */
package com.rendalia.musicplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
	private static final int MEDIA = 1, ALBUMS = 2, ARTISTS = 3, PLAYLISTS = 4, MEMBERS = 5;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI("media", "*/audio/media", MEDIA);
		matcher.addURI("media", "*/audio/albums", ALBUMS);
		matcher.addURI("media", "*/audio/artists", ARTISTS);
		matcher.addURI("media", "*/audio/playlists", PLAYLISTS);
		matcher.addURI("media", "*/audio/playlists/#/members", MEMBERS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
						+ " artist TEXT, album TEXT, track INTEGER, duration INTEGER, album_id INTEGER, artist_id INTEGER)");
				db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, album_key TEXT, album_art TEXT)");
				db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT)");
				db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date_added INTEGER)");
				db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
						+ " audio_id INTEGER, play_order INTEGER)");
				// A member row carries its song's columns, and the song's id as audio_id.
				db.execSQL("CREATE VIEW members_view AS SELECT members._id AS _id, playlist_id, audio_id, play_order,"
						+ " _data, title, artist, album, track, duration, album_id, artist_id"
						+ " FROM members JOIN audio ON audio._id = members.audio_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	private static String table(int match) {
		switch (match) {
		case MEDIA: return "audio";
		case ALBUMS: return "albums";
		case ARTISTS: return "artists";
		case PLAYLISTS: return "playlists";
		case MEMBERS: return "members";
		}
		throw new IllegalArgumentException("unknown uri");
	}

	/** The caller's selection, narrowed to the playlist that a members uri names. */
	private static String where(Uri uri, int match, String selection) {
		if (match != MEMBERS)
			return selection;
		String playlist = "playlist_id = " + uri.getPathSegments().get(3);
		return selection == null ? playlist : playlist + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = matcher.match(uri);
		String from = match == MEMBERS ? "members_view" : table(match);
		return db.query(from, projection, where(uri, match, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = matcher.match(uri);
		ContentValues row = new ContentValues(values);
		if (match == MEDIA) {
			// As a scanner does: one album and one artist row per name.
			String art = row.getAsString("album_art");
			row.remove("album_art");
			row.put("album_id", idFor("albums", "album", row.getAsString("album"), art));
			row.put("artist_id", idFor("artists", "artist", row.getAsString("artist"), null));
		} else if (match == MEMBERS) {
			row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		}
		long id = db.insert(table(match), null, row);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	private long idFor(String table, String column, String name, String art) {
		Cursor c = db.query(table, new String[] { "_id" }, column + " = ?", new String[] { name }, null, null, null);
		try {
			if (c.moveToFirst())
				return c.getLong(0);
		} finally {
			c.close();
		}
		ContentValues row = new ContentValues();
		row.put(column, name);
		if (table.equals("albums")) {
			row.put("album_key", name.toLowerCase());
			row.put("album_art", art);
		}
		return db.insert(table, null, row);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = matcher.match(uri);
		return db.update(table(match), values, where(uri, match, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = matcher.match(uri);
		return db.delete(table(match), where(uri, match, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI in this stub, while Android's media provider returns a MIME
		// type for its audio URIs.
		return null;
	}
}
