/*
 * Runs as a JUnit test only to host the app. The system picks the service's port because 0 is
 * passed, and the port reaches the app through the servicioweb.url property, set before any
 * activity is built. finally stops the server even when a step throws. Progress is driven by
 * polling: worker and timer threads finish on their own, but messages posted to the main looper
 * run only when idle() is called.
 */
package com.brivalin.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import servicioweb.ServicioPronosticos;

/*
 * El arranque de la app con Robolectric como anfitrión: `mvn test -Dtest=Arranque` (fuera de las
 * pruebas). Levanta el servicio de pronósticos de stubs/, abre Keapuestaodd como el lanzador, abre la
 * presentación que pide y espera a que se cierre, imprime la pantalla principal y la guarda en PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		HttpServer servicio = ServicioPronosticos.iniciar(0, Paths.get("stubs/servicioweb/partidos.csv"));
		System.setProperty("servicioweb.url", "http://127.0.0.1:" + servicio.getAddress().getPort());
		try {
			Keapuestaodd principal = Robolectric.buildActivity(Keapuestaodd.class).setup().get();
			// Robolectric only records started intents, so the splash that Keapuestaodd asked for
			// is built here by hand.
			Intent splash = shadowOf((Activity) principal).getNextStartedActivity();
			Presentation presentacion = Robolectric.buildActivity(Presentation.class, splash).setup().get();
			System.out.println("Presentación abierta: " + splash.getComponent().getShortClassName());
			// The splash finishes itself from a timer thread, so plain sleeping is enough. There
			// is no time limit, so a splash that never finishes hangs the run.
			while (!presentacion.isFinishing()) {
				Thread.sleep(50);
			}
			System.out.println("Presentación cerrada");
			// Runs whatever the main thread queued while waiting, before the latest dialog is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			// La pestaña carga su jornada en un hilo; el diálogo se cierra al terminar
			while (ShadowDialog.getLatestDialog().isShowing()) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}

			TabWidget pestanas = principal.getTabHost().getTabWidget();
			for (int i = 0; i < pestanas.getTabCount(); i++) {
				TextView texto = (TextView) pestanas.getChildTabViewAt(i).findViewById(R.id.tabsText);
				System.out.println("Pestaña " + texto.getText() + (i == principal.getTabHost().getCurrentTab() ? " (actual)" : ""));
			}
			Tabspa liga = (Tabspa) principal.getCurrentActivity();
			for (TextView j : liga.tjornada) {
				// The marked jornada is told apart by its black background; KeapuestaoddTest
				// expects the others to be red.
				if (((ColorDrawable) j.getBackground()).getColor() == Color.BLACK) {
					System.out.println("Jornada " + j.getText() + " de " + liga.league + ": " + liga.indjor.getText());
				}
			}
			for (int j = 0; j < 10; j++) {
				System.out.println(liga.tLocal[j].getText() + " " + liga.tML[j].getText() + " - " + liga.tMV[j].getText() + " "
						+ liga.tVisitant[j].getText() + "   1: " + liga.tp1[j].getText() + "  X: " + liga.tpX[j].getText()
						+ "  2: " + liga.tp2[j].getText());
			}

			View raiz = principal.getWindow().getDecorView();
			// The decor view already has a size from setup's layout; a zero width or height would
			// make createBitmap throw.
			Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
			raiz.draw(new Canvas(imagen));
			File png = new File("target/pantalla.png").getAbsoluteFile();
			try (FileOutputStream salida = new FileOutputStream(png)) {
				// The quality argument is ignored for lossless PNG.
				imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
			}
			System.out.println("Imagen de la pantalla: " + png);
		} finally {
			servicio.stop(0);
		}
	}
}
