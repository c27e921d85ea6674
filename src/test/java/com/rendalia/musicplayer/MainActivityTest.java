/*
 * Drives MainActivity under Robolectric through the views a user touches, and reads back what its
 * song list shows. Each test starts the shared library and service, builds the activity and keeps
 * its main ListView, which every tab and album reuses. Rows are read by asking the list's adapter
 * for new views and flattening their text, so the checks follow the adapter's current data. click
 * idles the main looper after a button press, while tap and menu act on rows and popup lines
 * without idling.
 */
package com.rendalia.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalia.musicplayer.Data.DatabaseOpenHelper;
import com.rendalia.musicplayer.Data.ImageCache;
import com.rendalia.musicplayer.Data.MusicData;
import com.rendalia.musicplayer.Data.PlayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Native graphics mode runs real Android bitmap code, so the cover decoded from Library's PNG
 * keeps its 120x90 size for the check below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private MusicServiceInterface player;
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		// Runs before the activity is built, so the media provider is already filled and
		// bindService already resolves to the running MusicService when the activity starts.
		player = Library.start();
		activity = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) activity.findViewById(R.id.listView1);
	}

	/**
	 * A null recycled view makes the adapter inflate a new row on each call; a View returned
	 * earlier is not refreshed when the list changes, so tests call this again after each action.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * A TextView gives its own text, and a group joins its children's texts with one space,
	 * trimming each time: TextViews "1." and "Harbour Lights" give "1. Harbour Lights". A child
	 * that yields "" adds only a space, which the trim removes, and a leaf that is not a TextView
	 * gives "".
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String s = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			s = (s + " " + text(((ViewGroup) view).getChildAt(i))).trim();
		return s;
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(text(row(i)));
		return rows;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the work the click posted, so the list is up to date when the test reads it.
		ShadowLooper.idleMainLooper();
	}

	private void tap(int position) {
		// Does not idle the looper, so the checks after a tap rely on the row's click handler
		// acting at once.
		row(position).findViewById(R.id.column).performClick();
	}

	/** Long-presses a row and picks a line of the menu that opens, by its text. */
	private void menu(View longPress, String... picks) {
		longPress.performLongClick();
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		// The popup the long press opened is the newest view the window manager holds, so the last
		// entry is taken.
		View window = wm.getViews().get(wm.getViews().size() - 1);
		ListView menu = (ListView) window.findViewById(R.id.m_list);
		// The same popup ListView is searched again for each pick, so a later pick such as a
		// playlist name must be a line of the menu after the earlier pick's click has run; a pick
		// with no matching line is skipped without failing.
		for (String pick : picks)
			for (int i = 0; i < menu.getCount(); i++) {
				View line = menu.getAdapter().getView(i, null, menu);
				if (text(line).equals(pick)) {
					line.findViewById(R.id.column).performClick();
					break;
				}
			}
	}

	private String playingTitle() {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void startShowsTheAlbumsWithTheirCovers() throws Exception {
		// One row per album, not per song, although five songs were added.
		assertEquals(List.of("Blue Coast", "Night Trains"), rows());
		ImageView cover = (ImageView) row(1).findViewById(R.id.alubleListButton);
		// A do-nothing task on the serial executor runs only after every task queued there before
		// it, so get() returns once whatever the row queued there has finished; idling then lets
		// the result reach the ImageView.
		FutureTask<Void> loaded = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(loaded);
		loaded.get();
		ShadowLooper.idleMainLooper();
		Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertEquals(List.of(120, 90), List.of(shown.getWidth(), shown.getHeight()));
	}

	@Test
	public void anAlbumListsItsSongsByTrack() {
		row(0).findViewById(R.id.alubleListButton).performClick();
		// Library adds these songs with tracks 1003, 1001 and 1002 in that order; the list shows
		// them as 1001, 1002, 1003, labelled with the track within the disc, 1 to 3.
		assertEquals(List.of("1. Harbour Lights", "2. Low Water", "3. Salt Road"), rows());
	}

	@Test
	public void anArtistListsTheirSongs() {
		click(R.id.artistButton);
		assertEquals(List.of("The Tide", "Mara Voss"), rows());
		tap(1);
		assertEquals(List.of("1. Platform Nine", "2. Last Call"), rows());
	}

	@Test
	public void playlistsTabMakesListsAndListsAllFavoritesAndMembers() throws Exception {
		click(R.id.PlayListButton);
		// Three fixed rows come first; playlists the user makes follow them.
		assertEquals(List.of("make NewList", "All List", "Favorite"), rows());
		tap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Road");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("make NewList", "All List", "Favorite", "Road"), rows());

		tap(1);
		// All List holds every song in the library, five here.
		assertEquals(5, list.getCount());
		// Written straight to the database; clicking the tab again reloads it, so the Favorite row
		// then lists only Last Call, numbered by its track 2.
		new DatabaseOpenHelper(activity).AddFavorite("/music/night/02.mp3");
		click(R.id.PlayListButton);
		tap(2);
		assertEquals(List.of("2. Last Call"), rows());

		click(R.id.PlayListButton);
		// Row 3 is the new list "Road", and its MusicData id is the playlist id. As the expected
		// rows show, the second argument acts as a song id: the provider numbered songs in
		// Library's insertion order, Salt Road 1, Harbour Lights 2, Low Water 3, so adding 3 then
		// 1 gives Low Water then Salt Road.
		int road = ((MusicData) list.getAdapter().getItem(3)).id;
		PlayList playList = new PlayList(activity.getContentResolver());
		playList.addMusicToPlaylist(road, 3);
		playList.addMusicToPlaylist(road, 1);
		tap(3);
		assertEquals(List.of("2. Low Water", "3. Salt Road"), rows());
	}

	@Test
	public void anEmptyPlaylistNameMakesNone() {
		click(R.id.PlayListButton);
		tap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming with an empty name adds no row, leaving the three fixed ones.
		assertEquals(3, list.getCount());
	}

	@Test
	public void tappingASongPlaysItsListAndTheButtonsMoveTheHighlight() throws Exception {
		row(0).findViewById(R.id.alubleListButton).performClick();
		tap(1);
		assertTrue(player.isPlay());
		assertEquals("Low Water", playingTitle());
		TextView title = (TextView) row(1).findViewById(R.id.song_list_title);
		// The playing row's title is white and the others grey (132, 132, 132), so colour shows
		// where next moves the highlight.
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		click(R.id.next);
		assertEquals("Salt Road", playingTitle());
		assertEquals(Color.WHITE, ((TextView) row(2).findViewById(R.id.song_list_title)).getCurrentTextColor());
		assertEquals(Color.rgb(132, 132, 132), ((TextView) row(1).findViewById(R.id.song_list_title)).getCurrentTextColor());
		// The play button toggles, so pressing it while playing pauses.
		click(R.id.play);
		assertFalse(player.isPlay());
		click(R.id.back);
		assertEquals("Low Water", playingTitle());
	}

	@Test
	public void longPressAddsAnAlbumToAPlaylistAndDeletesAPlaylist() throws Exception {
		// Made directly through PlayList, so the long-press menu can offer "Trip" after
		// AddPlayList is picked.
		new PlayList(activity.getContentResolver()).addPlaylist("Trip");
		menu(row(0).findViewById(R.id.alubleListButton), "AddPlayList", "Trip");
		assertEquals(List.of("1. Harbour Lights", "2. Low Water", "3. Salt Road"), rows());

		click(R.id.PlayListButton);
		// Trip is the only list made, so it is row 3 of the playlist tab.
		menu(row(3).findViewById(R.id.column), "Deleat");
		assertEquals(List.of("make NewList", "All List", "Favorite"), rows());
		// With no user playlist left, getAllPlayList gives null rather than an empty result.
		assertEquals(null, new PlayList(activity.getContentResolver()).getAllPlayList());
	}

	@Test
	public void starMarksAndUnmarksThePlayingSong() throws Exception {
		row(0).findViewById(R.id.alubleListButton).performClick();
		tap(0);
		DatabaseOpenHelper db = new DatabaseOpenHelper(activity);
		// The star toggles the favorite flag of the playing song, Harbour Lights, stored by its
		// path.
		click(R.id.star);
		assertTrue(db.isFavorite("/music/blue/01.mp3"));
		click(R.id.star);
		assertFalse(db.isFavorite("/music/blue/01.mp3"));
	}

	@Test
	public void reloadLoadsTheShownListAgainWithAFreshCache() throws Exception {
		row(1).findViewById(R.id.alubleListButton).performClick();
		// An image planted under key "2" must be gone after reload, which shows the cache was
		// emptied.
		ImageCache.setImage("2", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Added after the album is shown, so Dawn appears only once reload queries the provider
		// again.
		com.rendalia.musicplayer.stubs.MediaLibrary.addSong("/music/night/03.mp3", "Dawn", "Mara Voss", "Night Trains", 3, 1000, null);
		shadowOf(activity).clickMenuItem(R.id.reload);
		assertEquals(List.of("1. Platform Nine", "2. Last Call", "3. Dawn"), rows());
		assertEquals(null, ImageCache.getImage("2"));
	}

	@Test
	public void nowPlayingShowsThePlayedListWithThePlayingRow() throws Exception {
		click(R.id.artistButton);
		tap(1);
		// The first tap opened Mara Voss; this one plays her Last Call.
		tap(1);
		click(R.id.albumButton);
		// After moving to the album tab, Now Playing returns to the list that was played, with its
		// playing row highlighted.
		click(R.id.nowPlayButton);
		assertEquals(List.of("1. Platform Nine", "2. Last Call"), rows());
		assertEquals(Color.WHITE, ((TextView) row(1).findViewById(R.id.song_list_title)).getCurrentTextColor());
	}
}
