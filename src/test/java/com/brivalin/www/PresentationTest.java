/*
 * Checks the splash in real time. Its first content child must carry the title text, and it must
 * still be open 2.5 s after the clock started. It must then finish within about 5 s more, polled
 * every 50 ms without idling the looper, since the timer thread closes it itself.
 */
package com.brivalin.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresentationTest {

	@Test
	public void muestraSuPantallaYSeCierraTrasTresSegundos() throws Exception {
		long inicio = System.currentTimeMillis();
		Presentation splash = Robolectric.buildActivity(Presentation.class).setup().get();
		ViewGroup contenido = (ViewGroup) splash.findViewById(android.R.id.content);
		assertEquals("Pronósticos de fútbol", ((TextView) contenido.getChildAt(0)).getText().toString());
		// El Timer se programa después de inicio: hasta inicio + 3 s la presentación sigue abierta
		Thread.sleep(Math.max(0, inicio + 2500 - System.currentTimeMillis()));
		assertFalse(splash.isFinishing());
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(splash.isFinishing());
	}
}
