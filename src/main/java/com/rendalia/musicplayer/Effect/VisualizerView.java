/*
 * Attaches an android Visualizer to an audio session and redraws each time a waveform arrives,
 * stretching the background bitmap over the whole view and drawing the samples as joined line
 * segments across its width. Until setssionID has been called and a capture has arrived, only the
 * background is drawn. The Visualizer is released when a new session is set and when the view
 * leaves its window.
 */
package com.rendalia.musicplayer.Effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.rendalia.musicplayer.R;

/**
 * Draws the latest waveform of an audio session as a line over visualizer_back.
 */
public class VisualizerView extends View {
	private Visualizer mVisualizer;
	/**
	 * The latest capture, replaced on each callback; null until the first one.
	 */
	private byte[] mBytes;
	private Bitmap back;
	private Paint paint = new Paint();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		back = BitmapFactory.decodeResource(getResources(), R.drawable.visualizer_back);
		paint.setStrokeWidth(2f);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(181, 223, 38));
	}

	public void setssionID(int id) {
		// Frees the previous Visualizer so the view never holds more than one.
		release();
		mVisualizer = new Visualizer(id);
		// The largest capture size the device allows, 1024 where it tells none.
		int[] range = Visualizer.getCaptureSizeRange();
		mVisualizer.setCaptureSize(range == null ? 1024 : range[1]);
		// Asks for waveform data only, not FFT, at half the device's maximum capture rate.
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				// A copy, so drawing never reads the array handed to the callback; postInvalidate
				// is used because it works from threads other than the UI thread.
				mBytes = bytes.clone();
				postInvalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		mVisualizer.setEnabled(true);
	}

	private void release() {
		if (mVisualizer != null) {
			mVisualizer.setEnabled(false);
			mVisualizer.release();
			mVisualizer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(back, null, new Rect(0, 0, getWidth(), getHeight()), null);
		if (mBytes == null || mBytes.length < 2)
			return;
		// Samples are unsigned 8 bit: 128 is silence, drawn in the middle, and louder goes higher.
		float[] points = new float[(mBytes.length - 1) * 4];
		// Each pair of neighbouring samples makes one segment of four floats, so n samples give
		// n-1 segments; 1024 samples give 1023 segments and 4092 floats.
		for (int i = 0; i < mBytes.length - 1; i++) {
			points[i * 4] = getWidth() * i / (float) (mBytes.length - 1);
			// & 0xff turns the signed byte into 0 to 255; 255 is drawn at the top, 0 at the
			// bottom, and 128 at height*127/255, just above the middle.
			points[i * 4 + 1] = getHeight() * (255 - (mBytes[i] & 0xff)) / 255f;
			points[i * 4 + 2] = getWidth() * (i + 1) / (float) (mBytes.length - 1);
			points[i * 4 + 3] = getHeight() * (255 - (mBytes[i + 1] & 0xff)) / 255f;
		}
		canvas.drawLines(points, paint);
	}
}
