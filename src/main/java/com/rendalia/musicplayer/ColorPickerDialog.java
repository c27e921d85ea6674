/*
 * Shows an AlertDialog whose view, built in code, is a colour preview above four labelled sliders
 * for alpha, red, green and blue, each started from the initial colour. Moving any slider
 * recolours the preview from all four sliders together. OK hands the same composed colour to the
 * listener, and Cancel only closes the dialog.
 */
package com.rendalia.musicplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks an ARGB colour with four sliders under a preview. Its view is built in code.
 */
public class ColorPickerDialog extends AlertDialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Alpha, red, green and blue in that order; getColor reads them by index, so names and values
	 * must keep the same order.
	 */
	private final SeekBar[] bars = new SeekBar[4];
	private final View preview;

	public ColorPickerDialog(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		preview.setBackgroundColor(initialColor);
		// A full-width preview strip 96 pixels tall.
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
		String[] names = { "Alpha", "Red", "Green", "Blue" };
		int[] values = { Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < 4; i++) {
			TextView name = new TextView(context);
			name.setText(names[i]);
			layout.addView(name);
			bars[i] = new SeekBar(context);
			// 0 to 255 is one 8-bit channel, so a slider's progress goes into Color.argb with no
			// scaling.
			bars[i].setMax(255);
			bars[i].setProgress(values[i]);
			// The listener is added after setProgress, so filling in the initial value fires no
			// callback while later bars are still null.
			bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					preview.setBackgroundColor(getColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bars[i]);
		}
		setView(layout);
		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.colorChanged(getColor());
			}
		});
		// With a null listener the button only dismisses the dialog, and the colour listener is
		// not called.
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}

	private int getColor() {
		// For example sliders at 255, 255, 0, 0 give opaque red, 0xFFFF0000.
		return Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
	}
}
