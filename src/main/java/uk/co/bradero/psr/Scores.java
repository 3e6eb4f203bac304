/*
 * Lists stored daily scores newest first. When opened at the end of an exam, it also shows the
 * exam result and saves it as today's score if it beats the stored one.
 */
package uk.co.bradero.psr;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TimeZone;

public class Scores extends ListActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean exam = getIntent().getBooleanExtra("uk.co.bradero.psr.exam", false);
		
		int notesCount= getIntent().getIntExtra("uk.co.bradero.psr.notesCount", 0);
		int notesRight = getIntent().getIntExtra("uk.co.bradero.psr.notesRight", 0);
		
		// With no notes pressed there is no result to show or save, and the accuracy division
		// below is skipped.
		if(notesCount==0)
			exam = false;
		
		final Data d = new Data(this.getApplicationContext());
		
		SortedMap<String,int[]> r = d.getScores();
		
		ArrayList<String> scores = new ArrayList<String>();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		if(exam){
			int acc = notesRight * 100 / notesCount;
			
			scores.add("Now: Acc: " + acc + "% Speed: " + notesRight);
			
			// The key format and time zone must match the dates that SQLite's date() writes (UTC),
			// or today's entry is not found.
			int e[] = r.get(df.format(Calendar.getInstance().getTime()));
			
			if(e==null) {
				d.save(acc, notesRight);
			} else if(e!=null && (e[0] + e[1]) < (acc + notesRight)){
				d.save(acc, notesRight);
			}
		}
		
		// The map was read before saving, so today's line still shows the earlier stored values.
		Iterator<String> it = r.keySet().iterator();
		String key;
		
		while(it.hasNext()){
			key = it.next();
			scores.add(key + ": Acc: " + r.get(key)[0] + "% Speed: " + r.get(key)[1]);
		}
		
		setListAdapter(new ArrayAdapter<String>(this, R.layout.mainmenu, scores));

        ListView lv = getListView();
        lv.setTextFilterEnabled(true);

	}

}
