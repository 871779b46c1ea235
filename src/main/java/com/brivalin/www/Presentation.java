package com.brivalin.www;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class Presentation extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presentacion);
        
        final Timer t = new Timer();
        //Close the splash screen once the delay has passed
        TimerTask ttask = new TimerTask() {
        	
        @Override
        public void run(){
        	// Cancel the timer so its thread ends after this single run; finish() then closes the
        	// splash, revealing the activity below.
        	t.cancel();
        	finish();
        
        };
        };
        
        //Schedule the TimerTask (duration: 3s)
        t.schedule(ttask, 3000L);

        
	}
}
