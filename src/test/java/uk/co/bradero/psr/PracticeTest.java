package uk.co.bradero.psr;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	@Test
	public void opensWithANoteAndSevenEnabledKeys() {
		Practice practice = Robolectric.setupActivity(Practice.class);

		Stave stave = (Stave) practice.findViewById(R.id.stave);
		assertTrue("abcdefg".contains(stave.getNote()));

		int[] keys = {R.id.F, R.id.G, R.id.A, R.id.B, R.id.C, R.id.D, R.id.E};
		for (int key : keys) {
			assertTrue(practice.findViewById(key).isEnabled());
		}
	}
}
