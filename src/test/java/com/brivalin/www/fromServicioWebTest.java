/*
 * Calls fromServicioWeb.iniciarServicio directly; pedir starts a server for the one request and
 * stops it in finally. The result is indexed res[field][position]: rows 0 and 1 hold the teams, 2
 * and 3 the goals, and 4 to 6 the three percentages. The column is the match position, 0 to 9.
 */
package com.brivalin.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servicioweb.ServicioPronosticos;

@RunWith(RobolectricTestRunner.class)
public class fromServicioWebTest {

	private static String[][] pedir(Path datos, fromServicioWeb serv) throws Exception {
		HttpServer servicio = ServicioPronosticos.iniciar(0, datos);
		try {
			System.setProperty("servicioweb.url", "http://127.0.0.1:" + servicio.getAddress().getPort());
			return serv.iniciarServicio();
		} finally {
			servicio.stop(0);
		}
	}

	@Test
	public void jornadaActualYJornadaPedida() throws Exception {
		Path datos = Paths.get("stubs/servicioweb/partidos.csv");
		// Jornada -1 asks for the current one; after the call, jornada holds the resolved number,
		// 6 here.
		fromServicioWeb actual = new fromServicioWeb(-1, "england");
		String[][] res = pedir(datos, actual);
		assertEquals(6, actual.jornada);
		assertArrayEquals(new String[] {"Blackburn", "Everton", "-1", "-1", "54", "27", "19"},
				new String[] {res[0][0], res[1][0], res[2][0], res[3][0], res[4][0], res[5][0], res[6][0]});

		fromServicioWeb pedida = new fromServicioWeb(1, "spain");
		res = pedir(datos, pedida);
		assertEquals(1, pedida.jornada);
		assertEquals("Málaga", res[0][9]);
		assertEquals("4", res[2][9]);
	}

	@Test
	public void descartaResFueraDeCeroANueve() throws Exception {
		Path datos = Files.createTempFile("partidos", ".csv");
		// Position 10 lies outside 0 to 9 and is dropped. Genoa at position 3 fills column 3, and
		// every other column stays null.
		Files.write(datos, "prueba;4;10;Lazio;Parma;1;1;40;30;30\nprueba;4;3;Genoa;Siena;-1;-1;50;25;25\n".getBytes("UTF-8"));
		fromServicioWeb serv = new fromServicioWeb(-1, "prueba");
		String[][] res = pedir(datos, serv);
		assertEquals(4, serv.jornada);
		assertEquals("Genoa", res[0][3]);
		for (int j = 0; j < 10; j++) {
			if (j != 3) {
				assertNull(res[0][j]);
			}
		}
	}
}
