/*
 * Fetches one league round as XML over HTTP and turns it into a 7x10 string table. Its rows hold
 * home team, away team, home goals, away goals and the three 1/X/2 percentages, and its columns
 * hold the ten matches. iniciarServicio builds the request, streams it through the inner SAX
 * handler ManejadorXML, then reads back that handler's table and round id. A jornada of -1 is sent
 * as it is and then replaced with the round named in the reply, so callers read jornada after the
 * call.
 */
package com.brivalin.www;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class fromServicioWeb {
	
	public String league;
	public int jornada;
	
	public fromServicioWeb(int jornada, String league){
		this.jornada = jornada;
		this.league = league;
	}

	/**
	 * Blocks on the network, which is why Tabspa calls it from worker threads; connection, timeout
	 * and parse failures are thrown to the caller.
	 */
	public String[][] iniciarServicio() throws Exception{

		//Objeto de la clase URL, que nos permite acceder a la direccion web
		String s = System.getProperty("servicioweb.url", "http://www.betting-tips.example") + "/pagination_data.php?j=" + this.jornada +"&l=" + this.league; 
		// The base comes from the system property servicioweb.url when set, and the query appends
		// j with the round and l with the league, so a first request carries j=-1.
		Log.i("url", s);
		URL URLke = new URL (s);
		
		//Abrimos la conexion con la URL descrita
		URLConnection conexion = URLke.openConnection();
		
		//Tiempo de espera máximo de respuesta en milisegundos
		conexion.setConnectTimeout(10000);
		
		//Tiempo de espera máximo para leerlos datos
		conexion.setReadTimeout(10000);
		
		//Obtenemos una fabrica de parser XML's
		SAXParserFactory fabrica = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill the local name that ManejadorXML compares
		// against; without it nameL can be empty and no field would match.
		fabrica.setNamespaceAware(true);
		
		//Creamos un nuevo parser de XML usando la clase SaxParserFactory antes creada
		SAXParser parser = fabrica.newSAXParser();
		
		//Obtemnemos un objeto lector de xml para parsear
		XMLReader lector = parser.getXMLReader();

		//Desactivamos las entidades externas si el lector lo permite
		try{
			// A reader that does not support these features throws, and the empty catch lets
			// parsing go on with its defaults.
			lector.setFeature("http://xml.org/sax/features/external-general-entities", false);
			lector.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(SAXException e){
		}

		//Creamos un objeto lector del parser con nuestra clase
		ManejadorXML manejadorXML = new ManejadorXML();
		
		//Establecemos el Handler(manejador) de mensajes con nuestro parser
		lector.setContentHandler(manejadorXML);
		
		//Asociamos flujo de entrada del parser (leido desde la conexion a pagination_data.php)
		InputStream flujo = conexion.getInputStream();
		// The encoding set on the InputSource overrides what the parser would detect from the
		// stream.
		InputSource inputSource = new InputSource(flujo);
		
		//Modificamos la codificacion del parser
		inputSource.setEncoding("ISO-8859-1");
		
		//La parseamos el XML y cerramos el flujo de la conexion
		try{
			// The finally closes the stream even when parsing throws, and the exception still
			// reaches the caller.
			lector.parse(inputSource);
		}
		finally{
			flujo.close();
		}
		
		// Only a -1 request is replaced; if the reply has no Jornada element, indexJor is still 0.
		if(this.jornada == -1){
			jornada = manejadorXML.indexJor;
		}
		//Devolvemos el data en un string[][], que luego mostraremos en pantalla
		return manejadorXML.data;
	}

	
	/**
	 * Fills data while the document streams by: a Res element picks the column, and the text of
	 * the seven field tags goes into the row for each tag.
	 */
	public class ManejadorXML extends DefaultHandler{
		
		/**
		 * Allocated in startDocument, so each parse starts with an empty 7x10 table.
		 */
		private String[][] data;
		/**
		 * Column for the current match, taken from the id of the latest Res element.
		 */
		private int index;
		private int indexJor;
		private StringBuffer buff = new StringBuffer();
		/**
		 * True only inside one of the seven field tags, so text from other elements is not
		 * collected.
		 */
		private Boolean buffering = false;


		
		public void startDocument() throws SAXException {
			
			//Dimensionamos nuestro array de datos
			data = new String[7][10];
			
		}

		public void startElement(String uri, String nameL, String nameQ, Attributes atr) throws SAXException {
			//Controlamos los elementos que comienzan
			//Id Jornada
			if ( nameL.equals("Jornada")){
				// A missing or non-numeric id makes parseInt throw, which aborts the parse and
				// reaches the caller.
				indexJor = Integer.parseInt(atr.getValue("id"));
			}
			
			// Controlamos el id de cada resultado 0,1,2,3 ...
			if ( nameL.equals("Res")){
				index = Integer.parseInt(atr.getValue("id"));
			}
			
			//Vamos llamando al buffer para coger el contenido de cada tag
			if ( nameL.equals("EqL")){
				buffering = true;
			}
			if ( nameL.equals("EqV")){
				buffering = true;
			}
			if ( nameL.equals("ML")){
				buffering = true;
			}
			if ( nameL.equals("MV")){
				buffering = true;
			}
			if ( nameL.equals("P1")){
				buffering = true;
			}
			if ( nameL.equals("PX")){
				buffering = true;
			}
			if ( nameL.equals("P2")){
				buffering = true;
			}
		}
		
		 // Buffer de memoria
	    public void characters(char ch[], int start, int length) {
	        // Text can arrive in several chunks, so it is appended until the end tag.
	        if (buffering){
	            buff.append(ch, start, length);
	        }
	    }
	    
	    // Finalizamos elemento
	    public void endElement(String uri, String nameL, String nameQ)
	        throws SAXException {
	        // Row order: EqL 0, EqV 1, ML 2, MV 3, P1 4, PX 5, P2 6.
	        if ( nameL.equals("EqL")){
	            buffering = false;
	            guardar(0, buff.toString());
	        }
	        if ( nameL.equals("EqV")){
	            buffering = false;
	            guardar(1, buff.toString());
	        }
	        if ( nameL.equals("ML")){
	            buffering = false;
	            guardar(2, buff.toString());
	        }
	        if ( nameL.equals("MV")){
	            buffering = false;
	            guardar(3, buff.toString());
	        }
	        if ( nameL.equals("P1")){
	            buffering = false;
	            guardar(4, buff.toString());

	        }
	        if ( nameL.equals("PX")){
	            buffering = false;
	            guardar(5, buff.toString());

	        }
	        if ( nameL.equals("P2")){
	            buffering = false;
	            guardar(6, buff.toString());
	        }
	        // The buffer is cleared after every end tag, so each field starts with empty text.
	        buff.setLength(0);
	    }

	    // Guardamos el valor solo si el id del resultado cabe en el array
	    private void guardar(int fila, String valor) {
	        // Ids outside 0 to 9 are dropped, e.g. a Res with id 10, which leaves any unfilled
	        // cells null.
	        if (index >= 0 && index < data[fila].length) {
	            data[fila][index] = valor;
	        }
	    }
	    
	    public void endDocument() throws SAXException {
	    	
	    	}
	    }
	}
