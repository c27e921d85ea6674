package com.rendalia.musicplayer;

/**
 * Interface that must be implemented and provided to AudioFocusHelper to receive
 * information about audio focus events.
 */
public interface MusicFocusable {

    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();

    /**
     * Signals that audio focus was lost.
     * 
     * @param canDuck
     *            If true, audio will continue to play but at a low volume (i.e.
     *            "ducking"). If false, audio must stop.
     */
    public void onLostAudioFocus(boolean canDuck);

}
