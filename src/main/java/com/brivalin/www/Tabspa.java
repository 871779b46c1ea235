/*
 * Shows the ten matches of one league round as a table of teams, crests, scores and 1/X/2
 * percentages, with a scrollable strip of 38 round buttons. onCreate binds every view by generated
 * id names. onResume and onClick each fetch a round on a background thread through
 * fromServicioWeb, then pass the 7x10 result to display through a Handler on the UI thread. The
 * fields joresp, jorini and vant are shared across these steps, and clicks do nothing until a
 * first load in onResume has succeeded.
 */
package com.brivalin.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Tabspa extends Activity implements View.OnClickListener{
	
	/**
	 * Last fetched table, ten matches per row: row 0 home names, 1 away names, 2 and 3 goals, 4 to
	 * 6 percentages; the worker threads write it and display reads it.
	 */
	private static String[][] resultado = new String[7][10]; 
	String league;
	public static HorizontalScrollView scV;
	public static int anchoLayout;
	public static int anchoText;
	/**
	 * Round the server chose when first asked with -1; display labels rounds up to it as
	 * definitive and later ones as provisional.
	 */
	int jorini;
	/**
	 * Round button currently highlighted; it stays null until the first load succeeds, which is
	 * what onClick checks.
	 */
	TextView vant;
	TextView indjor;
	
	public TextView[] tLocal = new TextView[10];
	public TextView[] tVisitant = new TextView[10];
	public TextView[] tML = new TextView[10];
	public TextView[] tMV = new TextView[10];
	public ProgressBar[] pb1 = new ProgressBar[10];
	public ProgressBar[] pbX = new ProgressBar[10];
	public ProgressBar[] pb2 = new ProgressBar[10];
	public TextView[] tp1 = new TextView[10];
	public TextView[] tpX = new TextView[10];
	public TextView[] tp2 = new TextView[10];
	/**
	 * Buttons j1 to j38; each one's tag holds its round number.
	 */
	public TextView[] tjornada = new TextView[38];
	public ImageView[] iEscudoL = new ImageView[10];
	public ImageView[] iEscudoV = new ImageView[10];
	/**
	 * Round to request; -1 asks the server for its default round, and the first load then replaces
	 * it.
	 */
	int joresp = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout);
		
		//Obtenemos el objeto bundle que contiene las "cajas" 
		Bundle extras = getIntent().getExtras();
	
		//Ahora obtenemos la caja con llave "liga" en forma de string
		league = extras.getString("liga");
		
		
		scV = (HorizontalScrollView) findViewById(R.id.hSView);
	    

	    indjor = (TextView) findViewById(R.id.indjornada);	
	    
	    // Tags are k+1, so the tag read in onClick is the round number 1 to 38, not the array
	    // index.
	    for(int k = 0; k < 38; k++){
	    	tjornada[k] = (TextView) findViewById(getResources().
	 				getIdentifier("j" + (k+1), "id", getPackageName()));
	    	tjornada[k].setTag(k+1);
	    	tjornada[k].setOnClickListener(this);
	   }
	    
	    // Each match row's view ids end in its row number 0 to 9, e.g. tspaL3 and iV3 belong to
	    // the fourth match.
	    for(int j = 0; j < 10; j++){
	    	tLocal[j] = (TextView) findViewById(getResources().getIdentifier(
	    			"tspaL" + j, "id", getPackageName()));
	    	tVisitant[j] = (TextView) findViewById(getResources().getIdentifier(
	    			"tspaV" + j, "id", getPackageName()));
	    	tML[j] = (TextView) findViewById(getResources().getIdentifier(
	    			"tspaML" + j, "id", getPackageName()));
	    	tMV[j] = (TextView) findViewById(getResources().getIdentifier(
	    			"tspaMV" + j, "id", getPackageName()));
	    	pb1[j] =  (ProgressBar) findViewById(getResources().getIdentifier(
	    			"pBspaL" + j, "id", getPackageName()));
	    	pbX[j] =  (ProgressBar) findViewById(getResources().getIdentifier(
	    			"pBspaX" + j, "id", getPackageName()));
	    	pb2[j] =  (ProgressBar) findViewById(getResources().getIdentifier(
	    			"pBspaV" + j, "id", getPackageName()));
	    	iEscudoL[j] = (ImageView) findViewById(getResources().getIdentifier(
	    			"iL" + j, "id", getPackageName()));
	    	iEscudoV[j] = (ImageView) findViewById(getResources().getIdentifier(
	    			"iV" + j, "id", getPackageName()));
	    	tp1[j] =  (TextView) findViewById(getResources().getIdentifier(
	    			"tpspaL" + j, "id", getPackageName()));
	    	tpX[j] =  (TextView) findViewById(getResources().getIdentifier(
	    			"tpspaX" + j, "id", getPackageName()));
	    	tp2[j] =  (TextView) findViewById(getResources().getIdentifier(
	    			"tpspaV" + j, "id", getPackageName()));
	    }
	}

	@Override
	public void onResume(){
		super.onResume();
		//La jornada se pide en un hilo, como en onClick, para no bloquear la pantalla
		final ProgressDialog dialog=ProgressDialog.show(this,"", "Loading. Please wait...", false);
		// On success this highlights tjornada[joresp-1], so round 12 uses index 11, then fills the
		// table.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				dialog.dismiss();
				//Si falla, no hay jornada que marcar y se queda lo que ya se mostraba
				if(msg.what != 0){
					Toast.makeText(Tabspa.this, "No se pudo cargar la jornada", Toast.LENGTH_SHORT).show();
					return;
				}
				vant = tjornada[joresp-1];
				vant.setBackgroundColor(Color.BLACK);
				vant.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				display(resultado);
			}
		};
		
		Thread carga = new Thread()
		{
			public void run()
			{
				try{
					fromServicioWeb serv =new fromServicioWeb(joresp,league);
				    resultado = serv.iniciarServicio();
				    // Only the first fetch records jorini; later resumes re-request the round
				    // already in joresp and leave it unchanged.
				    if(joresp==-1){
				    	jorini = serv.jornada;
				    }
				    // fromServicioWeb replaces -1 with the round id read from the reply, so joresp
				    // holds that round before the handler indexes with it.
				    joresp = serv.jornada;
				    handler.sendEmptyMessage(0);
				}	
				catch(Exception e){
					handler.sendEmptyMessage(1);
				}
			}
		};
		carga.start();
		
	}
	
	@Override
	public void onClick(final View v) {
		//Sin una jornada cargada no hay nada que cambiar
		if(vant == null){
			return;
		}
		// The highlight is swapped before loading: the old button goes back to red at 25dip and
		// the tapped one turns black at 27dip.
		vant.setBackgroundColor(Color.RED);
		vant.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		v.setBackgroundColor(Color.BLACK);
		((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);

		joresp=(Integer) v.getTag();

		final ProgressDialog dialog=ProgressDialog.show(this,"", "Loading. Please wait...", false);
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				dialog.dismiss();
				//Si falla, vuelve a marcarse la jornada que se sigue mostrando
				if(msg.what != 0){
					// A failure undoes the swap and restores joresp from the previous button, so a
					// later resume re-requests the round still on screen.
					v.setBackgroundColor(Color.RED);
					((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
					vant.setBackgroundColor(Color.BLACK);
					vant.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
					joresp=(Integer) vant.getTag();
					Toast.makeText(Tabspa.this, "No se pudo cargar la jornada", Toast.LENGTH_SHORT).show();
					return;
				}
				display(resultado);
				// vant moves to the tapped button only after the table is shown, so it always
				// names the displayed round.
				vant = (TextView) v;
			}
		};
		
		Thread carga = new Thread()
		{
			public void run()
			{	
				try{
					// A click never sends -1, so jornada is not replaced and jorini keeps its
					// first value.
					fromServicioWeb serv =new fromServicioWeb(joresp, league);
				    resultado = serv.iniciarServicio();
				    handler.sendEmptyMessage(0);
				}
				catch(Exception e){
					handler.sendEmptyMessage(1);
				}
			}	
		};
		carga.start();
	
	}

	/*
	 * Metodo que se encarga de cargar la información
	 * en la GUI.
	 */
	public void display(String[][] s){
		
		final LinearLayout l = (LinearLayout) findViewById(R.id.lLjornada);
		final TextView t = (TextView) findViewById(R.id.Inicio);
		//Los anchos solo existen cuando la vista ya se ha colocado: el desplazamiento espera a ello
		scV.post(new Runnable(){
			public void run(){
				anchoLayout = l.getWidth();
				anchoText = t.getWidth();
				// Each of the 38 buttons gets an equal share of the layout width minus the two
				// edge labels: a 4000px layout with 100px labels gives (4000-200)/38 = 100, so
				// round 5 scrolls to 400px.
				int sizeJor = (anchoLayout - (anchoText*2))/38;
				
				scV.smoothScrollTo(sizeJor*(joresp-1), 0);
			}
		});
		
		// Example: with jorini 20, round 20 is definitive and round 21 provisional.
		if(joresp<=jorini){
			indjor.setText("Pronóstico Definitivo");
		}else{
			indjor.setText("Pronóstico Provisional");	
		}
		
		// Every cell of s must be non-null, and rows 2 to 6 must hold numbers, because they are
		// parsed below.
		for(int j = 0; j < 10; j++){		
				tLocal[j].setText(s[0][j]);
				tVisitant[j].setText(s[1][j]);
							
				// The crest drawable name is the team name lowercased, with spaces removed and á
				// turned into a, so Real Madrid gives realmadrid; getIdentifier returns 0 when no
				// such drawable exists.
				String escudoL = s[0][j].toLowerCase().replace(" ", "").replace("á", "a");
				String escudoV = s[1][j].toLowerCase().replace(" ", "").replace("á", "a");
				
				iEscudoL[j].setBackgroundResource(getResources().getIdentifier(
						escudoL, "drawable", getPackageName()));
				iEscudoV[j].setBackgroundResource(getResources().getIdentifier(
						escudoV, "drawable", getPackageName()));
				
				int ML = Integer.valueOf(s[2][j]);
				int MV = Integer.valueOf(s[3][j]);
				
				// Goals of -1 on both sides mark a match not yet played, which shows as blanks.
				if(ML == -1 && MV == -1){
					tML[j].setText(" ");
					tMV[j].setText(" ");
					}
				else{				
					tML[j].setText(s[2][j]);
					tMV[j].setText(s[3][j]);
				}

				tp1[j].setText(s[4][j]+"%");
				tpX[j].setText(s[5][j]+"%");
				tp2[j].setText(s[6][j]+"%");
				
				float p1f =  Float.valueOf(s[4][j]);
				float pXf =  Float.valueOf(s[5][j]);
				float p2f =  Float.valueOf(s[6][j]);

				// The cast applies before the addition, so 45.7 becomes 45 and the bar gets 55;
				// every bar is offset by 10.
				pb1[j].setProgress((int) p1f+10);
				pbX[j].setProgress((int) pXf+10);
				pb2[j].setProgress((int) p2f+10);
		
		}		
	
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
