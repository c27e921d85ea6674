/*
 * Controls the audio effects on one MediaPlayer's session: equalizer bands, bass boost, preset
 * reverb, and a left/right pan with volume. The constructor restores every value from the default
 * SharedPreferences, then setEnabled either builds the effect objects from those values or
 * releases them. The setters clamp or validate, apply the value to the live effect and update the
 * stored fields; commit writes the fields back under the same keys. While effects are off, most
 * setters ignore their input and the getters report off values.
 */
package com.rendalia.musicplayer.Effect;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.preference.PreferenceManager;
import android.util.Log;

public class Effect {

	private Equalizer mEqualizer;
	private BassBoost bass;
	private PresetReverb reverb;
	
	private short minEQLevel;
	private short maxEQLevel;
	private int bands;
	private int EQ_Values [];
	
	private short bassLevel;
	private short reverb_value;
	
	private int vol_pan;
	private int vol_lev;
	
	private MediaPlayer mp;
	private SharedPreferences sp;
	/**
	 * Static, so every Effect instance and BassBoostView's touch check read the same on/off flag.
	 */
	private static boolean effect_on;
	
	private int SessionID;
	
	public Effect(Context context,MediaPlayer mp) {
		this.mp = mp;
		SessionID = mp.getAudioSessionId();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		// temporary equalizer, only used to read the band range and defaults
		mEqualizer = new Equalizer(0, SessionID);
		minEQLevel = mEqualizer.getBandLevelRange()[0];
		maxEQLevel = mEqualizer.getBandLevelRange()[1];
		bands = mEqualizer.getNumberOfBands();
		EQ_Values = new int[bands];
		
		effect_on = sp.getBoolean("effect_on", true);
		
		for( int i =0 ; i<bands ; i++) {
			EQ_Values[i] = sp.getInt("EQ_Value"+i, mEqualizer.getBandLevel((short) i));
		}
		mEqualizer.release();
		mEqualizer=null;
		
		bassLevel = (short) sp.getInt("bassLevel", 0);
		reverb_value = (short) sp.getInt("reverb_value", 0);
		
		vol_pan= sp.getInt("vol_pan", 50);
		vol_lev= sp.getInt("vol_lev", 100);
		
		// The effects are built through setEnabled, so with effect_on false no effect object is
		// created and the player volume is reset to 1,1.
		setEnabled(effect_on);
	}
	
	public void setEnabled(boolean on)
	{
		effect_on = on;
		// mEqualizer must be created before the setBandLevel loop, because setBandLevel
		// dereferences it while effect_on is true. The bass and reverb setters then recreate their
		// effects from the saved values.
		if(on) {
			mEqualizer = new Equalizer(0, SessionID);
			for( int i =0 ; i<bands ; i++) {
				setBandLevel(i, EQ_Values[i]);
			}
			mEqualizer.setEnabled(true);
			
			setBassLevel(bassLevel);
			setReverb(reverb_value);

			setVolume(vol_pan,vol_lev);
		} 
		else {
			if(mEqualizer!=null)
			{
				mEqualizer.setEnabled(false);
				mEqualizer.release();
				mEqualizer=null;
			}
			
			if(bass!=null)
			{
				bass.setEnabled(false);
				bass.release();
				bass=null;
			}
			if(reverb!=null)
			{
				reverb.setEnabled(false);
				reverb.release();
				reverb=null;
			}
			mp.setVolume(1f, 1f);
		}
	}
	public static boolean get_effect_on() {
		return effect_on;
	}
	
	public int get_minEQLevel()
	{
		return minEQLevel;
	}
	
	public int get_maxEQLevel()
	{
		return maxEQLevel;
	}
	public int get_bands()
	{
		return bands;
	}
	
	public short getBandLevel(int i)
	{
		// While effects are off, this reports the minimum level instead of touching the released
		// equalizer.
		return effect_on ? mEqualizer.getBandLevel((short)i) : minEQLevel;
	}
	
	public void setBandLevel(int i,int level)
	{
		if(effect_on)
		{
			// Levels are clamped to the device's band range, and the stored value follows the
			// clamp. For example, with a range of -1500..1500 a request of 2000 stores and applies
			// 1500. Calls made while effects are off are neither applied nor stored.
			if(mEqualizer.getBandLevelRange()[0]>level)
			{
				EQ_Values[i] = mEqualizer.getBandLevelRange()[0];
				mEqualizer.setBandLevel((short)i, mEqualizer.getBandLevelRange()[0]);
			}
			else if(mEqualizer.getBandLevelRange()[1]<level)
			{
				EQ_Values[i] = mEqualizer.getBandLevelRange()[1];
				mEqualizer.setBandLevel((short)i, mEqualizer.getBandLevelRange()[1]);
			}
			else
			{
				EQ_Values[i] = level;
				mEqualizer.setBandLevel((short)i, (short)level);
			}
		}
	}
	
	public void setBassLevel(int strength)
	{
		// A strength of 20 or less switches bass boost off entirely. An existing effect is
		// released and bassLevel is stored as 0; with no effect present, the call changes nothing,
		// not even the stored level.
		if(effect_on)
		{
			if(bass!=null)
			{
				bassLevel = (short) strength;
				bass.setStrength((short)strength);
				if(strength<=20)
				{
					bassLevel=0;
					bass.release();
					bass=null;
					Log.d("test","bassBoost off");
				}
			}
			else
			{
				if(strength>20)
				{
					bassLevel = (short) strength;
					Log.d("test","bassLevel = "+bassLevel);
					bass = new BassBoost(0, SessionID);
					bass.setEnabled(true);
					bass.setStrength(bassLevel);
					Log.d("test","bassBoost on");
				}
			}
		}	
	}
	public int getBassLevel()
	{
		return effect_on && bass != null ? bass.getRoundedStrength() : 0;
	}
	
	public void setReverb(int value)
	{
		try{
			if(effect_on)
			{
				// Preset 0 means off: the reverb is released and reverb_value reset, but only if a
				// reverb exists.
				if(value==0)
				{
					if(reverb!=null)
					{
						reverb.setPreset((short)0);
						reverb.setEnabled(false);
						reverb.release();
						reverb=null;
						reverb_value=0;
						Log.d("test","off Reverb");
					}
				}
				else
				{
					if(reverb==null)
					{
						Log.d("test","on Reverb");
						reverb = new PresetReverb(0, SessionID);
						reverb.setEnabled(true);
						reverb.setPreset((short)value);
						reverb_value = (short) value;
					}
					else
					{
						reverb_value = (short) value;
						reverb.setPreset((short)value);
					}
				}
			}
		}catch (Exception e) {
			// Any failure while creating the reverb or setting a preset tears it down to the off
			// state. In every case the current values are then written to preferences.
			if(reverb!=null)
			{
				reverb.setPreset((short)0);
				reverb.setEnabled(false);
				reverb.release();
				reverb=null;
				reverb_value=0;
			}
		}
		commit();
	}
	
	public int getReverb()
	{
		return effect_on && reverb != null ? reverb.getPreset() :0;
	}
	
	public void setVolume(int pan,int strength)
	{
		vol_pan = pan;
		vol_lev = strength;
		// pan 0..100 splits the volume between the left and right channel
		float temp1 = (float) Math.sqrt(1.0-pan*pan/10000.0)*strength/100f;
		// Each channel gets sqrt(1-(p/100)^2) times strength/100, where p is pan for the left
		// channel and 100-pan for the right. Pan 50 at strength 100 gives about 0.866 on both
		// channels; pan 0 gives left 1.0 and right 0.
		float temp2 = (float) Math.sqrt(1.0-(100-pan)*(100-pan)/10000.0)*strength/100f;
		mp.setVolume(temp1,temp2);
	}

	public int getPan() {
		return vol_pan;
	}

	public int getVolume() {
		return vol_lev;
	}
	/**
	 * Writes every tracked value under the keys the constructor reads, using the synchronous
	 * Editor.commit.
	 */
	public void commit() {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("effect_on", effect_on);
		for(int i=0;i<bands;i++)
		{
			ed.putInt("EQ_Value"+i, EQ_Values[i]);
			Log.d("Effect","Effect values Commit"+EQ_Values[i]);
		}
		ed.putInt("bassLevel", bassLevel);
		ed.putInt("reverb_value", reverb_value);
		ed.putInt("vol_pan", vol_pan);
		ed.putInt("vol_lev", vol_lev);
		ed.commit();
	}
}
