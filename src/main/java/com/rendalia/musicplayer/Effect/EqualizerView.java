/*
 * Draws one vertical MySeekbar per equalizer band and turns drags into band-level calls on the
 * service. setInterface reads the band count and level range and builds the bars the first time.
 * onWindowFocusChanged spreads them across the width and sets the shared track bottom. Bar values
 * are offsets from minEQLevel, so 0 means the minimum level; UpDateView reloads them from the
 * service.
 */
package com.rendalia.musicplayer.Effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rendalia.musicplayer.MusicServiceInterface;

import java.util.ArrayList;

public class EqualizerView extends View {
	private MusicServiceInterface playerInterface;

	private ArrayList<MySeekbar> lists;
	int bands;
	short minEQLevel;
	short maxEQLevel;
	private int w;
	private int h;
	
	/**
	 * Used by bars built before the first focus change; after that it becomes 5% of the height.
	 */
	private int pad=30;
	
	public EqualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// loads the shared seekbar bitmaps
		new MySeekbar(context, 0, 10, 100, 1000, 500);
		lists=new ArrayList<MySeekbar>();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.argb(0, 0, 0, 0));
		for(int i=0;i<lists.size();i++){
			lists.get(i).onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(Effect.get_effect_on()){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for(int i=0;i<lists.size();i++){
					lists.get(i).down((int)event.getX(),(int)event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
				for(int i=0;i<lists.size();i++){
					lists.get(i).up();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				for(int i=0;i<lists.size();i++){
					if(lists.get(i).move((int)event.getX(),(int)event.getY())){
						try {
							// move returns true only for the bar grabbed on down. The offset is
							// shifted back, e.g. minEQLevel -1500 and bar value 1800 send 300.
							playerInterface.setBandLevel(i, lists.get(i).getValue()+minEQLevel);
						} catch (RemoteException e) {
						}
					}
				}
				break;
			default:
				break;
			}
			invalidate();
			
			// Commit happens only on release, so one drag sends many setBandLevel calls but a
			// single commit.
			if(event.getAction()==MotionEvent.ACTION_UP)
				try {
					playerInterface.commit();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
		}
		// The event is consumed even when effects are off.
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		w=this.getWidth();
		h=this.getHeight();
		pad=(int) (h*0.1/2);
		
		for(int i=0;i<lists.size();i++){
			// Evenly spaced, e.g. five bands, w=500, pad=20 gives x = 20, 135, 250, 365, 480; the
			// spacing divides by size()-1, so it expects two or more bands.
			lists.get(i).x=pad+(w-pad*2)*i/(lists.size()-1);
		}
		
		MySeekbar.setby(h-pad);
		invalidate();
	}
	
	public void setInterface(MusicServiceInterface playerInterface) {
		try {
			this.playerInterface = playerInterface;
			bands = playerInterface.get_bands();
			minEQLevel = (short) playerInterface.get_minEQLevel();
			maxEQLevel = (short) playerInterface.get_maxEQLevel();
			// Later calls, such as reconnects, refresh the interface and range but keep the
			// existing bars.
			if(lists.isEmpty()){
				for(int i=0;i<bands;i++){
					lists.add(new MySeekbar(getContext(), 0, pad, h-pad, maxEQLevel-minEQLevel, (playerInterface.getBandLevel(i)-minEQLevel)));
				}	
			}
		} catch (Exception e) {
			Log.e("test", "VisualizerView erro! :" + e.getMessage());
		}
	}
	
	public void UpDateView() {
		try {
			for (int i = 0; i < bands; i++) {
				lists.get(i).setValue(playerInterface.getBandLevel(i) - minEQLevel);
			}
			invalidate();
		} catch (Exception e) {
		}
	}
}
