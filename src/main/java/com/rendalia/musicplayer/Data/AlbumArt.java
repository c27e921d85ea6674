/*
 * Loads an album's cover as a Bitmap by finding the album's row in the MediaStore external albums
 * table and decoding the file path stored in its album-art column. Both methods run the same query
 * and return null when no row matches or the stored path is null or empty. getAlubmArt decodes at
 * full size and returns null on any exception, while getAlubmArt2 reads the dimensions first and
 * then decodes a subsampled copy. Each method reuses its own Options object, set up in the
 * constructor.
 */
package com.rendalia.musicplayer.Data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.Albums;

public class AlbumArt{

	private Context context;
	public AlbumArt(Context context){
		this.context = context;
		
		options1 = new BitmapFactory.Options();
		// ARGB_4444 stores two bytes per pixel instead of the four of ARGB_8888, halving memory at
		// the cost of color depth.
		options1.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}

	BitmapFactory.Options options1;
	public Bitmap getAlubmArt(String albumID) {
		Bitmap bitmap = null; 
		ContentResolver cr = context.getContentResolver(); 
		try {
			Cursor albumCursor = cr.query(
				Albums.EXTERNAL_CONTENT_URI,
				null,
				BaseColumns._ID+ "=?",
				new String[] {albumID},
				null);
			if (albumCursor.moveToFirst()) {
				int albumArtIndex = albumCursor.
					getColumnIndexOrThrow(Albums.ALBUM_ART);
				String albumArt = albumCursor.getString(albumArtIndex);
				// The empty branch leaves bitmap null, which callers receive as "no art".
				if (albumArt == null || albumArt.equals("")) {
				} else {
					bitmap = BitmapFactory.decodeFile(albumArt,options1);
				}
			}
			albumCursor.close();
		} catch(Exception e) {
		}
		
		return bitmap;
	}

	/**
	 * アルバムアートを一辺300px程度に縮小して読み込みます
	 */
	
	BitmapFactory.Options options2;
	public Bitmap getAlubmArt2(String albumID) {
		Bitmap bitmap = null; 
		ContentResolver cr = context.getContentResolver();
		Cursor albumCursor = cr.query(Albums.EXTERNAL_CONTENT_URI, null, BaseColumns._ID+ "=?", new String[] {albumID}, null);
		if (albumCursor.moveToFirst()) {
			final int albumArtIndex = albumCursor.
				getColumnIndexOrThrow(Albums.ALBUM_ART);
			final String albumArt = albumCursor.getString(albumArtIndex);
			if (albumArt == null || albumArt.equals("")) {
			} else {

				// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
				// outWidth and outHeight, so the file is measured without allocating pixels.
				options2.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(albumArt, options2);
				// A 1200x800 file gives scaleW 5 and scaleH 3, so scale 5 and about 240x160.
				// Because of the +1, an exactly 300x300 file still gets 2, and anything under 300
				// on both sides gets 1.
				int scaleW = (options2.outWidth / 300) + 1;
				int scaleH = (options2.outHeight / 300) + 1;
				int scale = Math.max(scaleW, scaleH);

				// options2 is shared across calls, so the bounds-only flag must be cleared here or
				// the second decode would also return no bitmap.
				options2.inJustDecodeBounds = false;
				options2.inSampleSize = scale;
				
				bitmap = BitmapFactory.decodeFile(albumArt,options2);
			} 
		}
		albumCursor.close();
		return bitmap;
	}
}
