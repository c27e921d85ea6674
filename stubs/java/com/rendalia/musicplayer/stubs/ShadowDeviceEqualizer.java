/*
 * Stand-in for a device's equalizer: Robolectric's gives a band level range of [0,0] and has no
 * level for a band never set; a device reports -1500..1500 mB and flat bands (0). Everything else
 * is Robolectric's ShadowEqualizer. Named in robolectric.properties.
 */
package com.rendalia.musicplayer.stubs;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
		if (p.remaining() == 4 && p.getInt(0) == Equalizer.PARAM_LEVEL_RANGE)
			return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
					.putShort(0, (short) -1500).putShort(2, (short) 1500));
		if (p.remaining() == 8 && p.getInt(0) == Equalizer.PARAM_BAND_LEVEL)
			return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 0));
		return super.getDefaultParameter(parameter);
	}
}
