/*
 * Puts a bitmap into an ImageView through an AsyncTask round trip. The background step does no
 * work and returns 1, and the bitmap is applied on the UI thread only if the view is still shown.
 */
package com.rendalia.musicplayer.Data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class SetTask extends AsyncTask<String, Void, Integer> {
	private ImageView imageView;
	public Bitmap pic;

	public SetTask(ImageView imageView, Bitmap pic)
	{
		this.imageView = imageView;
		this.pic = pic;
	}
	
	@Override
	protected Integer doInBackground(String... values) {
		return 1;
	}

	@Override 
	protected void onPostExecute(Integer result) {
		if(result!=null)
			if(imageView.isShown())
				imageView.setImageBitmap(pic);
	}
}
