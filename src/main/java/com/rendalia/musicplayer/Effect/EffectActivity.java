/*
 * Shows the audio effect screen: an on/off toggle, a preset list, five reverb buttons, and custom
 * bass, equalizer, volume and visualizer views. It binds to MusicService in onResume and unbinds
 * in onPause. When onServiceConnected delivers the interface, it hands it to the child views and
 * reads the session id, bass level and reverb to set them up. User changes go out through that
 * interface, and toggle and preset changes end with commit(). The preset and reverb buttons do
 * nothing while Effect.get_effect_on() is false.
 */
package com.rendalia.musicplayer.Effect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.rendalia.musicplayer.MusicService;
import com.rendalia.musicplayer.MusicServiceInterface;
import com.rendalia.musicplayer.R;

@SuppressWarnings("deprecation")
public class EffectActivity extends Activity implements ServiceConnection {
	private MusicServiceInterface playerInterface;
	/**
	 * Set once bindService has been called and cleared after unbindService, so onPause unbinds
	 * only while a binding is outstanding.
	 */
	private boolean isConnected_;

	private ToggleButton effect_button;
	private Button preset;
	private Button l_h_b, m_h_b;
	private Button l_r_b, m_r_b, s_r_b;

	// band levels for each preset, in the order of the preset list
	private int values[][] = { { 300, 0, 0, 0, 300 }, // Default
			{ 900, 200, 300, 600, -200 },// Acoustic
			{ 800, 500, -200, 0, 0 },// Bass Booster
			{ -1200, -600, 0, 0, 0 },// Bass Reducer
			{ 600, 400, -400, 200, 600 },// Classical
			{ 1200, 0, 600, 700, 400 },// Dance
			{ 600, 0, 400, 200, -900 },// Deep
			{ 600, 0, 300, 100, 600 },// Electronic
			{ 0, 0, 0, 0, 0 },// Flat
			{ 600, 400, -300, 0, 500 },// Hip-Hop
			{ 500, 400, -400, 100, 600 },// Jazz
			{ 800, 0, -500, -300, 600 },// Latin
			{ 600, 0, 0, -900, 500 },// Loudness
			{ -500, 200, 400, -200, 200 },// Lounge
			{ 200, 400, 200, 600, 500 },// Piano
			{ -300, 300, 600, 200, -300 },// Pop
			{ 1200, 200, -400, 400, 600 }, // R&B
			{ 600, 0, -300, 0, 700 },// Rock
			{ 600, 400, 0, -400, -900 },// Small Speakers
			{ -200, 0, 700, 700, 200 },// Spoken Word
			{ 0, 0, 200, 500, 800 },// Treble Booster
			{ 0, 0, -200, -500, -900 },// Treble Reducer
			{ -600, 200, 600, 400, -500 }// Vocal Booster
	};

	/**
	 * Selected reverb: 0 for none, otherwise 1 to 5 (s_r_b=1, m_r_b=2, l_r_b=3, m_h_b=4, l_h_b=5),
	 * matching the cases in setReverbImage.
	 */
	private short setReverb;

	private VisualizerView visualizer_view;

	private BassBoostView bass_view;

	private EqualizerView equalizer_view;

	private VolumeView volume_view;

	private ImageView l_h_r, m_h_r;

	private ImageView l_r_r, m_r_r, s_r_r;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.effects);
		isConnected_ = false;

		effect_button = (ToggleButton) findViewById(R.id.effect_button);
		// The initial state is set before the listener is attached, so this setChecked does not
		// call the service.
		effect_button.setChecked(Effect.get_effect_on());
		effect_button
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// With no service bound, the button goes back to the effects' state.
						if (playerInterface == null) {
							// setChecked fires this listener again, but with the same value the
							// state no longer changes, so the loop stops after one extra call.
							buttonView.setChecked(Effect.get_effect_on());
							return;
						}
						try {
							playerInterface.setEnabled(isChecked);
							// UpDateView refreshes the child views and, through setReverbImage,
							// sends the reverb again; commit() comes last so it follows both the
							// enable change and that resend.
							UpDateView();
							playerInterface.commit();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});

		preset = (Button) findViewById(R.id.preset);
		preset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preset dialog opens only while effects are on.
				if (Effect.get_effect_on()) {
					String[] ITEM = { "Default", "Acoustic", "Bass Booster",
							"Bass Reducer", "Classical", "Dance", "Deep",
							"Electronic", "Flat", "Hip-Hop", "Jazz", "Latin",
							"Loudness", "Lounge", "Piano", "Pop", "R&B",
							"Rock", "Small Speakers", "Spoken Word",
							"Treble Booster", "Treble Reducer", "Vocal Booster" };

					AlertDialog.Builder builder = new AlertDialog.Builder(
							EffectActivity.this);
					builder.setTitle("preset");
					builder.setItems(ITEM, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// which is the chosen row of values, in the same order as ITEM;
								// for example "Bass Booster" (which=2) sends 800, 500, -200, 0, 0
								// to bands 0 to 4. The loop always writes exactly five bands.
								for (int i = 0; i < 5; i++) {
									playerInterface.setBandLevel(i,
											values[which][i]);
								}
								// The equalizer bars read the new levels back from the service
								// before commit.
								equalizer_view.UpDateView();
								playerInterface.commit();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
					builder.create().show();// 建立 AlertDialog
				}
			}
		});

		visualizer_view = (VisualizerView) this
				.findViewById(R.id.visualizer_view);
		bass_view = (BassBoostView) this.findViewById(R.id.bass_view);
		equalizer_view = (EqualizerView) this.findViewById(R.id.equalizer_view);
		volume_view = (VolumeView) this.findViewById(R.id.volume_view);

		l_h_b = (Button) this.findViewById(R.id.l_h_b);
		m_h_b = (Button) this.findViewById(R.id.m_h_b);

		l_r_b = (Button) this.findViewById(R.id.l_r_b);
		m_r_b = (Button) this.findViewById(R.id.m_r_b);
		s_r_b = (Button) this.findViewById(R.id.s_r_b);

		// Each reverb button toggles: clicking the selected one returns to 0, and clicking another
		// selects its number. For example, setReverb 3, click m_h_b gives 4, and clicking it again
		// gives 0.
		l_h_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Effect.get_effect_on()) {
					if (setReverb == 5) {
						setReverb = 0;
						setReverbImage((short) 0, true);
					} else {
						setReverb = 5;
						setReverbImage((short) 5, true);
					}
				}
			}
		});
		m_h_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Effect.get_effect_on()) {
					if (setReverb == 4) {
						setReverb = 0;
						setReverbImage((short) 0, true);
					} else {
						setReverb = 4;
						setReverbImage((short) 4, true);
					}
				}
			}
		});

		l_r_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Effect.get_effect_on()) {
					if (setReverb == 3) {
						setReverb = 0;
						setReverbImage((short) 0, true);
					} else {
						setReverb = 3;
						setReverbImage((short) 3, true);
					}
				}
			}
		});
		m_r_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Effect.get_effect_on()) {
					if (setReverb == 2) {
						setReverb = 0;
						setReverbImage((short) 0, true);
					} else {
						setReverb = 2;
						setReverbImage((short) 2, true);
					}
				}
			}
		});
		s_r_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without braces, the if/else that follows is the single statement of this if, so
				// the same on/off gate applies.
				if (Effect.get_effect_on())
					if (setReverb == 1) {
						setReverb = 0;
						setReverbImage((short) 0, true);
					} else {
						setReverb = 1;
						setReverbImage((short) 1, true);
					}
			}
		});

		l_h_r = (ImageView) this.findViewById(R.id.l_h_r);
		m_h_r = (ImageView) this.findViewById(R.id.m_h_r);

		l_r_r = (ImageView) this.findViewById(R.id.l_r_r);
		m_r_r = (ImageView) this.findViewById(R.id.m_r_r);
		s_r_r = (ImageView) this.findViewById(R.id.s_s_r);
	}

	/**
	 * send chooses whether the setReverb field is sent to the service. The images always follow
	 * perset.
	 */
	private void setReverbImage(short perset, boolean send) {
		if (send) {
			try {
				playerInterface.setReverb(setReverb);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// All five images are reset first, so after the switch at most one shows reverb_on; 0 or
		// any value outside 1 to 5 leaves them all off.
		l_h_r.setImageResource(R.drawable.reverb_off);
		m_h_r.setImageResource(R.drawable.reverb_off);
		l_r_r.setImageResource(R.drawable.reverb_off);
		m_r_r.setImageResource(R.drawable.reverb_off);
		s_r_r.setImageResource(R.drawable.reverb_off);

		switch (perset) {
		default:
			break;
		case 5:
			l_h_r.setImageResource(R.drawable.reverb_on);
			break;
		case 4:
			m_h_r.setImageResource(R.drawable.reverb_on);
			break;
		case 3:
			l_r_r.setImageResource(R.drawable.reverb_on);
			break;
		case 2:
			m_r_r.setImageResource(R.drawable.reverb_on);
			break;
		case 1:
			s_r_r.setImageResource(R.drawable.reverb_on);
			break;
		}
	}

	/**
	 * Reads the reverb back from the service and sends it again with send=true; this needs a
	 * connected playerInterface.
	 */
	private void UpDateView() {
		bass_view.UpDateView();
		equalizer_view.UpDateView();
		volume_view.UpDateView();
		try {
			setReverb = (short) playerInterface.getReverb();
			setReverbImage(setReverb, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("test", "EffectAct onResume");
		// BIND_AUTO_CREATE creates the service if needed; the interface only arrives later in
		// onServiceConnected, so playerInterface can still be null right after resume.
		bindService(new Intent(this, MusicService.class), this,
				Context.BIND_AUTO_CREATE);
		// Set at bind time rather than in the callback, so a pause before the connection arrives
		// still unbinds.
		isConnected_ = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		if (isConnected_) {
			unbindService(this);
			isConnected_ = false;
		}
		super.onPause();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("test", "EffectAct onServiceConnected");
		playerInterface = MusicServiceInterface.Stub.asInterface(service);
		isConnected_ = true;
		// Each view gets the interface before the reads below; EqualizerView builds its bars on
		// its first call.
		bass_view.setInterface(playerInterface);
		equalizer_view.setInterface(playerInterface);
		volume_view.setInterface(playerInterface);

		// Any exception is dropped, and the steps after the failing call are skipped.
		try {
			int id = playerInterface.getAudioSessionId();
			Log.e("test", "id = " + id);
			visualizer_view.setssionID(id);
			bass_view.setProgress(playerInterface.getBassLevel());
			setReverb = (short) playerInterface.getReverb();
			// send=false because the value has just come from the service.
			setReverbImage(setReverb, false);
		} catch (Exception e) {
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the interface is cleared; isConnected_ stays as it was, so onPause still unbinds.
		// While it is null, the toggle snaps back.
		playerInterface = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key down: the activity finishes with the close animation, and
		// returning true stops the default back handling from running too.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				// add for exit animation
				this.overridePendingTransition(R.anim.activity_close_enter,
						R.anim.activity_close_exit);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
