/*
 * Checks under Robolectric that the main layout inflates and that listView1, the id MainActivity
 * looks up, is a ListView.
 */
package com.rendalia.musicplayer;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	@Test
	public void mainLayoutInflatesThroughTheCommittedIds() {
		View main = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.main, null);
		assertTrue(main.findViewById(R.id.listView1) instanceof android.widget.ListView);
	}
}
