/*
 * Runs an untimed practice round. Every press on the keyboard is counted. A right answer clears
 * failed keys and shows a new note, while a wrong one marks the pressed key as failed and keeps
 * the same note. Accuracy and correct notes per minute since the last reset are shown after each
 * press. Resuming the activity or choosing the new-game menu item restarts the counts and the
 * clock.
 */
package uk.co.bradero.psr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

public class Practice extends Activity implements View.OnClickListener {
	
	private Integer notesCount = 0;
	private Integer notesRight = 0;
	private Long startTime;

	private Long notesPerMinute = 0L;
	
	private Integer note = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	public void onClick(View v){
		notesCount += 1;
		
		Stave stave = (Stave) findViewById(R.id.stave);
		PianoKeyboard keyboard = (PianoKeyboard) v;
		
		if(stave.getNote().equals(keyboard.getNote())){
			notesRight += 1;
			keyboard.clearErrors();
			setNote();
		} else {
			keyboard.error(keyboard.getNote());
		}
		
		updateDisplay();
	}

	public void onResume(){
		super.onResume();

		reset();
	}
	
	private void reset(){
		notesCount = 0;
		notesRight = 0;
		startTime = System.currentTimeMillis();
		setNote();
		TextView txt = (TextView)findViewById(R.id.textView1);
		txt.setText("Accuracy:"); 
		txt = (TextView)findViewById(R.id.textView2);
		txt.setText("0 notes per minute");
		
		PianoKeyboard k = (PianoKeyboard)findViewById(R.id.keyboard);
		k.clearErrors();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.new_game:
        	reset();
            return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }
    
    private void updateDisplay(){
		TextView accuracy = (TextView) findViewById(R.id.textView1);
		
		// Integer percentage, rounded down; e.g. 7 right of 9 presses gives 700 / 9 = 77.
		Integer acc = (notesRight * 100 / notesCount);
		
		accuracy.setText("Accuracy: " + acc.toString() + "%"); 
		
		Long duration = System.currentTimeMillis() - startTime;
		// 10 right in 30000 ms gives 20 notes per minute.
		notesPerMinute = (notesRight * 60000) / duration;
		
		TextView txtRate = (TextView) findViewById(R.id.textView2);
		txtRate.setText(notesPerMinute + " notes per minute");
		
	}
	
	private void setNote(){
		// Drawing from one fewer than the 29 pitches, then moving draws at or above the previous
		// index up by one, means the same note never appears twice running; e.g. previous 5, draw
		// 5 gives 6, draw 4 gives 4. From the start value -1 every draw is shifted, so the first
		// note is never c6.
		int newNote = new Random().nextInt(Stave.pitches.values().length -1 );
		
		note = (newNote >= note) ? newNote + 1: newNote;
		
		Stave stave = (Stave) findViewById(R.id.stave);
		stave.setPitch(Stave.pitches.values()[note]);	
	}
}
