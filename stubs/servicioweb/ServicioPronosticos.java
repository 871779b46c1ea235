// Stand-in for the predictions web service that fromServicioWeb reads (pagination_data.php).
// A small HTTP server on loopback: each answer is built from the data file it is given
// (partidos.csv beside this file) and from the request's j and l.
package servicioweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicioPronosticos implements HttpHandler {

	// Columnas del fichero: liga;jornada;posicion;local;visitante;ML;MV;P1;PX;P2
	private final List<String[]> partidos = new ArrayList<String[]>();

	public ServicioPronosticos(Path datos) throws IOException {
		for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
			if (!linea.isBlank() && !linea.startsWith("#")) {
				partidos.add(linea.split(";"));
			}
		}
	}

	// Arranca el servicio en el puerto dado de loopback (0: uno libre)
	public static HttpServer iniciar(int puerto, Path datos) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/pagination_data.php", new ServicioPronosticos(datos));
		servidor.start();
		return servidor;
	}

	// La jornada actual de la liga: la primera con un partido sin jugar (-1 si no hay)
	private int jornadaActual(String liga) {
		int actual = -1;
		for (String[] p : partidos) {
			int jornada = Integer.parseInt(p[1]);
			if (p[0].equals(liga) && p[5].equals("-1") && p[6].equals("-1") && (actual == -1 || jornada < actual)) {
				actual = jornada;
			}
		}
		return actual;
	}

	@Override
	public void handle(HttpExchange intercambio) throws IOException {
		Map<String, String> parametros = new HashMap<String, String>();
		String consulta = intercambio.getRequestURI().getQuery();
		for (String par : (consulta == null ? "" : consulta).split("&")) {
			String[] kv = par.split("=", 2);
			parametros.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		String liga = parametros.get("l");
		int jornada;
		try {
			jornada = Integer.parseInt(parametros.get("j"));
		} catch (NumberFormatException e) {
			responder(intercambio, 400, "j no es un número");
			return;
		}
		if (jornada == -1) {
			jornada = jornadaActual(liga);
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Jornada id=\"" + jornada + "\">\n");
		int encontrados = 0;
		for (String[] p : partidos) {
			if (p[0].equals(liga) && Integer.parseInt(p[1]) == jornada) {
				xml.append("<Res id=\"").append(p[2]).append("\"><EqL>").append(p[3]).append("</EqL><EqV>").append(p[4])
						.append("</EqV><ML>").append(p[5]).append("</ML><MV>").append(p[6]).append("</MV><P1>").append(p[7])
						.append("</P1><PX>").append(p[8]).append("</PX><P2>").append(p[9]).append("</P2></Res>\n");
				encontrados++;
			}
		}
		if (encontrados == 0) {
			responder(intercambio, 404, "sin datos para j=" + jornada + " l=" + liga);
			return;
		}
		intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
		enviar(intercambio, 200, xml.append("</Jornada>\n").toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	private static void responder(HttpExchange intercambio, int codigo, String texto) throws IOException {
		intercambio.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		enviar(intercambio, codigo, texto.getBytes(StandardCharsets.UTF_8));
	}

	private static void enviar(HttpExchange intercambio, int codigo, byte[] cuerpo) throws IOException {
		intercambio.sendResponseHeaders(codigo, cuerpo.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(cuerpo);
		}
	}
}
