/*
 * Robolectric tests for the Data package, run against stub media providers. They check that
 * PlayList renames and removes songs and whole lists, that AlbumArt closes the cursor it opens,
 * that DatabaseOpenHelper.getData maps a thirteen-column row including an unparsable date, and
 * that SetTask sets its bitmap only on a shown view. Each test builds its own data.
 */
package com.rendalia.musicplayer.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.rendalia.musicplayer.stubs.MediaLibrary;
import com.rendalia.musicplayer.stubs.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static List<String> titles(MusicData[] datas) {
		List<String> titles = new ArrayList<String>();
		// A null array gives an empty list, so an absent result compares as no titles.
		for (int i = 0; datas != null && i < datas.length; i++)
			titles.add(datas[i].song_title);
		return titles;
	}

	@Test
	public void playlistsAreRenamedAndLoseSongsOrWholeLists() {
		MediaLibrary.install();
		int a = MediaLibrary.addSong("/m/a.mp3", "A", "X", "Y", 1, 1000, null);
		int b = MediaLibrary.addSong("/m/b.mp3", "B", "X", "Y", 2, 1000, null);
		int c = MediaLibrary.addSong("/m/c.mp3", "C", "X", "Y", 3, 1000, null);
		PlayList playList = new PlayList(app.getContentResolver());
		int first = playList.addPlaylist("First");
		int second = playList.addPlaylist("Second");
		int third = playList.addPlaylist("Third");
		// Added in the order C, A, B; once C and B are removed only A is left.
		playList.addMusicToPlaylist(first, c);
		playList.addMusicToPlaylist(first, a);
		playList.addMusicToPlaylist(first, b);

		playList.updatePlaylist(first, "Renamed");
		// Renaming keeps the playlists' order.
		assertEquals(List.of("Renamed", "Second", "Third"), titles(playList.getAllPlayList()));
		playList.removeMusicFromPlaylists(first, new int[] { c, b });
		assertEquals(List.of("A"), titles(playList.getPlayListMenbers(first)));
		playList.removePlaylists(new int[] { second, third });
		assertEquals(List.of("Renamed"), titles(playList.getAllPlayList()));
	}

	/**
	 * Records every cursor the stub provider returns, so a test can afterwards check whether the
	 * caller closed it.
	 */
	public static class CursorKeepingProvider extends MediaStoreProvider {
		static final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(cursor);
			return cursor;
		}
	}

	@Test
	public void albumArtClosesItsCursor() {
		// Registered under the "media" authority, the one MediaStore uses, so AlbumArt's query
		// reaches it.
		Robolectric.setupContentProvider(CursorKeepingProvider.class, "media");
		MediaLibrary.addSong("/m/a.mp3", "A", "X", "Y", 1, 1000, null);
		// The list is static and kept across tests, so it is cleared after the song is added and
		// counts only cursors opened by getAlubmArt.
		CursorKeepingProvider.cursors.clear();
		new AlbumArt(app).getAlubmArt("1");
		assertEquals(1, CursorKeepingProvider.cursors.size());
		assertTrue(CursorKeepingProvider.cursors.get(0).isClosed());
	}

	@Test
	public void getDataReadsThirteenColumnsAndAnUnparsableDayAsNull() {
		// A null path gives an in-memory database.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table t (a, b, c, d, e, f, g, h, i, j, k, l, m)");
		// Columns are matched by position: the assertion below reads the seventh to tenth as
		// track, album id, disc and star flag, the eleventh as the star day in helper.sdf's format
		// and the last as texter.
		db.execSQL("insert into t values (7, 'Song', 'Artist', 'Album', '/m/s.mp3', 'Jazz', 4, 9, 2, 1, '20121224183000', 'note', 'me')");
		// A row with star 0 and a day that cannot be parsed, which must come back as false and a
		// null starDay.
		db.execSQL("insert into t values (8, 'Two', 'Artist', 'Album', '/m/t.mp3', 'Jazz', 5, 9, 2, 0, 'someday', 'note', 'me')");
		SQLiteCursor c = (SQLiteCursor) db.rawQuery("select * from t order by a", null);
		DatabaseOpenHelper helper = new DatabaseOpenHelper(app);
		c.moveToFirst();
		MusicData data = helper.getData(c);
		assertEquals("7 Song Artist Album /m/s.mp3 Jazz 4 9 2 true me", data.id + " " + data.song_title + " " + data.artist
				+ " " + data.album + " " + data.FilePath + " " + data.Genre + " " + data.track_number + " " + data.albumID
				+ " " + data.disc_num + " " + data.star + " " + data.texter);
		assertEquals("20121224183000", helper.sdf.format(data.starDay));
		c.moveToNext();
		data = helper.getData(c);
		assertEquals(false, data.star);
		assertNull(data.starDay);
	}

	@Test
	public void setTaskSetsItsBitmapOnlyOnAShownView() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ImageView shown = new ImageView(activity);
		ImageView hidden = new ImageView(activity);
		activity.setContentView(shown);
		// The hidden view is gone and never attached to the window.
		hidden.setVisibility(View.GONE);
		Bitmap pic = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		for (ImageView view : new ImageView[] { shown, hidden }) {
			SetTask task = new SetTask(view, pic);
			task.execute();
			// get waits for the background part; idling the main looper then runs what the task
			// posts back to the UI thread.
			task.get();
			ShadowLooper.idleMainLooper();
		}
		assertSame(pic, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		assertNull(hidden.getDrawable());
	}
}
