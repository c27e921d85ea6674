/*
 * Wraps the system AudioManager to ask for and release music-stream focus, and turns each focus
 * change into a call on the MusicFocusable given at construction.
 */
package com.rendalia.musicplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons audio focus and forwards focus changes to a {@link MusicFocusable}.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager mAM;
    private MusicFocusable mFocusable;

    
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    
    /**
     * Asks for lasting focus on the music stream with this object as listener, so later changes
     * arrive in onAudioFocusChange; returns true only when granted.
     */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
            mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }


    @Override
	public void onAudioFocusChange(int focusChange) {
        // Transient and full losses both report canDuck false; only the can-duck loss reports
        // true, and other codes are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            	mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            	mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            	mFocusable.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            	mFocusable.onLostAudioFocus(false);
                break;
            default:
                break;
        }
    }
}
