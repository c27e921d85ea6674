/*
 * The start: runs MainActivity under Robolectric, the host here, on the media library filled
 * from a song list (-Dsongs=file, stubs/songs.txt unless given), prints what the main screen
 * lists and writes a picture of it to target/screen.png. Run by stubs/run.
 */
package com.rendalia.musicplayer.stubs;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalia.musicplayer.MainActivity;
import com.rendalia.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MediaLibrary.install();
		MediaLibrary.load(System.getProperty("songs", "stubs/songs.txt"));
		MediaLibrary.startService();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		System.out.println("Main screen, " + list.getCount() + " rows:");
		for (int i = 0; i < list.getCount(); i++)
			System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));

		// The covers load on AsyncTask's serial executor: wait for them, then for their rows.
		FutureTask<Void> covers = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(covers);
		covers.get();
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture of the screen: target/screen.png");
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				s.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
		return s.toString().trim();
	}
}
