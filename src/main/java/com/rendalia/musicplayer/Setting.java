/*
 * Settings screen that starts the music service, loads its preference entries from a resource and
 * attaches click handlers to them. Two colour pickers save the widget's background and text
 * colours to the default shared preferences, then ask the bound service to refresh the widget.
 * Another entry clears favourites after a confirmation dialog, and another shows an information
 * dialog. The service is bound in onResume and unbound in onPause. onServiceConnected stores the
 * interface that the colour callbacks call.
 */
package com.rendalia.musicplayer;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.rendalia.musicplayer.Data.DatabaseOpenHelper;

public class Setting extends PreferenceActivity implements ServiceConnection {
	
	private boolean isConnected_ = false;
	private MusicServiceInterface playerInterface_;
	private Preference pref_W_backColor;
	private Preference pref_W_textColor;
	private SharedPreferences sp;
	private DatabaseOpenHelper dbHelpar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent2 =       
				new Intent( this , MusicService.class );        
		// Starting the service before binding keeps it running on its own after onPause unbinds.
		startService(intent2);
		// Fetched before the listeners are attached, because every colour callback reads and
		// writes this instance.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
		dbHelpar = new DatabaseOpenHelper(this);
		
		// ウィジェットの背景色設定ピッカー
		pref_W_backColor = findPreference ("pref_W_backColor");
		pref_W_backColor.setOnPreferenceClickListener(new OnPreferenceClickListener() { 
			@Override 
			public boolean onPreferenceClick(Preference preference) { 
				ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(Setting.this, new ColorPickerDialog.OnColorChangedListener() {
				   public void colorChanged(int color) {
					   SharedPreferences.Editor ed = sp.edit();
					   ed.putInt("wid_back_color", color);
					   // commit writes synchronously, so the colour is stored before the service
					   // is asked to redraw the widget.
					   ed.commit();
					   try {
							// Calls through the proxy set in onServiceConnected; a failed remote
							// call is only logged.
							playerInterface_.setWidget();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
				   }
				},sp.getInt("wid_back_color", Color.argb(65, 0,0, 0)));
				mColorPickerDialog.show();
				return true; 
			} 
		}); 
      
		// ウィジェットの文字色設定ピッカー
		pref_W_textColor = findPreference ("pref_W_textColor");
		pref_W_textColor.setOnPreferenceClickListener(new OnPreferenceClickListener() { 
			@Override 
			public boolean onPreferenceClick(Preference preference) { 
				ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(Setting.this, new ColorPickerDialog.OnColorChangedListener() {
				   public void colorChanged(int color) {
					   SharedPreferences.Editor ed = sp.edit();
					   ed.putInt("wid_text_color", color);
					   ed.commit();
					   try {
						playerInterface_.setWidget();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				   }
				},sp.getInt("wid_text_color", Color.WHITE));
				mColorPickerDialog.show();
				return true; 
			} 
		});
		
		
		Preference ddb = findPreference("deleatDB");
		
		
		ddb.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				// setCancelable(false) makes the user choose Yes or No; the back key cannot
				// dismiss the dialog.
				builder.setMessage("Are you OK?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // The delete runs only from the Yes button; No merely cancels the
				        	   // dialog.
				        	   dbHelpar.AllDeleteFavorite();
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
				// Returning false reports the click as unhandled, so the preference's default
				// click behaviour still runs.
				return false;
			}
			
		});

		Preference version = findPreference("version");
		version.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
				builder.setTitle("Ver 1.0.0");
				builder.setMessage("Made by Sample Studio,Example Team,Demo Works. \n Based on HEAD SPEAKER")
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
				return false;
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	      Log.d ( "test" , "EffectAct onResume" );
	      
	      // Binding on every resume, paired with the unbind in onPause, keeps the connection only
	      // while the screen is in the foreground.
	      bindService(
	         new Intent( this , MusicService.class ),
	         this ,
	         Context.BIND_AUTO_CREATE );
	      // The flag is set as soon as the bind request is made, not when the connection arrives.
	      isConnected_ = true;
	}
	
	@Override
	protected void onPause() {
		// Unbinding only when the flag is set avoids unbinding a connection that was never
		// requested.
		if( isConnected_ == true )
	      {
	         unbindService( this );
	         isConnected_ = false;
	      }
		super.onPause();
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		 // Wraps the raw binder in the generated interface proxy; its calls may throw
		 // RemoteException.
		 playerInterface_ =
		         MusicServiceInterface.Stub.asInterface( service );
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		// Only the back key's ACTION_DOWN is intercepted; its ACTION_UP and every other key go to
		// the default dispatch.
		if ( ( event.getAction() == KeyEvent.ACTION_DOWN )
				&& ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) ) {
			this.finish();
			// Activity を閉じる際のアニメーション効果を設定
			overridePendingTransition( R.anim.activity_close_enter2,
					R.anim.activity_close_exit2 );
			// Returning true consumes the event, so the default back handling does not also run.
			res = true;
		}
		else {
			res = super.dispatchKeyEvent( event );
		}
		return res;
	}

}
