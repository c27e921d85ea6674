/*
 * Loads an album's art off the UI thread and shows it in an ImageView. doInBackground tags the
 * view with the album ID and checks ImageCache before querying through AlbumArt. onPostExecute
 * sets the image only if the view's tag still equals that ID, so a reused view keeps its newest
 * request; a null result shows the emptycase drawable.
 */
package com.rendalia.musicplayer.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.rendalia.musicplayer.R;

public class DownloadTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;
	private String tag;
	public AlbumArt art;
	public String key;

	public DownloadTask(final ImageView imageView,final Context context) {
		this.imageView = imageView;
		art = new AlbumArt(context);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		imageView.setTag(params[0]);
		tag = params[0];
		
		Bitmap bitmap = ImageCache.getImage(params[0]);
		if(bitmap == null){
			key = params[0];
			bitmap = art.getAlubmArt(key);
			// A null result is cached too, but its SoftReference yields null, so the next request
			// for that ID queries again.
			ImageCache.setImage(params[0], bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if ( tag.equals(imageView.getTag())) {
			if (result == null) imageView.setImageResource(R.drawable.emptycase);
			else imageView.setImageBitmap(result);
		}
	}
}
