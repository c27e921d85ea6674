/*
 * Exercises MusicService through the binder interface Library.start returns, and through the
 * routes that reach it from outside: its notification, the home-screen widget, media button
 * intents, phone state, headset broadcasts and audio focus. setUp loads Blue Coast into album in
 * track order, and most tests begin by handing that list to setList. Intents the service starts
 * for itself are read from the shadow application and pushed into the same running service with
 * deliver, and the private PlayMusic field is read by reflection to check the MediaPlayer's state
 * and volume.
 */
package com.rendalia.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalia.musicplayer.Data.MusicData;
import com.rendalia.musicplayer.Data.SetList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics keeps real bitmap sizes, which the widget cover check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MusicServiceInterface player;
	/**
	 * Filled in setUp and passed to setList; one test changes a song's path in it before playing.
	 */
	private final ArrayList<MusicData> album = new ArrayList<MusicData>();

	@Before
	public void setUp() {
		player = Library.start();
		// Album id 1 is Blue Coast, the first album the provider created, so this fills the list
		// with Harbour Lights, Low Water and Salt Road.
		new SetList(app).SetAlbum(album, 1);
	}

	private String playing() throws Exception {
		return player.getMusic().song_title;
	}

	private PlayMusic music() {
		// "music" is a private field of the running service; its mp field is the MediaPlayer whose
		// shadow the tests inspect.
		return ReflectionHelpers.getField(Library.service.get(), "music");
	}

	private void deliver(Intent started) {
		// Start id 2 follows the 1 that MediaLibrary.startService used.
		Library.service.withIntent(started).startCommand(0, 2);
	}

	private int serviceReceivers() {
		int count = 0;
		// Counts only receivers of MusicService's own receiver class, so receivers of other
		// components don't change the result.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers())
			if (receiver.broadcastReceiver instanceof MusicService.MyBroadcastReceiver)
				count++;
		return count;
	}

	private View notificationView() {
		// Inflates the RemoteViews of the notification posted under id 305 against the
		// application, so its texts and buttons can be used.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(305);
		return n.contentView.apply(app, null);
	}

	@Test
	public void playsTheListFromTheTappedSong() throws Exception {
		// Starting at index 1 plays Low Water; the notification's "2/3" is that index plus one
		// over the three songs.
		player.setList(album, 1);
		assertTrue(player.isPlay());
		assertEquals("Low Water", playing());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music().mp).getState());
		View n = notificationView();
		assertEquals("Low Water", ((TextView) n.findViewById(R.id.title)).getText().toString());
		assertEquals("The Tide", ((TextView) n.findViewById(R.id.artist)).getText().toString());
		assertEquals("2/3", ((TextView) n.findViewById(R.id.nowPos)).getText().toString());
		assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
	}

	@Test
	public void transportTogglesWrapsAndMovesOnAtTheEndOfASong() throws Exception {
		player.setList(album, 0);
		// pause toggles: the first call pauses the MediaPlayer and the second resumes it.
		player.pause();
		assertFalse(player.isPlay());
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music().mp).getState());
		player.pause();
		assertTrue(player.isPlay());
		// back from the first song wraps to the last, and next(true) from the last wraps to the
		// first.
		player.back();
		assertEquals("Salt Road", playing());
		player.next(true);
		assertEquals("Harbour Lights", playing());

		// Library gave Harbour Lights 1000 ms, so idling 1100 ms lets the shadow MediaPlayer
		// finish it and the service moves on to Low Water.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("Low Water", playing());
		// With false, next does not wrap: from Low Water the first call reaches Salt Road, and the
		// second, at the end, stays there with playback stopped.
		player.next(false);
		player.next(false);
		assertEquals("Salt Road", playing());
		assertFalse(player.isPlay());
	}

	@Test
	public void notificationButtonsReachTheService() throws Exception {
		player.setList(album, 0);
		// The button does not call the service directly; it starts the service with ACTION_NEXT,
		// which the test must deliver.
		notificationView().findViewById(R.id.next).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.ACTION_NEXT, started.getAction());
		deliver(started);
		assertEquals("Low Water", playing());
		// The running service has one receiver registered, and destroying it unregisters that
		// receiver.
		assertEquals(1, serviceReceivers());
		Library.service.destroy();
		assertEquals(0, serviceReceivers());
	}

	@Test
	public void widgetShowsTheSongInTheChosenColoursAndItsButtonsReachTheService() throws Exception {
		// Created before setList so the update the service pushes when it plays has a widget to
		// draw.
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidget.class, R.layout.widget);
		player.setList(album, 2);
		View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
		assertEquals("Salt Road", ((TextView) view.findViewById(R.id.title)).getText().toString());
		// With no colour preference set, the background is black at alpha 65.
		assertEquals(Color.argb(65, 0, 0, 0), ((ColorDrawable) view.findViewById(R.id.Widget).getBackground()).getColor());

		// The new text colour shows only once the update broadcast has been received and handled,
		// hence the broadcast and the idle.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("wid_text_color", Color.RED).commit();
		app.sendBroadcast(new Intent("k3.app.Exmuisc.UPDT_ACTION"));
		ShadowLooper.idleMainLooper();
		view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
		assertEquals(Color.RED, ((TextView) view.findViewById(R.id.title)).getCurrentTextColor());

		// At the last song the widget's next acts like next(false): playback stays on Salt Road
		// and stops, and back then returns to Low Water.
		view.findViewById(R.id.next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Salt Road", playing());
		assertFalse(player.isPlay());
		view.findViewById(R.id.back).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Low Water", playing());

		ArrayList<MusicData> night = new ArrayList<MusicData>();
		// Album id 2 is Night Trains, whose songs carry Library's 120x90 cover, so the widget
		// shows that image.
		new SetList(app).SetAlbum(night, 2);
		player.setList(night, 0);
		view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
		Bitmap cover = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.Album)).getDrawable()).getBitmap();
		assertEquals(List.of(120, 90), List.of(cover.getWidth(), cover.getHeight()));
	}

	@Test
	public void mediaButtonsBecomeTheServicesActions() throws Exception {
		player.setList(album, 0);
		MusicIntentReceiver receiver = new MusicIntentReceiver();
		Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		// A key release starts nothing; only a key press becomes a service start.
		receiver.onReceive(app, up);
		assertEquals(null, shadowOf(app).getNextStartedService());
		receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
		// The headset hook press pauses, and the previous-track press wraps back from the first
		// song to Salt Road.
		deliver(shadowOf(app).getNextStartedService());
		assertFalse(player.isPlay());
		receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
		deliver(shadowOf(app).getNextStartedService());
		assertEquals("Salt Road", playing());
	}

	@Test
	public void callsHeadsetAndFocusInterruptPlayback() throws Exception {
		player.setList(album, 0);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback, and returning to idle resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.isPlay());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player.isPlay());

		// Plugging in and then unplugging (state 0) pauses; idling delivers the queued broadcasts
		// first.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlay());

		// Toggles playback back on before the focus changes are tried.
		player.pause();
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;
		// A transient loss that allows ducking keeps playing at volume 0.1, a gain raises it
		// again, and a full loss stops playback.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertTrue(player.isPlay());
		assertEquals(0.1f, shadowOf(music().mp).getLeftVolume(), 0.001f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(shadowOf(music().mp).getLeftVolume() > 0.5f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(player.isPlay());
	}

	@Test
	public void aSongThatCannotBeOpenedLeavesPlaybackStopped() throws Exception {
		// No media info is registered for this path, so Robolectric's MediaPlayer cannot open it.
		album.get(0).FilePath = "/music/missing.mp3";
		player.setList(album, 0);
		assertFalse(player.isPlay());
		// The failed song still becomes the current one, although nothing plays.
		assertEquals("Harbour Lights", playing());
	}
}
