package com.rendalia.musicplayer;

import com.rendalia.musicplayer.Data.MusicData;

/**
 * What MusicService's binder offers: playback, the widget and the effects of PlayMusic.
 */
interface MusicServiceInterface {
	void setList(in List<MusicData> list, int position);
	MusicData getMusic();
	List<MusicData> getList();
	boolean isPlay();
	/** Toggles between playing and paused. */
	void pause();
	void next(boolean loop);
	void back();
	void setWidget();

	void setEnabled(boolean on);
	void commit();
	void setBandLevel(int band, int level);
	int getBandLevel(int band);
	int get_bands();
	int get_minEQLevel();
	int get_maxEQLevel();
	void setBassLevel(int strength);
	int getBassLevel();
	void setReverb(int value);
	int getReverb();
	void setVolume(int volume, int pan);
	int getPan();
	int getVolume();
	int getAudioSessionId();
}
