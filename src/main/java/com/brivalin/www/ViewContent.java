/*
 * A LinearLayout that inflates the custom layout into itself and, once inflated, scrolls its
 * horizontal strip hSView to a fixed 600px offset.
 */
package com.brivalin.www;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ViewContent extends LinearLayout {
	
	public ViewContent(Context context,AttributeSet attrs) {
		super(context,attrs);
//Obtenemos un inflador desde el servicio de contexto correspondiente//
		LayoutInflater inflater = (LayoutInflater)
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
//Inflamos el layout: this viene siendo el Viewgroup donde se coloca la vista//
	inflater.inflate(R.layout.custom,this);
	}

	@Override
	protected void onFinishInflate() {
		final HorizontalScrollView sc = (HorizontalScrollView) findViewById(R.id.hSView);
		//Aún no hay anchos: el desplazamiento espera a que la vista se coloque
		sc.post(new Runnable(){
			public void run(){
				sc.scrollTo(600, 0);
			}
		});
		Log.i("ya estamos aki","aki");
	}




	}
