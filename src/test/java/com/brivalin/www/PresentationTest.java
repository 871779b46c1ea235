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
		Presentation splash = Robolectric.buildActivity(Presentation.class).setup().get();
		ViewGroup contenido = (ViewGroup) splash.findViewById(android.R.id.content);
		assertEquals("Pronósticos de fútbol", ((TextView) contenido.getChildAt(0)).getText().toString());
		Thread.sleep(2500);
		assertFalse(splash.isFinishing());
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(splash.isFinishing());
	}
}
