/*
 * Inflates a seven-key keyboard and turns a touch on any key into a click on the keyboard itself,
 * remembering which key was pressed. Key images are chosen by key shape: c and f use the
 * right-hand images, b and e the left-hand ones, and the rest the middle ones. Callers read the
 * pressed note with getNote after the click, can mark a key failed with error, and reset all keys
 * with clearErrors.
 */
package uk.co.bradero.psr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PianoKeyboard extends LinearLayout implements View.OnTouchListener {
	
	public PianoKeyboard(Context context) {
		super(context);
		init(context);
	}
	
	public PianoKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater li = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		li.inflate(R.layout.keyboard, this);
		
		findViewById(R.id.F).setOnTouchListener(this);
		findViewById(R.id.G).setOnTouchListener(this);
		findViewById(R.id.A).setOnTouchListener(this);
		findViewById(R.id.B).setOnTouchListener(this);
		findViewById(R.id.C).setOnTouchListener(this);
		findViewById(R.id.D).setOnTouchListener(this);
		findViewById(R.id.E).setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean r = false;
		ImageView img = (ImageView)v;
	    
		switch (event.getAction()) {
	        // The key's tag, a single letter, is the note name; it is stored so getNote can report
	        // it after the click.
	        case MotionEvent.ACTION_DOWN:
	            // Start gesture
	        	
	        	lastNote = v.getTag().toString();
	        	 
	        	if(img.getTag().toString().equals("f") || img.getTag().toString().equals("c")){
	        		img.setImageResource(R.drawable.rightshade);
	        	} else if(img.getTag().toString().equals("b") || img.getTag().toString().equals("e")) {
	        		img.setImageResource(R.drawable.leftshade);
	        	} else {
	        		img.setImageResource(R.drawable.middleshade);
	        	}
	        	       	
	            // Returning true on press makes the key receive the matching ACTION_UP.
	            r = true;
	            
	            break;
	        
	        case MotionEvent.ACTION_UP:
	            // finished gesture
	        	if(img.getTag().toString().equals("f") || img.getTag().toString().equals("c")){
	        		img.setImageResource(R.drawable.rightblack);
	        	} else if(img.getTag().toString().equals("b") || img.getTag().toString().equals("e")) {
	        		img.setImageResource(R.drawable.leftblack);
	        	} else {
	        		img.setImageResource(R.drawable.middleblack);
	        	}
	        	
	        	// The click is raised on the keyboard, not the key, so a click listener receives
	        	// this view and must call getNote to learn which key was pressed.
	        	performClick();
	        	break;
	    }
	    
	    return r;
	}
	
	public String getNote(){
		return lastNote;
	}
	
	/**
	 * Holds "a" until the first press.
	 */
	private String lastNote = "a";
	
	public void error(String note){
		ImageView img = (ImageView)findViewWithTag(note);

		if(note.equals("f") || note.equals("c")){
    		img.setImageResource(R.drawable.rightfail);
    	} else if(note.equals("b") || note.equals("e")) {
    		img.setImageResource(R.drawable.leftfail);
    	} else {
    		img.setImageResource(R.drawable.middlefail);
    	}
    	
    	// The failed key stays disabled and shows the fail image until clearErrors re-enables it.
    	img.setEnabled(false);
		
	}
	
	public void clearErrors(){
		String[] notes = {"a", "b", "c", "d", "e", "f", "g"};
		
		for(String note : notes){
			ImageView img = (ImageView)findViewWithTag(note);
			if(note.equals("f") || note.equals("c")){
        		img.setImageResource(R.drawable.rightblack);
        	} else if(note.equals("b") || note.equals("e")) {
        		img.setImageResource(R.drawable.leftblack);
        	} else {
        		img.setImageResource(R.drawable.middleblack);
        	}
        	
        	img.setEnabled(true);
		}
		
	}
}
