package com.rendalia.musicplayer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rendalia.musicplayer.Data.ImageCache;
import com.rendalia.musicplayer.stubs.MediaLibrary;

import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The songs the tests play: album Blue Coast by The Tide, added out of track order, and album
 * Night Trains by Mara Voss, whose cover is a 120x90 PNG. MusicService runs and binds as on a device.
 */
class Library {
	static ServiceController<MusicService> service;

	static MusicServiceInterface start() {
		MediaLibrary.install();
		ImageCache.clearCache();
		String cover = cover();
		MediaLibrary.addSong("/music/blue/03.mp3", "Salt Road", "The Tide", "Blue Coast", 1003, 3000, null);
		MediaLibrary.addSong("/music/blue/01.mp3", "Harbour Lights", "The Tide", "Blue Coast", 1001, 1000, null);
		MediaLibrary.addSong("/music/blue/02.mp3", "Low Water", "The Tide", "Blue Coast", 1002, 2000, null);
		MediaLibrary.addSong("/music/night/01.mp3", "Platform Nine", "Mara Voss", "Night Trains", 1, 1000, cover);
		MediaLibrary.addSong("/music/night/02.mp3", "Last Call", "Mara Voss", "Night Trains", 2, 1000, cover);
		service = MediaLibrary.startService();
		return MusicServiceInterface.Stub.asInterface(service.get().onBind(null));
	}

	static String cover() {
		try {
			File file = File.createTempFile("cover", ".png");
			file.deleteOnExit();
			Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.rgb(30, 60, 120));
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
