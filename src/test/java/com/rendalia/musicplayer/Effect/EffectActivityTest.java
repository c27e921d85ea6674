/*
 * Robolectric tests, with native graphics, that drive EffectActivity against the binder of a
 * MusicService started on the stub media library, reading results back through the same
 * MusicServiceInterface a client uses. They cover switching effects off and on, a preset, the
 * reverb buttons, touches on the bass and volume views, drawing a waveform, and values saved by
 * commit coming back in a new Effect.
 */
package com.rendalia.musicplayer.Effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.rendalia.musicplayer.MusicServiceInterface;
import com.rendalia.musicplayer.R;
import com.rendalia.musicplayer.stubs.MediaLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MusicServiceInterface player;
	private EffectActivity activity;

	@Before
	public void setUp() {
		MediaLibrary.install();
		// The binder comes from onBind in the same process, so calls reach the service's PlayMusic
		// directly.
		player = MusicServiceInterface.Stub.asInterface(MediaLibrary.startService().get().onBind(null));
		// Window focus is delivered as at startup; the unbound BassBoostView below gets the same
		// call by hand.
		activity = Robolectric.buildActivity(EffectActivity.class).setup().windowFocusChanged(true).get();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A one-pointer event with no meta keys, at the same down and event time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private int reverbArt(int id) {
		// Reads back which resource the indicator's drawable was made from.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void switchingEffectsOffAndOn() throws Exception {
		// Switching off reads bass as 0 through the binder; switching on brings back the 500 set
		// before.
		player.setBassLevel(500);
		activity.findViewById(R.id.effect_button).performClick();
		assertFalse(Effect.get_effect_on());
		assertEquals(0, player.getBassLevel());
		activity.findViewById(R.id.effect_button).performClick();
		assertTrue(Effect.get_effect_on());
		assertEquals(500, player.getBassLevel());

		// With the binder gone a click changes nothing: the effects flag and the button both stay
		// on.
		activity.onServiceDisconnected(null);
		activity.findViewById(R.id.effect_button).performClick();
		assertTrue(Effect.get_effect_on());
		assertTrue(((ToggleButton) activity.findViewById(R.id.effect_button)).isChecked());
	}

	@Test
	public void aReverbActiveAtOpenSurvivesEffectsOffAndOn() throws Exception {
		player.setReverb(3);
		// A new activity opened after the reverb is set, so the reverb is already active when it
		// starts.
		activity = Robolectric.buildActivity(EffectActivity.class).setup().get();
		activity.findViewById(R.id.effect_button).performClick();
		activity.findViewById(R.id.effect_button).performClick();
		assertEquals(3, player.getReverb());
		assertEquals(R.drawable.reverb_on, reverbArt(R.id.l_r_r));
	}

	@Test
	public void aPresetSetsTheFiveBands() throws Exception {
		activity.findViewById(R.id.preset).performClick();
		// The preset at index 1 sets the five band levels checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		int[] bands = new int[5];
		for (int i = 0; i < 5; i++)
			bands[i] = player.getBandLevel(i);
		assertEquals(Arrays.toString(new int[] { 900, 200, 300, 600, -200 }), Arrays.toString(bands));
	}

	@Test
	public void aReverbButtonSetsTheReverbAndASecondPressClearsIt() throws Exception {
		// The first press sets reverb 4 and lights only its own indicator; a second press sets 0
		// and turns it off.
		activity.findViewById(R.id.m_h_b).performClick();
		assertEquals(4, player.getReverb());
		assertEquals(R.drawable.reverb_on, reverbArt(R.id.m_h_r));
		assertEquals(R.drawable.reverb_off, reverbArt(R.id.l_h_r));
		activity.findViewById(R.id.m_h_b).performClick();
		assertEquals(0, player.getReverb());
		assertEquals(R.drawable.reverb_off, reverbArt(R.id.m_h_r));
	}

	@Test
	public void touchesSetTheBassAndTheVolumeAndPanInEffectsOrder() throws Exception {
		View bass = activity.findViewById(R.id.bass_view);
		// A touch in the middle of the bass view gives a level between 400 and 600.
		touch(bass, MotionEvent.ACTION_DOWN, bass.getWidth() / 2f, bass.getHeight() / 2f);
		assertTrue(player.getBassLevel() > 400 && player.getBassLevel() < 600);
		// A BassBoostView with no service, laid out and focused by hand; the test passes as long
		// as its touch raises nothing.
		BassBoostView unbound = new BassBoostView(activity, null);
		unbound.layout(0, 0, bass.getWidth(), bass.getHeight());
		unbound.onWindowFocusChanged(true);
		touch(unbound, MotionEvent.ACTION_UP, bass.getWidth() / 2f, bass.getHeight() / 2f);

		View volume = activity.findViewById(R.id.volume_view);
		// The top-left corner gives volume 100 and pan 0, read back in Effect's own terms despite
		// setVolume taking its arguments in the other order.
		touch(volume, MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals(100, player.getVolume());
		assertEquals(0, player.getPan());
	}

	@Test
	public void aWaveformCaptureIsDrawn() {
		VisualizerView view = (VisualizerView) activity.findViewById(R.id.visualizer_view);
		// Private mVisualizer, read by reflection, exists only once setssionID has run.
		Visualizer visualizer = ReflectionHelpers.getField(view, "mVisualizer");
		shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Every sample 128 is silence, which onDraw places at height*127/255, just above
				// the middle.
				Arrays.fill(waveform, (byte) 128);
				return Visualizer.SUCCESS;
			}
		});
		shadowOf(visualizer).triggerDataCapture();
		// The capture posts an invalidate, so the main looper is idled before drawing.
		ShadowLooper.idleMainLooper();
		// Drawn into an offscreen bitmap the size of the laid-out view.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		// The line of silence crosses the middle; above it the background shows.
		assertEquals(0xff0a1428, picture.getPixel(view.getWidth() / 2, 2));
		assertNotEquals(0xff0a1428, picture.getPixel(view.getWidth() / 2, view.getHeight() / 2));
	}

	@Test
	public void valuesComeBackOnTheNextStart() throws Exception {
		player.setBandLevel(2, 700);
		player.setBassLevel(300);
		player.setReverb(3);
		// Volume 80 and pan 30, passed in setVolume's order.
		player.setVolume(80, 30);
		// commit saves the values, so a new Effect on a fresh player reads them all back.
		player.commit();
		Effect effect = new Effect(app, new MediaPlayer());
		assertEquals(700, effect.getBandLevel(2));
		assertEquals(300, effect.getBassLevel());
		assertEquals(3, effect.getReverb());
		assertEquals(80, effect.getVolume());
		assertEquals(30, effect.getPan());
	}
}
