/*
 * Tests the Setting preference screen. Each test opens a preference's dialog by calling its click
 * listener, presses a dialog button, and checks what was stored: the default shared preferences,
 * the favorites database or the widget's look. Colour pickers are read through their SeekBars,
 * collected depth-first from the dialog's decor view.
 */
package com.rendalia.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.rendalia.musicplayer.Data.DatabaseOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private Setting setting;

	@Before
	public void setUp() {
		// Sets up the same media library and running service as the other tests before the
		// activity is built.
		Library.start();
		setting = Robolectric.setupActivity(Setting.class);
	}

	@SuppressWarnings("deprecation")
	private AlertDialog open(String key) {
		// Calls the preference's listener directly rather than clicking its row, then idles so the
		// dialog is showing and can be fetched as the latest one.
		Preference preference = setting.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * A pre-order walk, so the bars end up in layout order; the indexes used below depend on it.
	 */
	private static void seekBars(View view, List<SeekBar> bars) {
		if (view instanceof SeekBar)
			bars.add((SeekBar) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			seekBars(((ViewGroup) view).getChildAt(i), bars);
	}

	@Test
	public void aChosenBackColourIsSavedAndShownOnTheWidget() {
		int widget = shadowOf(AppWidgetManager.getInstance(setting)).createWidget(MyWidget.class, R.layout.widget);
		AlertDialog picker = open("pref_W_backColor");
		List<SeekBar> bars = new ArrayList<SeekBar>();
		seekBars(picker.getWindow().getDecorView(), bars);
		// The first bar starts at 65, the alpha of the widget's default background.
		assertEquals(65, bars.get(0).getProgress());
		bars.get(0).setProgress(255);
		// Bar 0 sets alpha and bar 3 blue, with red and green left at 0, so the result is
		// argb(255, 0, 0, 200).
		bars.get(3).setProgress(200);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		int chosen = Color.argb(255, 0, 0, 200);
		assertEquals(chosen, PreferenceManager.getDefaultSharedPreferences(setting).getInt("wid_back_color", 0));
		View view = shadowOf(AppWidgetManager.getInstance(setting)).getViewFor(widget);
		// Confirming also redraws the existing widget with the new background.
		assertEquals(chosen, ((ColorDrawable) view.findViewById(R.id.Widget).getBackground()).getColor());
	}

	@Test
	public void closingThePickerChangesNothing() {
		open("pref_W_textColor").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancelling leaves the key absent rather than saving any value.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(setting).contains("wid_text_color"));
	}

	@Test
	public void deleteFavoritesClearsThemOnlyAfterYes() {
		DatabaseOpenHelper db = new DatabaseOpenHelper(setting);
		db.AddFavorite("/music/blue/01.mp3");
		// Answering no keeps the favorite; only yes clears it.
		open("deleatDB").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(db.isFavorite("/music/blue/01.mp3"));
		open("deleatDB").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(db.isFavorite("/music/blue/01.mp3"));
	}
}
