/*
 * Exercises Practice under Robolectric through its stave and on-screen keyboard. Keys are touched
 * with raw down and up motion events, and key images are identified by comparing their top-left
 * pixel with decoded drawables. Before each test, open() builds a fresh activity and notes the
 * start time. The tests cover a right press with its accuracy and rate texts, pitches that never
 * repeat, wrong keys that stay disabled, resets from the menu and from pause and resume, and, with
 * native drawing, the clef and ledger lines. ExaminationTest reuses press and wrongNote.
 */
package uk.co.bradero.psr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	/**
	 * The view ids of the seven white keys, each expected to be enabled when the screen opens.
	 */
	private static final int[] KEYS = {R.id.F, R.id.G, R.id.A, R.id.B, R.id.C, R.id.D, R.id.E};

	private ActivityController<Practice> controller;
	private Practice practice;
	private Stave stave;
	private PianoKeyboard keyboard;
	/**
	 * Taken before setup, so the time measured from here is never shorter than Practice's own
	 * clock, which gives a lower bound for the rate.
	 */
	private long opened;

	@Before
	public void open() throws InterruptedException {
		opened = System.currentTimeMillis();
		controller = Robolectric.buildActivity(Practice.class).setup();
		practice = controller.get();
		stave = (Stave) practice.findViewById(R.id.stave);
		keyboard = (PianoKeyboard) practice.findViewById(R.id.keyboard);
		// Practice divides by the milliseconds since its clock started.
		Thread.sleep(5);
	}

	@Test
	public void rightKeyCountsAndBringsANewNote() {
		// The note's name must be one of the letters a to g, and the keys are tagged with these
		// letters.
		assertTrue("abcdefg".contains(stave.getNote()));
		for (int key : KEYS) {
			assertTrue(practice.findViewById(key).isEnabled());
		}

		View key = keyboard.findViewWithTag(stave.getNote());
		Object pitch = ReflectionHelpers.getField(stave, "_pitch");
		// While the key is held it shows the shaded image, and after release it returns to black.
		key.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(pixel(R.drawable.middleshade), colour(key));
		key.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		long elapsed = System.currentTimeMillis() - opened;

		assertEquals(pixel(R.drawable.middleblack), colour(key));
		// The keyboard reports the tag of the key last pressed.
		assertEquals(key.getTag(), keyboard.getNote());
		assertNotEquals(pitch, ReflectionHelpers.getField(stave, "_pitch"));
		assertEquals("Accuracy: 100%", text(R.id.textView1));
		String rate = text(R.id.textView2);
		assertTrue(rate, rate.matches("\\d+ notes per minute"));
		long perMinute = Long.parseLong(rate.split(" ")[0]);
		// Practice's elapsed time lies between the 5 ms sleep and the time measured here, so one
		// note gives a rate between these bounds. For example, 20 ms gives at least 3000 and at
		// most 60000/5 = 12000.
		assertTrue(rate, perMinute >= 60000 / elapsed && perMinute <= 60000 / 5);
	}

	@Test
	public void theSamePitchNeverComesTwiceRunning() {
		// 200 right presses in a row, and each one must change the private pitch.
		for (int i = 0; i < 200; i++) {
			Object pitch = ReflectionHelpers.getField(stave, "_pitch");
			press(keyboard.findViewWithTag(stave.getNote()));
			assertNotEquals(pitch, ReflectionHelpers.getField(stave, "_pitch"));
		}
	}

	@Test
	public void wrongKeyFailsAndStaysDisabledUntilTheRightKey() {
		View wrong = wrongKey();
		press(wrong);
		// One wrong press out of one gives 0%, and the key shows the failing image and is
		// disabled.
		assertEquals(pixel(R.drawable.middlefail), colour(wrong));
		assertFalse(wrong.isEnabled());
		assertEquals("Accuracy: 0%", text(R.id.textView1));

		// The disabled key ignores this press, so it is not counted and its image does not change.
		press(wrong);
		assertEquals("Accuracy: 0%", text(R.id.textView1));
		assertEquals(pixel(R.drawable.middlefail), colour(wrong));

		press(keyboard.findViewWithTag(stave.getNote()));
		// 50% is one right press out of two counted presses, which confirms the second wrong press
		// was not counted.
		assertEquals("Accuracy: 50%", text(R.id.textView1));
		assertTrue(wrong.isEnabled());
		assertEquals(pixel(R.drawable.middleblack), colour(wrong));
	}

	@Test
	public void newGameAndReturningResetCountsTextsAndKeys() throws InterruptedException {
		View wrong = wrongKey();
		press(wrong);
		// RoboMenu lets the options menu be inflated and selected without a real window.
		Menu menu = new RoboMenu(practice);
		assertTrue(practice.onCreateOptionsMenu(menu));
		assertTrue(practice.onOptionsItemSelected(menu.findItem(R.id.new_game)));
		assertReset(wrong);

		wrong = wrongKey();
		press(wrong);
		// Leaving and returning must reset the screen just as a new game does.
		controller.pause().resume();
		assertReset(wrong);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	// Real drawing, in which transparent parts of a picture leave what lies beneath them.
	public void staveSwitchesClefOutsideTheMiddleAndDrawsLedgerLines() {
		int treble = pixel(R.drawable.treble_clef);
		int bass = pixel(R.drawable.bass_clef);

		stave.setPitch(Stave.pitches.c6);
		assertEquals(treble, clef());
		assertEquals(List.of(19, 39), ledgerRows());
		stave.setPitch(Stave.pitches.a3);
		assertEquals(treble, clef());
		assertEquals(List.of(159, 179), ledgerRows());
		stave.setPitch(Stave.pitches.d5);
		assertEquals(List.of(), ledgerRows());

		stave.setPitch(Stave.pitches.b2);
		assertEquals(bass, clef());
		stave.setPitch(Stave.pitches.e4);
		assertEquals(bass, clef());
		assertEquals(List.of(19, 39), ledgerRows());
		// getNote gives only the letter, without the octave.
		assertEquals("e", stave.getNote());
	}

	/**
	 * After a reset the accuracy text has no number and the rate is 0. One right press then giving
	 * 100% shows that the earlier wrong press was forgotten.
	 */
	private void assertReset(View wrong) throws InterruptedException {
		assertEquals("Accuracy:", text(R.id.textView1));
		assertEquals("0 notes per minute", text(R.id.textView2));
		assertTrue(wrong.isEnabled());
		assertEquals(pixel(R.drawable.middleblack), colour(wrong));
		// The sleep keeps Practice's elapsed time nonzero before the press divides by it.
		Thread.sleep(5);
		press(keyboard.findViewWithTag(stave.getNote()));
		assertEquals("Accuracy: 100%", text(R.id.textView1));
	}

	private int clef() {
		// Samples the top row 100 px left of the stave's centre, where the clef image is expected
		// to be.
		return drawn().getPixel(stave.getWidth() / 2 - 100, 0);
	}

	/** The top rows of the ledger lines (3 px thick) that show beside the note. */
	private List<Integer> ledgerRows() {
		Bitmap b = drawn();
		int ledger = pixel(R.drawable.ledger_line);
		// Ledger lines are sampled 12 px right of the stave's centre.
		int x = b.getWidth() / 2 + 12;
		List<Integer> rows = new ArrayList<>();
		// The loop starts at 1 so y - 1 is valid, and only rows where the ledger colour begins are
		// kept, so each 3 px line adds one entry.
		for (int y = 1; y < b.getHeight(); y++) {
			if (b.getPixel(x, y) == ledger && b.getPixel(x, y - 1) != ledger) {
				rows.add(y);
			}
		}
		return rows;
	}

	private Bitmap drawn() {
		// Draws the stave at its laid-out size, which exists after setup().
		Bitmap b = Bitmap.createBitmap(stave.getWidth(), stave.getHeight(), Bitmap.Config.ARGB_8888);
		stave.draw(new Canvas(b));
		return b;
	}

	private View wrongKey() {
		return keyboard.findViewWithTag(wrongNote(stave));
	}

	static String wrongNote(Stave stave) {
		// Any letter other than the current one will do: "b" when the note is "a", otherwise "a".
		return stave.getNote().equals("a") ? "b" : "a";
	}

	private String text(int id) {
		return ((TextView) practice.findViewById(id)).getText().toString();
	}

	private int pixel(int drawable) {
		// A drawable's top-left pixel serves as its identifying colour, so the compared drawables
		// must differ there.
		return BitmapFactory.decodeResource(practice.getResources(), drawable).getPixel(0, 0);
	}

	/** The colour of a key's image: its left, middle and right images of one state share one. */
	private static int colour(View key) {
		return ((BitmapDrawable) ((ImageView) key).getDrawable()).getBitmap().getPixel(0, 0);
	}

	static void press(View key) {
		key.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		key.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
	}

	private static MotionEvent touch(int action) {
		// A touch at (0, 0) with zero down time and event time, which is enough for the key's
		// touch handling.
		return MotionEvent.obtain(0, 0, action, 0, 0, 0);
	}
}
