/*
 * Tests Scores and the Data store together against SQLite under Robolectric. Before each test,
 * clearData leaves only yesterday and the day before, each at 50% and speed 2. afterExam opens
 * Scores with the extras an exam sends, and rows reads the text of every list row. The tests check
 * the Now row, which result today's row keeps, how today is found when the local date differs from
 * UTC's, that an exam with no presses saves nothing, and that the store keeps one row per day,
 * newest first.
 */
package uk.co.bradero.psr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	/**
	 * Milliseconds in a day.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Data data;

	@Before
	public void seed() {
		data = new Data(RuntimeEnvironment.getApplication());
		data.clearData();
	}

	@Test
	public void anExamShowsNowAndKeepsTodaysBest() {
		// Three right of four gives 75% and speed 3. The list built for this exam shows Now and
		// the older days, but not today's row, even though the store holds it afterwards.
		assertEquals(List.of("Now: Acc: 75% Speed: 3", day(-1) + ": Acc: 50% Speed: 2", day(-2) + ": Acc: 50% Speed: 2"),
				rows(afterExam(4, 3)));
		assertArrayEquals(new int[] {75, 3}, data.getScores().get(day(0)));

		// The next exam's 25% and speed 1 leave today's 75% and speed 3 in place, and that row is
		// now listed.
		assertEquals(List.of("Now: Acc: 25% Speed: 1", day(0) + ": Acc: 75% Speed: 3", day(-1) + ": Acc: 50% Speed: 2",
				day(-2) + ": Acc: 50% Speed: 2"), rows(afterExam(4, 1)));
		assertArrayEquals(new int[] {75, 3}, data.getScores().get(day(0)));

		rows(afterExam(4, 4));
		// Four of four gives 100% and speed 4, which replaces today's row.
		assertArrayEquals(new int[] {100, 4}, data.getScores().get(day(0)));
	}

	@Test
	public void todaysBestIsFoundInAnyTimeZone() {
		TimeZone local = TimeZone.getDefault();
		// SQLite's date('now') is UTC's date: take a zone whose date differs from it at this hour.
		boolean morning = System.currentTimeMillis() % DAY < DAY / 2;
		TimeZone.setDefault(TimeZone.getTimeZone(morning ? "Etc/GMT+12" : "Etc/GMT-14"));
		try {
			afterExam(4, 3);
			afterExam(4, 1);
			assertArrayEquals(new int[] {75, 3}, data.getScores().get(day(0)));
		} finally {
			// Restoring the default zone keeps it from leaking into other tests.
			TimeZone.setDefault(local);
		}
	}

	@Test
	public void anExamWithNoPressOnlyListsTheSavedDays() {
		// With no presses there is no Now row, and nothing new is stored.
		assertEquals(List.of(day(-1) + ": Acc: 50% Speed: 2", day(-2) + ": Acc: 50% Speed: 2"), rows(afterExam(0, 0)));
		assertEquals(2, data.getScores().size());
	}

	@Test
	public void scoreStoreKeepsOneRowADayNewestFirst() {
		data.save(60, 5);
		data.save(40, 9);
		SortedMap<String, int[]> scores = data.getScores();
		// yyyy-MM-dd strings sort oldest first by their natural order, so this newest-first order
		// means the map's ordering is reversed.
		assertEquals(List.of(day(0), day(-1), day(-2)), new ArrayList<>(scores.keySet()));
		// The second save on the same day leaves one row for today, holding 40 and 9.
		assertArrayEquals(new int[] {40, 9}, scores.get(day(0)));

		// clearData removes today's row and keeps the two earlier days at 50% and speed 2.
		data.clearData();
		scores = data.getScores();
		assertEquals(List.of(day(-1), day(-2)), new ArrayList<>(scores.keySet()));
		assertArrayEquals(new int[] {50, 2}, scores.get(day(-1)));
		assertArrayEquals(new int[] {50, 2}, scores.get(day(-2)));
	}

	private static Scores afterExam(int count, int right) {
		Intent exam = new Intent(RuntimeEnvironment.getApplication(), Scores.class)
				.putExtra("uk.co.bradero.psr.exam", true)
				.putExtra("uk.co.bradero.psr.notesCount", count)
				.putExtra("uk.co.bradero.psr.notesRight", right);
		return Robolectric.buildActivity(Scores.class, exam).setup().get();
	}

	/** A day's key as SQLite's date('now') writes it, in UTC. */
	private static String day(int offset) {
		// Formats the date in UTC so the keys match SQLite's date('now') whatever the default zone
		// is.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date(System.currentTimeMillis() + offset * DAY));
	}

	static List<String> rows(Scores scores) {
		ListView list = scores.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row for each position,
			// and each row is expected to be a TextView.
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return rows;
	}
}
