/*
 * Drives the main screen against a loopback HTTP service started anew for every test. @Before
 * publishes the service's port in servicioweb.url, builds Keapuestaodd and waits out the first
 * tab's load, and @After stops the server. Loads run on a worker thread and report back through
 * the main Handler, so after each click or tab switch a test calls esperarCarga, which sleeps and
 * idles the main looper in turn. The tests expect jornada 2 as current for spain, 6 for england
 * and 9 for italy in partidos.csv.
 */
package com.brivalin.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servicioweb.ServicioPronosticos;

@RunWith(RobolectricTestRunner.class)
public class KeapuestaoddTest {

	private HttpServer servicio;
	/**
	 * Reassigned by laPrimeraCargaNoBloqueaYSiFallaNoSeCierra, so pestanaActual then reads the
	 * newer screen.
	 */
	private Keapuestaodd principal;

	@Before
	public void arrancar() throws IOException, InterruptedException {
		servicio = ServicioPronosticos.iniciar(0, Paths.get("stubs/servicioweb/partidos.csv"));
		System.setProperty("servicioweb.url", "http://127.0.0.1:" + servicio.getAddress().getPort());
		principal = Robolectric.buildActivity(Keapuestaodd.class).setup().get();
		esperarCarga((ProgressDialog) ShadowDialog.getLatestDialog());
	}

	@After
	public void parar() {
		servicio.stop(0);
	}

	private Tabspa pestanaActual() {
		return (Tabspa) principal.getCurrentActivity();
	}

	/**
	 * Passes only if button k is black at size 27 and every other of the 38 is red at 25; jornada
	 * 0 therefore asserts that none is marked.
	 */
	private static void assertJornadaMarcada(Tabspa t, int jornada) {
		for (int k = 1; k <= 38; k++) {
			TextView j = t.tjornada[k - 1];
			assertEquals(k == jornada ? Color.BLACK : Color.RED, ((ColorDrawable) j.getBackground()).getColor());
			assertEquals(k == jornada ? 27f : 25f, j.getTextSize(), 0.01f);
		}
	}

	// Espera al hilo de la carga: el diálogo se cierra cuando el Handler del hilo principal recibe su mensaje
	private static void esperarCarga(ProgressDialog dialogo) throws InterruptedException {
		// At most 200 rounds of 25 ms, about 5 s, so a stuck load fails the assertion instead of
		// hanging.
		for (int i = 0; i < 200 && dialogo.isShowing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialogo.isShowing());
	}

	@Test
	public void pantallaPrincipal() {
		// The splash is only recorded as started, never run, so its timer plays no part in these
		// tests.
		assertEquals(Presentation.class.getName(), shadowOf((Activity) principal).getNextStartedActivity().getComponent().getClassName());
		TabWidget pestanas = principal.getTabHost().getTabWidget();
		String[] textos = {"SPA", "ENG", "ITA"};
		int[] banderas = {R.drawable.spain, R.drawable.england, R.drawable.italy};
		assertEquals(3, pestanas.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(textos[i], ((TextView) pestanas.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText().toString());
			ImageView bandera = (ImageView) pestanas.getChildTabViewAt(i).findViewById(R.id.tabsImg);
			assertEquals(banderas[i], shadowOf(bandera.getDrawable()).getCreatedFromResId());
		}
		assertEquals(0, principal.getTabHost().getCurrentTab());
		// Only AdView.loadAd sets this text, so it shows that the app requested an ad.
		assertEquals("Anuncio", ((AdView) principal.findViewById(R.id.adView)).getText().toString());
		assertEquals("spain", pestanaActual().league);
		assertTrue(pestanaActual().isResumed());
	}

	@Test
	public void pantallaDeLaLigaMuestraLaJornadaActual() {
		Tabspa t = pestanaActual();
		assertJornadaMarcada(t, 2);
		// La barra se desplaza hasta la jornada después del primer layout
		int ancho = (t.findViewById(R.id.lLjornada).getWidth() - 2 * t.findViewById(R.id.Inicio).getWidth()) / 38;
		// ancho is one jornada cell: the row width less two Inicio widths, split over 38. For
		// jornada 2 the bar must sit exactly one cell in.
		assertTrue(ancho > 0);
		assertEquals(ancho, t.findViewById(R.id.hSView).getScrollX());
		assertEquals("Pronóstico Definitivo", t.indjor.getText().toString());
		assertEquals("Athletic", t.tLocal[0].getText().toString());
		assertEquals("R Madrid", t.tVisitant[0].getText().toString());
		// An unplayed match, sent as -1 goals, is shown as a single space.
		assertEquals(" ", t.tML[0].getText().toString());
		assertEquals(" ", t.tMV[0].getText().toString());
		assertEquals("29%", t.tp1[0].getText().toString());
		assertEquals("17%", t.tpX[0].getText().toString());
		assertEquals("54%", t.tp2[0].getText().toString());
		// Each bar is ten above its percentage: 29 gives 39, 17 gives 27, 54 gives 64.
		assertEquals(39, t.pb1[0].getProgress());
		assertEquals(27, t.pbX[0].getProgress());
		assertEquals(64, t.pb2[0].getProgress());
		// The away crest is found by resource name, here rmadrid for R Madrid.
		int rmadrid = t.getResources().getIdentifier("rmadrid", "drawable", t.getPackageName());
		assertEquals(rmadrid, shadowOf(t.iEscudoV[0].getBackground()).getCreatedFromResId());
		for (int j = 0; j < 10; j++) {
			assertTrue(t.tLocal[j].length() > 0 && t.tVisitant[j].length() > 0);
			assertNotNull(t.iEscudoL[j].getBackground());
			assertNotNull(t.iEscudoV[j].getBackground());
		}
	}

	@Test
	public void elegirJornada() throws InterruptedException {
		Tabspa t = pestanaActual();
		// Index 2 is jornada 3; the dialog must be showing at once, before the worker thread
		// answers.
		t.tjornada[2].performClick();
		ProgressDialog dialogo = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		assertEquals("Loading. Please wait...", shadowOf(dialogo).getMessage().toString());
		esperarCarga(dialogo);
		// Jornada 3 is still a provisional forecast; jornada 1 below is definitive and shows its
		// played score of 0-3.
		assertEquals("Pronóstico Provisional", t.indjor.getText().toString());
		assertEquals("At Madrid", t.tLocal[0].getText().toString());
		assertJornadaMarcada(t, 3);

		t.tjornada[0].performClick();
		esperarCarga((ProgressDialog) ShadowDialog.getLatestDialog());
		assertEquals("Pronóstico Definitivo", t.indjor.getText().toString());
		assertEquals("Sporting", t.tLocal[0].getText().toString());
		assertEquals("0", t.tML[0].getText().toString());
		assertEquals("3", t.tMV[0].getText().toString());
		// A decimal percentage keeps its text, while the bar drops the fraction: 28.5 plus 10
		// gives 38.
		assertEquals("28.5%", t.tp1[0].getText().toString());
		assertEquals(38, t.pb1[0].getProgress());
		assertJornadaMarcada(t, 1);
	}

	@Test
	public void siElServicioFallaLosDatosSeQuedan() throws IOException, InterruptedException {
		Tabspa t = pestanaActual();
		// Binding and closing a ServerSocket yields a port with nothing listening, so the next
		// request is refused.
		try (ServerSocket libre = new ServerSocket(0)) {
			System.setProperty("servicioweb.url", "http://127.0.0.1:" + libre.getLocalPort());
		}
		t.tjornada[2].performClick();
		esperarCarga((ProgressDialog) ShadowDialog.getLatestDialog());
		assertEquals("Athletic", t.tLocal[0].getText().toString());
		assertEquals("29%", t.tp1[0].getText().toString());
		// After the failed load the old rows and the marked jornada 2 stay, and a toast reports
		// the failure.
		assertJornadaMarcada(t, 2);
		assertEquals("No se pudo cargar la jornada", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laPrimeraCargaNoBloqueaYSiFallaNoSeCierra() throws IOException, InterruptedException {
		// A socket that listens but never answers keeps the first request hanging until it is
		// closed.
		ServerSocket mudo = new ServerSocket(0);
		System.setProperty("servicioweb.url", "http://127.0.0.1:" + mudo.getLocalPort());
		principal = Robolectric.buildActivity(Keapuestaodd.class).setup().get();
		ProgressDialog dialogo = (ProgressDialog) ShadowDialog.getLatestDialog();
		// El servicio aún no responde y la pantalla ya está abierta
		assertTrue(dialogo.isShowing());
		mudo.close();
		esperarCarga(dialogo);
		Tabspa t = pestanaActual();
		assertEquals("No se pudo cargar la jornada", ShadowToast.getTextOfLatestToast());
		t.tjornada[2].performClick();
		// The failed first load left no jornada marked, and the click alone marks none before its
		// own load ends.
		assertJornadaMarcada(t, 0);
		HorizontalScrollView barra = (HorizontalScrollView) t.findViewById(R.id.hSView);
		int maximo = barra.getChildAt(0).getWidth() - barra.getWidth();
		assertTrue(maximo > 0);
		// The scroll is clamped to the bar's maximum when that maximum is below 600.
		assertEquals(Math.min(600, maximo), barra.getScrollX());
	}

	@Test
	public void otrasLigas() throws InterruptedException {
		// Switching tabs creates that tab's Tabspa and starts its own load, hence the wait.
		principal.getTabHost().setCurrentTab(1);
		esperarCarga((ProgressDialog) ShadowDialog.getLatestDialog());
		Tabspa t = pestanaActual();
		assertEquals("england", t.league);
		assertJornadaMarcada(t, 6);
		assertEquals("Blackburn", t.tLocal[0].getText().toString());

		principal.getTabHost().setCurrentTab(2);
		esperarCarga((ProgressDialog) ShadowDialog.getLatestDialog());
		t = pestanaActual();
		assertJornadaMarcada(t, 9);
		assertEquals("Juventus", t.tLocal[0].getText().toString());
	}

	@Test
	public void barraDeJornadasDentroDeLaPantallaDeLaLiga() {
		Tabspa t = pestanaActual();
		assertTrue(t.findViewById(R.id.hSView).getParent() instanceof ViewContent);
		TextView inicio = (TextView) t.findViewById(R.id.Inicio);
		assertEquals("Jornada", inicio.getText().toString());
		// One child more than the 38 jornada buttons.
		assertEquals(39, ((android.view.ViewGroup) t.findViewById(R.id.lLjornada)).getChildCount());
		assertEquals("38", t.tjornada[37].getText().toString());
	}
}
