/*
 * Shows one list at a time: a tab's albums, artists or playlists, the songs under one of them, or
 * the service's current play list, and drives playback through MusicService's binder. Every change
 * ends in updatePlaying, which asks the binder for the current song, marks matching rows and
 * redraws the title, play and star buttons; when no binder is there it shows nothing as playing.
 * The service is started in onCreate, bound in onResume and unbound in onPause. Row taps come back
 * through the MusicListener methods.
 */
package com.rendalia.musicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalia.musicplayer.Data.DatabaseOpenHelper;
import com.rendalia.musicplayer.Data.ImageCache;
import com.rendalia.musicplayer.Data.MusicData;
import com.rendalia.musicplayer.Data.SetList;
import com.rendalia.musicplayer.Effect.EffectActivity;
import com.rendalia.musicplayer.Menue.MenueView;

import java.util.ArrayList;

/**
 * Main screen: the library's albums, artists and playlists, the list being played and the
 * transport buttons. It binds MusicService while visible, as Setting does.
 */
public class MainActivity extends Activity implements MusicListener, ServiceConnection {
	// What the list shows besides the four tabs, whose button ids stand for themselves.
	private static final int ALBUM = 1, ARTIST = 2, PLAYLIST = 3;

	/**
	 * Set as soon as bindService is called, not on connection, so onPause unbinds whatever
	 * onResume bound.
	 */
	private boolean isConnected_ = false;
	/**
	 * Null until onServiceConnected and again after a disconnect; every use checks it first.
	 */
	private MusicServiceInterface playerInterface_;
	private final Handler handler = new Handler();
	/**
	 * show refills this same instance instead of replacing it, so the adapter and MenueView, given
	 * it at creation, see each refill.
	 */
	private final ArrayList<MusicData> list = new ArrayList<MusicData>();
	private ListView listView;
	private ListAdapter adapter;
	private SetList setList;
	private DatabaseOpenHelper dbHelpar;
	private MenueView menueView;
	private Button albumButton, artistButton, playListButton, nowPlayButton, play, star;
	private TextView title;
	/**
	 * The last arguments passed to show, so reload and a reconnect can rebuild the same view.
	 */
	private int shown, shownId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Starting the service as well as binding it keeps it running while the activity is
		// unbound.
		startService(new Intent(this, MusicService.class));
		setList = new SetList(this);
		dbHelpar = new DatabaseOpenHelper(this);

		listView = (ListView) findViewById(R.id.listView1);
		adapter = new ListAdapter(this, list, handler);
		adapter.setMusicListener(this, this);
		listView.setAdapter(adapter);
		menueView = new MenueView(this, listView, adapter, list, setList);

		title = (TextView) findViewById(R.id.title);
		play = (Button) findViewById(R.id.play);
		star = (Button) findViewById(R.id.star);
		albumButton = (Button) findViewById(R.id.albumButton);
		artistButton = (Button) findViewById(R.id.artistButton);
		playListButton = (Button) findViewById(R.id.PlayListButton);
		nowPlayButton = (Button) findViewById(R.id.nowPlayButton);

		View.OnClickListener tab = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab's view id is passed as the view kind itself; the id argument is unused for
				// tabs.
				show(v.getId(), 0);
			}
		};
		albumButton.setOnClickListener(tab);
		artistButton.setOnClickListener(tab);
		playListButton.setOnClickListener(tab);
		nowPlayButton.setOnClickListener(tab);

		View.OnClickListener buttons = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton(v.getId());
			}
		};
		int[] ids = { R.id.back, R.id.play, R.id.next, R.id.star, R.id.effect, R.id.menue };
		for (int i = 0; i < ids.length; i++)
			findViewById(ids[i]).setOnClickListener(buttons);

		// The screen opens on the album tab.
		show(R.id.albumButton, 0);
	}

	private void onButton(int id) {
		try {
			if (id == R.id.effect) {
				startActivity(new Intent(this, EffectActivity.class));
				overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
				return;
			} else if (id == R.id.menue) {
				openOptionsMenu();
				return;
			}
			// Effects and the menu work without the service; the transport buttons and the star
			// need the binder.
			if (playerInterface_ == null)
				return;
			if (id == R.id.back) {
				playerInterface_.back();
			} else if (id == R.id.play) {
				playerInterface_.pause();
			} else if (id == R.id.next) {
				playerInterface_.next(true);
			} else if (id == R.id.star) {
				MusicData music = playerInterface_.getMusic();
				if (music == null)
					return;
				// The star toggles the current song's favourite entry, keyed by its file path.
				if (dbHelpar.isFavorite(music.FilePath))
					dbHelpar.DeleteFavorite(music.FilePath);
				else
					dbHelpar.AddFavorite(music.FilePath);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Runs after every button, even after a RemoteException, so the screen shows whatever the
		// service now reports.
		updatePlaying();
	}

	/**
	 * Fills the list with a tab, or with the songs of an album, an artist or a playlist.
	 */
	private void show(int what, int id) {
		shown = what;
		shownId = id;
		if (what == R.id.albumButton) {
			setList.SetAllAlbum(list);
		} else if (what == R.id.artistButton) {
			setList.SetAllArtist(list);
		} else if (what == R.id.PlayListButton) {
			setList.SetPlayList(list);
		} else if (what == R.id.nowPlayButton) {
			// The service's list is copied; unbound it stays empty until onServiceConnected
			// reloads this view.
			list.clear();
			try {
				if (playerInterface_ != null)
					list.addAll(playerInterface_.getList());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (what == ALBUM) {
			setList.SetAlbum(list, id);
		} else if (what == ARTIST) {
			setList.SetArtist(list, id);
		} else if (id == SetList.ALL) {
			setList.SetAll(list);
		} else if (id == SetList.Favorite) {
			setList.SetFavoriteALL(list, dbHelpar.getReadableDatabase());
		} else {
			setList.OpenPlayList(list, id);
		}
		// Tab art changes only for the four tabs, so opening an album keeps the highlight of the
		// tab it came from.
		if (what == R.id.albumButton || what == R.id.artistButton || what == R.id.PlayListButton
				|| what == R.id.nowPlayButton) {
			albumButton.setBackgroundResource(what == R.id.albumButton ? R.drawable.album_y : R.drawable.album_n);
			artistButton.setBackgroundResource(what == R.id.artistButton ? R.drawable.artist_y : R.drawable.artist_n);
			playListButton.setBackgroundResource(what == R.id.PlayListButton ? R.drawable.play_list_y : R.drawable.play_list_n);
			nowPlayButton.setBackgroundResource(what == R.id.nowPlayButton ? R.drawable.now_play_y : R.drawable.now_play_n);
		}
		updatePlaying();
		// Scrolls back to the top after each refill.
		listView.setSelection(0);
	}

	/**
	 * Marks the playing song's rows and shows the song, its state and its star.
	 */
	private void updatePlaying() {
		MusicData music = null;
		boolean playing = false;
		try {
			if (playerInterface_ != null) {
				music = playerInterface_.getMusic();
				playing = playerInterface_.isPlay();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < list.size(); i++) {
			MusicData item = list.get(i);
			// Only song rows (State 0) are compared, by file path; album, artist and playlist rows
			// are always left unmarked.
			item.isPlay = item.State == 0 && music != null && music.FilePath.equals(item.FilePath);
		}
		adapter.notifyDataSetChanged();
		title.setText(music == null ? "" : music.song_title);
		play.setBackgroundResource(playing ? R.drawable.pouse : R.drawable.play);
		star.setBackgroundResource(music != null && dbHelpar.isFavorite(music.FilePath) ? R.drawable.star_y : R.drawable.star_n);
	}

	@Override
	public void OpenAlbum(int albumID) {
		show(ALBUM, albumID);
	}

	@Override
	public void OpenArtist(int artistID) {
		show(ARTIST, artistID);
	}

	@Override
	public void OpenPlayList(int id) {
		// MakePlayList is the entry that asks for a name and creates a new playlist instead of
		// opening one.
		if (id != SetList.MakePlayList) {
			show(PLAYLIST, id);
			return;
		}
		final EditText name = new EditText(this);
		new AlertDialog.Builder(this).setTitle("PlayList name").setView(name)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An empty name creates nothing, but the playlist tab is still reloaded.
						if (name.getText().length() > 0)
							setList.myPlayList.addPlaylist(name.getText().toString());
						show(R.id.PlayListButton, 0);
					}
				}).setNegativeButton("Cancel", null).show();
	}

	@Override
	public void set(String realpath, MusicData item, int position) {
		try {
			// Hands the whole shown list and the tapped position to the service, which copies the
			// list and starts playing that position.
			if (playerInterface_ != null)
				playerInterface_.setList(list, position);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		updatePlaying();
	}

	@Override
	public void songLongClick(MusicData item) {
		// All four long clicks open the same MenueView popup for the pressed row.
		menueView.MakeView(getWindowManager(), handler, item);
	}

	@Override
	public void AlbumLongClick(MusicData item) {
		menueView.MakeView(getWindowManager(), handler, item);
	}

	@Override
	public void ArtistLongClick(MusicData item) {
		menueView.MakeView(getWindowManager(), handler, item);
	}

	@Override
	public void ListLongClick(MusicData item) {
		menueView.MakeView(getWindowManager(), handler, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, Setting.class));
			overridePendingTransition(R.anim.activity_open_enter2, R.anim.activity_open_exit2);
			return true;
		} else if (item.getItemId() == R.id.reload) {
			// Clears the image cache before rebuilding the current view, so its pictures are
			// loaded again.
			ImageCache.clearCache();
			show(shown, shownId);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindService(new Intent(this, MusicService.class), this, Context.BIND_AUTO_CREATE);
		isConnected_ = true;
	}

	@Override
	protected void onPause() {
		// The popup lives on the window manager, so it is removed before the activity leaves the
		// screen.
		menueView.removeView(getWindowManager());
		if (isConnected_ == true) {
			unbindService(this);
			isConnected_ = false;
		}
		super.onPause();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		playerInterface_ = MusicServiceInterface.Stub.asInterface(service);
		// The now-playing list can only be loaded through the binder, so it is refilled here;
		// other views just refresh their marks.
		if (shown == R.id.nowPlayButton)
			show(shown, shownId);
		else
			updatePlaying();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// isConnected_ stays true, so onPause still unbinds after an unexpected disconnect.
		playerInterface_ = null;
	}
}
