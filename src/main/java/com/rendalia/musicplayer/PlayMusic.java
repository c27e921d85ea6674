/*
 * Owns one MediaPlayer and the list being played, with nowPos marking the current song. Each play,
 * pause or skip sets isPlay, tells the MusicEvent listener, then rebuilds the notification and the
 * home-screen widget from the current song. Clients reach it through interfaceImpl_: setList
 * copies the songs and starts one, the transport calls go to the private methods, and the effect
 * calls pass straight to Effect, built on the same player.
 */
package com.rendalia.musicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RemoteViews;

import com.rendalia.musicplayer.Data.AlbumArt;
import com.rendalia.musicplayer.Data.MusicData;
import com.rendalia.musicplayer.Effect.Effect;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of songs on one MediaPlayer, keeps notification 305 and the widget up to date, and
 * hands the effect calls to Effect. interfaceImpl_ is the binder MusicService gives out.
 */
public class PlayMusic {
	public interface MusicEvent {
		public void play(MusicData data);
		public void pouse();
	}

	private Context context;
	private SharedPreferences sp;
	private String packageName;
	private MusicEvent event;
	private Effect effect;
	private List<MusicData> list = new ArrayList<MusicData>();
	/**
	 * -1 means no song chosen yet; getMusic returns null for any position outside the list.
	 */
	private int nowPos = -1;

	public MediaPlayer mp;
	public AlbumArt art;
	public NotificationManager mNotificationManager;
	/**
	 * Set only by play and pause; a failed play leaves it false.
	 */
	public boolean isPlay = false;

	public PlayMusic(Context context, SharedPreferences sp, String packageName, MusicEvent event) {
		this.context = context;
		this.sp = sp;
		this.packageName = packageName;
		this.event = event;
		art = new AlbumArt(context);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mp = new MediaPlayer();
		// At the end of a song the next one plays; the last song of the list stops there.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				next(false);
			}
		});
		// Effect is tied to this one player, which every song reuses through reset.
		effect = new Effect(context, mp);
	}

	private MusicData getMusic() {
		return nowPos >= 0 && nowPos < list.size() ? list.get(nowPos) : null;
	}

	private void play(int position) {
		nowPos = position;
		// position must index the list, since list.get is not guarded here.
		MusicData data = list.get(position);
		try {
			// reset returns the player to idle so a new data source is accepted; prepare is
			// synchronous, so start follows at once.
			mp.reset();
			mp.setDataSource(data.FilePath);
			mp.prepare();
			mp.start();
			isPlay = true;
			event.play(data);
		} catch (Exception e) {
			Log.e("PlayMusic", "cannot play " + data.FilePath, e);
			isPlay = false;
		}
		setNotification();
		setWidget();
	}

	private void pause() {
		MusicData data = getMusic();
		if (data == null)
			return;
		// A toggle: resuming calls start again on the paused player without preparing.
		if (isPlay) {
			mp.pause();
			isPlay = false;
			event.pouse();
		} else {
			mp.start();
			isPlay = true;
			event.play(data);
		}
		setNotification();
		setWidget();
	}

	/**
	 * loop wraps from the last song to the first; without it playback stops at the last song.
	 */
	private void next(boolean loop) {
		if (list.isEmpty())
			return;
		// With three songs and nowPos 2, next(true) plays 0 while next(false) only pauses if
		// playing; from nowPos -1 the first song plays.
		if (nowPos + 1 < list.size())
			play(nowPos + 1);
		else if (loop)
			play(0);
		else if (isPlay)
			pause();
	}

	private void back() {
		if (list.isEmpty())
			return;
		// Back from the first song, or from nowPos -1, wraps to the last: with three songs, 0 goes
		// to 2.
		play(nowPos > 0 ? nowPos - 1 : list.size() - 1);
	}

	private PendingIntent serviceIntent(String action) {
		Intent intent = new Intent(action, null, context, MusicService.class);
		// Request code and flags are 0 for all three; the actions differ, so the three
		// PendingIntents stay distinct.
		return PendingIntent.getService(context, 0, intent, 0);
	}

	private PendingIntent widgetIntent(String action) {
		// A broadcast picked only by its action string, with no component set.
		return PendingIntent.getBroadcast(context, 0, new Intent(action), 0);
	}

	@SuppressWarnings("deprecation")
	private void setNotification() {
		MusicData data = getMusic();
		if (data == null)
			return;
		RemoteViews views = new RemoteViews(packageName, R.layout.notification);
		views.setTextViewText(R.id.title, data.song_title);
		views.setTextViewText(R.id.artist, data.artist);
		// One-based position, e.g. "2/5" for the second of five songs.
		views.setTextViewText(R.id.nowPos, (nowPos + 1) + "/" + list.size());
		views.setInt(R.id.play, "setBackgroundResource", isPlay ? R.drawable.pouse : R.drawable.play);
		views.setOnClickPendingIntent(R.id.back, serviceIntent(MusicService.ACTION_PREVIOUS));
		views.setOnClickPendingIntent(R.id.play, serviceIntent(MusicService.ACTION_PLAY_PAUSE));
		views.setOnClickPendingIntent(R.id.next, serviceIntent(MusicService.ACTION_NEXT));
		// Ongoing only while playing, so a paused notification can be swiped away.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContent(views)
				.setOngoing(isPlay)
				.setContentIntent(PendingIntent.getActivity(context, 0,
						new Intent(context, MainActivity.class), 0))
				.build();
		// The fixed id 305 makes each call replace the same notification.
		mNotificationManager.notify(305, notification);
	}

	private void setWidget() {
		MusicData data = getMusic();
		RemoteViews views = new RemoteViews(packageName, R.layout.widget);
		// Colours come from SharedPreferences, defaulting to black at alpha 65 of 255 behind white
		// text.
		views.setInt(R.id.Widget, "setBackgroundColor", sp.getInt("wid_back_color", Color.argb(65, 0, 0, 0)));
		views.setTextColor(R.id.title, sp.getInt("wid_text_color", Color.WHITE));
		views.setTextViewText(R.id.title, data == null ? "" : data.song_title);
		// The album id is passed as its decimal string; with no song or no picture the empty case
		// image is shown.
		Bitmap pic = data == null ? null : art.getAlubmArt2(data.albumID + "");
		if (pic != null)
			views.setImageViewBitmap(R.id.Album, pic);
		else
			views.setImageViewResource(R.id.Album, R.drawable.emptycase);
		views.setInt(R.id.play, "setBackgroundResource", isPlay ? R.drawable.pouse : R.drawable.play);
		views.setOnClickPendingIntent(R.id.back, widgetIntent("k3.app.Exmuisc.BACK_ACTION"));
		views.setOnClickPendingIntent(R.id.play, widgetIntent("k3.app.Exmuisc.PLAY_ACTION"));
		views.setOnClickPendingIntent(R.id.next, widgetIntent("k3.app.Exmuisc.NEXT_ACTION"));
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// One RemoteViews updates every placed instance of the widget.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, MyWidget.class)), views);
	}

	public final MusicServiceInterface.Stub interfaceImpl_ = new MusicServiceInterface.Stub() {
		@Override
		public void setList(List<MusicData> songs, int position) {
			// A fresh copy, so the stored list is not the caller's list object.
			list = new ArrayList<MusicData>(songs);
			play(position);
		}

		@Override
		public MusicData getMusic() {
			return PlayMusic.this.getMusic();
		}

		@Override
		public List<MusicData> getList() {
			return list;
		}

		@Override
		public boolean isPlay() {
			return isPlay;
		}

		@Override
		public void pause() {
			PlayMusic.this.pause();
		}

		@Override
		public void next(boolean loop) {
			PlayMusic.this.next(loop);
		}

		@Override
		public void back() {
			PlayMusic.this.back();
		}

		@Override
		public void setWidget() {
			PlayMusic.this.setWidget();
		}

		@Override
		public void setEnabled(boolean on) {
			effect.setEnabled(on);
		}

		@Override
		public void commit() {
			effect.commit();
		}

		@Override
		public void setBandLevel(int band, int level) {
			effect.setBandLevel(band, level);
		}

		@Override
		public int getBandLevel(int band) {
			return effect.getBandLevel(band);
		}

		@Override
		public int get_bands() {
			return effect.get_bands();
		}

		@Override
		public int get_minEQLevel() {
			return effect.get_minEQLevel();
		}

		@Override
		public int get_maxEQLevel() {
			return effect.get_maxEQLevel();
		}

		@Override
		public void setBassLevel(int strength) {
			effect.setBassLevel(strength);
		}

		@Override
		public int getBassLevel() {
			return effect.getBassLevel();
		}

		@Override
		public void setReverb(int value) {
			effect.setReverb(value);
		}

		@Override
		public int getReverb() {
			return effect.getReverb();
		}

		// Effect takes the pan first.
		@Override
		public void setVolume(int volume, int pan) {
			effect.setVolume(pan, volume);
		}

		@Override
		public int getPan() {
			return effect.getPan();
		}

		@Override
		public int getVolume() {
			return effect.getVolume();
		}

		@Override
		public int getAudioSessionId() {
			// The session id a VisualizerView needs for setssionID.
			return mp.getAudioSessionId();
		}
	};
}
