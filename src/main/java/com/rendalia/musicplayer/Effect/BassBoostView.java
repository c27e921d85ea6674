/*
 * Draws a vertical bass slider: a background bitmap, a green bar filled to bass_value out of 1000,
 * and a marker bitmap at the bar's top. A touch maps its height to a level, sends it to the player
 * service at once and saves it when the finger lifts; all of this happens only while Effect
 * reports effects on. Bitmaps and pad are sized in onWindowFocusChanged, once the view has a
 * height. setInterface must come before UpDateView, because UpDateView reads the level back
 * through the interface.
 */
package com.rendalia.musicplayer.Effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rendalia.musicplayer.MusicServiceInterface;
import com.rendalia.musicplayer.R;

public class BassBoostView extends View {
	private Bitmap bassback;
	private Bitmap basstop;
	private MusicServiceInterface playerInterface;
	/**
	 * pad starts at 5 and is replaced by 5% of the view height once the bitmaps are loaded on
	 * focus.
	 */
	private int pad = 5;
	private int bass_value = 0;
	
	public BassBoostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterface( MusicServiceInterface playerInterface)
	{
		this.playerInterface = playerInterface;
		UpDateView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		int top = 0;
		canvas.drawColor(Color.argb(0, 0, 0, 0));
		if(bassback!=null)
		{
			canvas.drawBitmap(bassback, (this.getWidth()-bassback.getWidth())/2, pad, paint);
			if( bass_value != 0)
			{
				paint.setColor(Color.rgb(181, 223, 38));
				// bass_value is out of 1000, so the bar fills that share of the height between the
				// pads. With height 200, pad 10 and value 500, top = 200-10-(180*500)/1000 = 100.
				top = this.getHeight()-pad-( ( (this.getHeight()-pad*2)*bass_value)/1000 );
				canvas.drawRect(((this.getWidth()-bassback.getWidth())/2)+2,
						top,
						this.getWidth()-((this.getWidth()-bassback.getWidth())/2)-2,
						this.getHeight()-pad, paint);
				
				canvas.drawBitmap(basstop, (this.getWidth()-basstop.getWidth())/2, top+pad*0.5f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//effect 가 꺼저 있다면 아무것도 실행 하지 않는다.
		if(Effect.get_effect_on())
		{
			float y;
			y = event.getY();
			// Only touches above the marker's zone change the level, and the scale is inverted so
			// a larger y gives less bass. With height 200 and pad 10, y = 55 gives
			// 1000-(int)(1000*45/180) = 750. A touch in the bottom 1.5 pads sets 0, and a touch
			// anywhere else keeps the old value.
			if((this.getHeight()-pad*1.5f-basstop.getHeight())>y && y>pad)
			{
				bass_value = 1000-((int) (1000*(y-pad)/(this.getHeight()-pad*2)));
			}//버튼을 클릭 한 경우
			else if(y>(this.getHeight()-pad*1.5f))
			{
				bass_value = 0 ;
			}//꺼진상태를 클릭
			// The level is sent on every move so the sound follows the finger, but it is persisted
			// through commit only on ACTION_UP.
			try {
				if(playerInterface!=null)
					playerInterface.setBassLevel(bass_value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			this.invalidate();
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				try {
					if(playerInterface!=null)
						playerInterface.commit();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				try {
					if(playerInterface!=null)
						playerInterface.commit();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged (boolean hasWindowFocus)
	{
		// Bitmaps are built here because getHeight is only meaningful after layout. The background
		// is stretched to the height minus two pads and the marker to the background's width; each
		// falls back to the raw resource if resize returns null. The resize uses the previous pad,
		// and the new 5% pad applies from the next draw.
		super.onWindowFocusChanged(hasWindowFocus);
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.bass_back);
		bassback = resize(temp, temp.getWidth(), getHeight()-pad*2);
		
		if(bassback==null)
			bassback=temp;
		temp = BitmapFactory.decodeResource(getResources(), R.drawable.bass_top);
		basstop = resize(temp, bassback.getWidth(),temp.getHeight());

		if(basstop==null)
			basstop=temp;
		
		pad = (int)(getHeight()*0.1/2);
	}
	
	/**
	 * Scales by the ratio of target size to source size on each axis, so resize(b, b.getWidth(),
	 * h) keeps the width and stretches only the height.
	 */
	private Bitmap resize(Bitmap bitmap,float resizeWidth,float resizeHeight){
		Matrix matrix = new Matrix();
		float resizeScaleWidth = resizeWidth / bitmap.getWidth();
		float resizeScaleHeight = resizeHeight / bitmap.getHeight();
		matrix.postScale(resizeScaleWidth, resizeScaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		return resizedBitmap;
	}

	/**
	 * Caps values above 1000 but passes negative values through unchanged.
	 */
	public void setProgress(int bassLevel) {
		bass_value = bassLevel;
		if(bass_value > 1000 )
			bass_value = 1000;
			
		this.invalidate();
	}
	
	/**
	 * Reads the level back from the service; playerInterface must already be set, as setInterface
	 * does.
	 */
	public void UpDateView()
	{
		try {
			bass_value = playerInterface.getBassLevel();
			invalidate();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
