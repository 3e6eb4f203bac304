/*
 * Starts the app the way a launcher would, by resolving the package's launch intent and building
 * the activity it names under Robolectric. It then checks that this activity is About and that its
 * title and section texts are shown. Finally it clicks each of the three views and reads the
 * intent recorded for the click, confirming which screen that click starts.
 */
package uk.co.bradero.psr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does, then taps each of the three ways in. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void launcherStartsAboutWhichOpensEachScreen() throws Exception {
		// The package manager resolves the launch entry declared for this package, so the test
		// fails if a different activity becomes the entry point.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("uk.co.bradero.psr");
		// asSubclass throws ClassCastException if the named launcher class is not an Activity.
		Class<? extends Activity> start =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, so the layout and its click listeners exist
		// before the checks.
		Activity about = Robolectric.buildActivity(start, launch).setup().get();

		assertEquals(About.class, about.getClass());
		// The title and practice header are compared with literal text, while the other views are
		// compared with string resources.
		assertEquals("Note Reading Trainer", ((TextView) about.findViewById(R.id.title)).getText().toString());
		assertEquals("Practice", ((TextView) about.findViewById(R.id.pheader)).getText().toString());
		assertEquals(about.getString(R.string.exam), ((TextView) about.findViewById(R.id.eheader)).getText().toString());
		assertEquals(about.getString(R.string.practice_text), ((TextView) about.findViewById(R.id.ptext)).getText().toString());
		assertEquals(about.getString(R.string.exam_text), ((TextView) about.findViewById(R.id.etext)).getText().toString());

		assertEquals(Practice.class.getName(), tap(about, R.id.pheader).getComponent().getClassName());
		assertEquals(Examination.class.getName(), tap(about, R.id.eheader).getComponent().getClassName());
		Intent scores = tap(about, R.id.imageButton1);
		assertEquals(Scores.class.getName(), scores.getComponent().getClassName());
		assertNull(scores.getExtras());
	}

	/**
	 * performClick calls the listener synchronously, and the shadow hands back the next recorded
	 * start, so each tap reads the intent its own click produced.
	 */
	private static Intent tap(Activity about, int id) {
		about.findViewById(id).performClick();
		return shadowOf(about).getNextStartedActivity();
	}
}
