/*
 * Drives Examination under Robolectric by pressing keys with PracticeTest's helpers and reading
 * private fields through reflection. The first test makes three presses, two right and one wrong,
 * and runs the exam's finishing task directly. It then checks the Scores intent and the Now row
 * that Scores shows. The second test pauses the exam early and checks that it finishes and that
 * its timer has been cancelled.
 */
package uk.co.bradero.psr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExaminationTest {

	@Test
	public void everyPressCountsAndTheMinuteOpensScores() {
		Examination exam = Robolectric.setupActivity(Examination.class);
		Stave stave = (Stave) exam.findViewById(R.id.stave);
		PianoKeyboard keyboard = (PianoKeyboard) exam.findViewById(R.id.keyboard);

		for (boolean right : new boolean[] {true, false, true}) {
			// The private pitch is read before each press so the assertion below can detect that
			// it changed.
			Object pitch = ReflectionHelpers.getField(stave, "_pitch");
			PracticeTest.press(keyboard.findViewWithTag(right ? stave.getNote() : PracticeTest.wrongNote(stave)));
			// Unlike practice, a wrong press in the exam still moves on to a new note.
			assertNotEquals(pitch, ReflectionHelpers.getField(stave, "_pitch"));
		}

		// The minute's task, run now rather than after a minute.
		((TimerTask) ReflectionHelpers.getField(exam, "finishGame")).run();
		Intent result = shadowOf(exam).getNextStartedActivity();
		assertEquals(Scores.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("uk.co.bradero.psr.exam", false));
		// Three presses in all, of which two were right.
		assertEquals(3, result.getIntExtra("uk.co.bradero.psr.notesCount", 0));
		assertEquals(2, result.getIntExtra("uk.co.bradero.psr.notesRight", 0));

		Scores scores = Robolectric.buildActivity(Scores.class, result).setup().get();
		// Two right of three is written as 66%, so the percentage is cut down, not rounded up. The
		// speed shown matches the number of right presses.
		assertEquals("Now: Acc: 66% Speed: 2", ScoresTest.rows(scores).get(0));
	}

	@Test
	public void leavingEarlyCancelsTheMinuteAndEndsTheExam() {
		ActivityController<Examination> controller = Robolectric.buildActivity(Examination.class).setup();
		// Pausing counts as leaving the exam.
		controller.pause();

		assertTrue(controller.get().isFinishing());
		Timer timer = ReflectionHelpers.getField(controller.get(), "timer");
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, and
		// the task is new, so the throw proves that pausing cancelled the timer.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
