/*
 * Stand-in for what a device has before the app starts: the media library in MediaStoreProvider,
 * filled from a song list, each song playable by Robolectric's MediaPlayer for its duration, and
 * MusicService running with its binder handed to every bindService, as Android would.
 */
package com.rendalia.musicplayer.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.rendalia.musicplayer.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

public class MediaLibrary {
	public static void install() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Adds a song as a scanner finds it; track is disc*1000+track. Returns its id. */
	public static int addSong(String path, String title, String artist, String album, int track, int duration, String art) {
		ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("title", title);
		values.put("artist", artist);
		values.put("album", album);
		values.put("track", track);
		values.put("duration", duration);
		values.put("album_art", art);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
	}

	/** Lines of path|title|artist|album|track|duration[|cover path]; # starts a comment. */
	public static void load(String file) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|");
				addSong(f[0], f[1], f[2], f[3], Integer.parseInt(f[4].trim()), Integer.parseInt(f[5].trim()),
						f.length > 6 ? f[6] : null);
			}
		} finally {
			in.close();
		}
	}

	/** Starts MusicService and hands its binder to whoever binds it. */
	public static ServiceController<MusicService> startService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MusicService.class);
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				service.get().onBind(intent));
		return service;
	}
}
