/*
 * Implements one vertical slider drawn from bitmaps shared by every instance. Track top and bottom
 * and button size are static, so the latest constructor or setby call applies to all bars; only x,
 * maxValue and nowValue belong to each bar. The value runs from 0 at by to maxValue at ty. down
 * grabs the button when the touch is near it, move drags it and up releases it.
 */
package com.rendalia.musicplayer.Effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.rendalia.musicplayer.R;

public class MySeekbar{
	public int x;
	private static int ty;//y top
	private static int by;//y bottom
	private static int bw;//button width
	private static int bh;//button height
	private boolean onTouch;
	private int maxValue;
	private int nowValue;
	private static Bitmap Rar_seekBack;
	private static Bitmap seekBack;
	private static Bitmap seekButton;
	public MySeekbar(Context context,int x,int ty,int by,int maxValue,int nowValue){
		// Bitmaps are decoded once for all bars; the track is scaled to by-ty of the first bar
		// built.
		if(Rar_seekBack==null){
			Rar_seekBack= BitmapFactory.decodeResource(context.getResources(), R.drawable.eq_bar);
			seekBack = resize(Rar_seekBack, Rar_seekBack.getWidth(), by-ty);
		}
		if(seekButton==null){
			seekButton=BitmapFactory.decodeResource(context.getResources(), R.drawable.eq_bar_seek);
			bw=seekButton.getWidth();
			bh=seekButton.getHeight();
		}
		this.x=x;
		MySeekbar.ty=ty;
		MySeekbar.by=by;
		this.maxValue=maxValue;
		this.nowValue=nowValue;
	}
	public void setValue(int value){
		nowValue=value;
	}
	public int getValue(){
		return nowValue;
	}
	public boolean down(int x,int y){
		boolean b=false;
		// Maps the value to y, e.g. maxValue 3000, nowValue 1500, ty 20, by 380 gives 200; a touch
		// counts within bw horizontally and bh vertically of that point.
		int tempY=(maxValue-nowValue)*(by-ty)/maxValue+ty;
		if(tempY+bh>y&&tempY-bh<y&&this.x-bw<x&&this.x+bw>x){
			b=true;
			Log.e("test", "onTouch");
		}else{
			b=false;
		}
		onTouch=b;
		return b;
	}
	public boolean move(int x,int y){
		boolean b=false;
		if(onTouch){
			// Inverse of the mapping in down, e.g. y=110 gives 3000-90*3000/360 = 2250; touches
			// above ty or below by are clamped to maxValue or 0.
			nowValue=maxValue-(y-ty)*maxValue/(by-ty);
			if(nowValue>maxValue)nowValue=maxValue;
			if(nowValue<0)nowValue=0;
			b=true;
		}
		return b;
	}
	public void up(){
		onTouch=false;
	}
	public void onDraw(Canvas canvas){
		canvas.drawColor(Color.argb(0, 0, 0, 0));
		Paint x_paint = new Paint();
		canvas.drawBitmap(seekBack, this.x-seekBack.getWidth()/2, ty, x_paint);
		if(Effect.get_effect_on()){
			// Subtracting bh/2 centres the button on the value's y.
			int tempY=(maxValue-nowValue)*(by-ty)/maxValue+ty-bh/2;
			canvas.drawBitmap(seekButton, this.x-bw/2, tempY, x_paint);
		}
	}
	private static Bitmap resize(Bitmap bitmap,float resizeWidth,float  resizeHeight){  
        Matrix matrix = new Matrix();
        float resizeScaleWidth = resizeWidth/bitmap.getWidth();  
        float resizeScaleHeight = resizeHeight/bitmap.getHeight();  
        matrix.postScale(resizeScaleWidth, resizeScaleHeight);  
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,false);  
        return resizeBitmap;  
    }
	    
	public static void setby(int by){
		MySeekbar.by=by;
		// Rescales from the original decoded bitmap, so repeated layout changes never scale an
		// already scaled image.
		seekBack = resize(Rar_seekBack, Rar_seekBack.getWidth(), by-ty);
	}
}
