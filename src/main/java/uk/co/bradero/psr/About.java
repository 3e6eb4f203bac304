/*
 * Shows a menu screen with three clickable views, each of which starts another activity. The
 * practice header opens Practice, the exam header opens Examination, and the image button opens
 * Scores.
 */
package uk.co.bradero.psr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class About extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// All three views share this activity as their one listener, so onClick tells them apart
		// by view id.
		findViewById(R.id.pheader).setOnClickListener(this);
		findViewById(R.id.eheader).setOnClickListener(this);
		findViewById(R.id.imageButton1).setOnClickListener(this);
	}

	public void onClick(View v){
		// Any id without a case here falls through the switch and starts nothing.
		switch (v.getId()) {
		case R.id.pheader:
			startActivity(new Intent(this, Practice.class));
			break;
		case R.id.eheader:
			startActivity(new Intent(this, Examination.class));
			break;
		case R.id.imageButton1:
			// No exam extras, so Scores only lists the saved days.
			startActivity(new Intent(this, Scores.class));
			break;
		}
	}
}
