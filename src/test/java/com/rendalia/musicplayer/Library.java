package com.rendalia.musicplayer;

import com.rendalia.musicplayer.stubs.MediaLibrary;

import org.robolectric.android.controller.ServiceController;

/**
 * The songs the tests play: album Blue Coast by The Tide, added out of track order, and album
 * Night Trains by Mara Voss. MusicService runs and binds as on a device.
 */
class Library {
	static ServiceController<MusicService> service;

	static MusicServiceInterface start() {
		MediaLibrary.install();
		MediaLibrary.addSong("/music/blue/03.mp3", "Salt Road", "The Tide", "Blue Coast", 1003, 3000, null);
		MediaLibrary.addSong("/music/blue/01.mp3", "Harbour Lights", "The Tide", "Blue Coast", 1001, 1000, null);
		MediaLibrary.addSong("/music/blue/02.mp3", "Low Water", "The Tide", "Blue Coast", 1002, 2000, null);
		MediaLibrary.addSong("/music/night/01.mp3", "Platform Nine", "Mara Voss", "Night Trains", 1, 1000, null);
		MediaLibrary.addSong("/music/night/02.mp3", "Last Call", "Mara Voss", "Night Trains", 2, 1000, null);
		service = MediaLibrary.startService();
		return MusicServiceInterface.Stub.asInterface(service.get().onBind(null));
	}
}
