/*
 * Turns a media button broadcast into a MusicService start carrying the matching action. Only
 * key-down events count, so one press sends one command, and any key other than play/pause,
 * headset hook, next or previous is dropped.
 */
package com.rendalia.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media button receiver that MusicService registers: a pressed key becomes the service's action.
 */
public class MusicIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
			return;
		KeyEvent key = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (key == null || key.getAction() != KeyEvent.ACTION_DOWN)
			return;
		String action;
		switch (key.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			action = MusicService.ACTION_PLAY_PAUSE;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			action = MusicService.ACTION_NEXT;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			action = MusicService.ACTION_PREVIOUS;
			break;
		default:
			return;
		}
		// An explicit intent to MusicService carries the chosen action.
		context.startService(new Intent(action, null, context, MusicService.class));
	}
}
