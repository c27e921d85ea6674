/*
 * Runs playback in the background: a PlayMusic object holds the player and the binder stub that
 * clients, intents, broadcasts and phone-call events all drive. Each play event requests audio
 * focus and, from API 14, feeds the lock-screen RemoteControlClient with state and metadata, while
 * focus changes from AudioFocusHelper pause or duck the player. onCreate builds and registers
 * everything, onStartCommand registers the broadcast receiver once and maps command intents to
 * stub calls, and onDestroy stops the player and undoes the registrations.
 */
package com.rendalia.musicplayer;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rendalia.musicplayer.Data.MusicData;

public class MusicService extends Service implements MusicFocusable {
	private TelephonyManager mTelephonyManager;
	private SharedPreferences sp;
	private PlayMusic music;
	/**
	 * Set only when a ringing call paused playing music; the idle state calls pause again, and
	 * clears it, only while it is set.
	 */
	private boolean callFlag = false;
	private MusicServiceInterface.Stub interfaceImpl_ = null;
	private MyBroadcastReceiver br;
	/**
	 * Makes onStartCommand register the receiver once, and lets onDestroy unregister it only if
	 * that happened.
	 */
	private boolean registered = false;
	private boolean headphone = false;
	private AudioManager mAudioManager;
	private RemoteControlClient mRemoteControlClient;
	private ComponentName myEventReceiver;
	public static final String ACTION_TOGGLE_PLAYBACK = "com.example.android.musicplayer.action.TOGGLE_PLAYBACK";
	public static final String ACTION_PLAY_PAUSE = "com.katout.exmusic.play_pouse";
	public static final String ACTION_NEXT = "com.katout.exmusic.next";
	public static final String ACTION_PREVIOUS = "com.katout.exmusic.previous";

	private AudioFocusHelper mAudioFocusHelper = null;
	/**
	 * Starts unfocused; tryToGetAudioFocus and giveUpAudioFocus move it to and from Focused, and
	 * focus callbacks set the two unfocused states.
	 */
	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

	enum AudioFocus {
		NoFocusNoDuck, // we don't have audio focus, and can't duck
		NoFocusCanDuck, // we don't have focus, but can play at a low volume
						// ("ducking")
		Focused // we have full audio focus
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();

		
		br = new MyBroadcastReceiver();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Below API 8 no helper exists and focus counts as held, so tryToGetAudioFocus and
		// giveUpAudioFocus never reach the helper.
		if (android.os.Build.VERSION.SDK_INT >= 8) 
		this.mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		else
			mAudioFocus = AudioFocus.Focused;
		
		
		music = new PlayMusic(this, sp, getPackageName(),
				new PlayMusic.MusicEvent() {

					@Override
					public void play(MusicData data) {
						// All of this runs only from API 14; it uses mAudioManager and
						// myEventReceiver, which are assigned later in onCreate, so play must not
						// fire before onCreate returns.
						if (android.os.Build.VERSION.SDK_INT >= 14) {
						    tryToGetAudioFocus(); 
							// The client is built and registered once, on the first play, with a
							// media-button broadcast aimed at myEventReceiver; later plays only
							// update its state and metadata.
							if (mRemoteControlClient == null) {
								Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
								intent.setComponent(myEventReceiver);
								PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),0, intent, 0);
								mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
								mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
										| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE 
										| RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
								mAudioManager.registerRemoteControlClient(mRemoteControlClient);
							}
							mRemoteControlClient
									.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
							setMusicData(data);
						}
					}

					@Override
					public void pouse() {
						if (mRemoteControlClient != null)
							mRemoteControlClient
									.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					}
				});
		
		// The stub comes from PlayMusic, so onBind clients and this service's own handlers all
		// drive the same player.
		interfaceImpl_ = music.interfaceImpl_;
		
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			myEventReceiver = new ComponentName(getPackageName(),MusicIntentReceiver.class.getName());
			mAudioManager.registerMediaButtonEventReceiver(myEventReceiver);
		}
		
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setMusicData(MusicData data) {
		Log.e("MusicService", "setMusicData");
		Bitmap pic = music.art.getAlubmArt2(data.albumID + "");
		RemoteControlClient.MetadataEditor ed =  mRemoteControlClient.editMetadata(true);
		ed.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,data.artist);
		ed.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, data.album);
		ed.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,data.song_title);
		if (pic != null)
			ed.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,pic);
		ed.apply();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is stopped and released here; the call listener, focus, receiver and
		// media-button registrations are then undone, the receiver only if onStartCommand
		// registered it.
		music.mNotificationManager.cancel(305);
		music.mp.stop();
		music.mp.release();
		mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		giveUpAudioFocus();
		if (registered)
			unregisterReceiver(br);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			mAudioManager.unregisterMediaButtonEventReceiver(myEventReceiver);
			if (mRemoteControlClient != null)
				mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("test", "onBind");
		return interfaceImpl_;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("test", "service onStart");
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_HEADSET_PLUG);
		filter.addAction("k3.app.Exmuisc.BACK_ACTION");
		filter.addAction("k3.app.Exmuisc.NEXT_ACTION");
		filter.addAction("k3.app.Exmuisc.PLAY_ACTION");
		filter.addAction("k3.app.Exmuisc.UPDT_ACTION");
		registerReceiver(br, filter);
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent,int flags,int startId) {
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction("k3.app.Exmuisc.BACK_ACTION");
		filter.addAction("k3.app.Exmuisc.NEXT_ACTION");
		filter.addAction("k3.app.Exmuisc.PLAY_ACTION");
		filter.addAction("k3.app.Exmuisc.UPDT_ACTION");
		if (!registered) {
			registerReceiver(br, filter);
			registered = true;
		}
		// Only the three command actions do anything; any other or missing action just leaves the
		// receiver registered. Intent-driven next passes true, unlike the broadcast path, which
		// passes false.
		String action = intent.getAction();

		if (action != null) {
			try {
				if (action.equals(ACTION_PLAY_PAUSE)) {
					interfaceImpl_.pause();
				} else if (action.equals(ACTION_NEXT)) {
					interfaceImpl_.next(true);
				} else if (action.equals(ACTION_PREVIOUS)) {
					interfaceImpl_.back();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return START_STICKY_COMPATIBILITY;
	}

	/**
	 * Registered for call-state changes in onCreate and removed with LISTEN_NONE in onDestroy.
	 */
	public PhoneStateListener phoneStateListener = new PhoneStateListener() {

		public void onCallStateChanged(int state, String incomingNumber) {
			// pause on an incoming call, toggle playback back on once the call is over
			if (state == TelephonyManager.CALL_STATE_RINGING
					&& music.isPlay == true) {
				try {
					interfaceImpl_.pause();
					callFlag = true;
				} catch (Exception e) {
				}
			}
			if (state == TelephonyManager.CALL_STATE_IDLE && callFlag == true) {
				try {
					interfaceImpl_.pause();
					callFlag = false;
				} catch (Exception e) {
				}
			}

		}
	};

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
		
			// The state extra is 1 when a headset is plugged in; any other value, or a missing
			// extra read as 0, counts as unplugged.
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", 0);
				boolean headset = (state == 1 ? true : false);
				
				if (headset == true) {
					headphone = true;
				} else {
					// Pauses on unplug only if music is playing and a plug-in was seen earlier;
					// the non-short-circuit & still evaluates both sides.
					if (music.isPlay == true & headphone == true)
						try {
							interfaceImpl_.pause();
							music.mNotificationManager.cancel(305);
						} catch (RemoteException e) {
						}
				}
			} else if (intent.getAction().equals("k3.app.Exmuisc.BACK_ACTION")) {
				try {
					interfaceImpl_.back();
				} catch (RemoteException e) {
					
				}
			} else if (intent.getAction().equals("k3.app.Exmuisc.PLAY_ACTION")) {
				try {
					interfaceImpl_.pause();
				} catch (RemoteException e) {
					
				}
			} else if (intent.getAction().equals("k3.app.Exmuisc.NEXT_ACTION")) {
				try {
					interfaceImpl_.next(false);
				} catch (RemoteException e) {
				}
			} else if (intent.getAction().equals("k3.app.Exmuisc.UPDT_ACTION")) {
				try {
					interfaceImpl_.setWidget();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onGainedAudioFocus() {
		// Puts back the Effect's volume and pan, lowered by a duck.
		mAudioFocus = AudioFocus.Focused;
		try {
			interfaceImpl_.setVolume(interfaceImpl_.getVolume(), interfaceImpl_.getPan());
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		// Playing audio pauses, or plays on at a low volume when it can duck.
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
		// A paused player is left alone; with ducking allowed the player drops to a tenth of full
		// volume until onGainedAudioFocus restores the stored volume and pan.
		if (music.isPlay == true)
			try {
				if (canDuck)
					music.mp.setVolume(0.1f, 0.1f);
				else
					interfaceImpl_.pause();
			} catch (RemoteException e) {
			}
	}

	private void giveUpAudioFocus() {
		// Abandons only when focus is held and a helper exists; the state drops to NoFocusNoDuck
		// only if the system grants the abandon request.
		if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
				&& mAudioFocusHelper.abandonFocus())
			mAudioFocus = AudioFocus.NoFocusNoDuck;
	}

	private void tryToGetAudioFocus() {
		// Requests only when not already focused; a denied request leaves the state unchanged, so
		// the next play tries again.
		if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
				&& mAudioFocusHelper.requestFocus())
			mAudioFocus = AudioFocus.Focused;
	}
}
