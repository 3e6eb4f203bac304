/*
 * Runs a one-minute note-reading exam. Each keyboard press is counted and checked against the note
 * on the stave, and a new note is shown after every press. When the timer fires, the totals go to
 * the scores screen. The activity finishes whenever it is paused, which also stops the timer.
 */
package uk.co.bradero.psr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Examination extends Activity implements View.OnClickListener {

	FinishGame finishGame = null;
	
	Timer timer = null;

	private Integer note = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam);
		
		finishGame = new FinishGame();
    	timer = new Timer();
    	
    	// FinishGame runs once, 60000 ms later, on the Timer's own thread.
    	timer.schedule(finishGame, 60000);
    	
    	setNote();
	}
	
	public void onPause(){
    	super.onPause();
    	
    	timer.cancel();
    	finish();
    }
	
	public void onClick(View v){
		finishGame.count();
		
		Stave stave = (Stave) findViewById(R.id.stave);
		PianoKeyboard keyboard = (PianoKeyboard) v;
		
		if(stave.getNote().equals(keyboard.getNote())){
			finishGame.right();
		}
		
		setNote();
	}

	private class FinishGame extends TimerTask {
		private Integer notesCount = 0;
		private Integer notesRight = 0;
		
		/**
		 * Because the exam lasts one minute, notesRight doubles as the speed in correct notes per
		 * minute.
		 */
		public void run() {
	       	
	       	Intent i = new Intent(getApplicationContext(), Scores.class);
	       	i.putExtra("uk.co.bradero.psr.exam", true);
	       	i.putExtra("uk.co.bradero.psr.notesCount", notesCount.intValue());
	       	i.putExtra("uk.co.bradero.psr.notesRight", notesRight.intValue());
	       	startActivity(i);
			
		};

		public void count(){
			notesCount += 1;
		}

		public void right(){
			notesRight += 1;
		}
	}	


	private void setNote(){
		int newNote = new Random().nextInt(Stave.pitches.values().length -1 );
		
		note = (newNote >= note) ? newNote + 1: newNote;
		
		Stave stave = (Stave) findViewById(R.id.stave);
		stave.setPitch(Stave.pitches.values()[note]);	
	}

}
