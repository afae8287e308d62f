/*
 * Runs AnalyticsManager against the test PostgreSQL database, with the daily, weekly and monthly
 * tables emptied before each test. It checks that create sets and increment adds to the row for
 * the current period key, and that both week keys land in the weekly table. It also checks that a
 * prefix redirects every table, that list filters, orders and pages its rows, and that concurrent
 * use and a datasource looked up by name both work.
 */
package com.brisavik.development.core.analytics;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.Db;
import com.brisavik.development.core.analytics.manager.AnalyticsManager;
import com.brisavik.development.core.analytics.model.Analytics;
import com.brisavik.development.core.commons.model.enums.Hits;
import com.brisavik.development.core.db.impl.DatabaseManagerImpl;
import com.brisavik.development.core.logger.XDevLogger;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnalyticsManagerTest {

	/**
	 * Today's keys as the manager is expected to build them: yyyy-MM-dd, and its first seven
	 * characters, yyyy-MM, for the month; both use the JVM default zone, as Util does.
	 */
	private static final String DAY = LocalDate.now().toString();
	private static final String MONTH = DAY.substring(0, 7);

	@TempDir
	Path dir;

	private AnalyticsManager manager;

	@BeforeEach
	void setUp() throws Exception {
		Db.schema("daily", "weekly", "monthly");
		// A manager over a plain connection string, with a logger writing into the temp folder and
		// no table prefix.
		manager = new AnalyticsManager(new DatabaseManagerImpl(Db.URL, Db.DRIVER), new XDevLogger(dir.toString()), null);
	}

	private static Analytics filter(String date, String type) {
		Analytics item = new Analytics();
		item.setDate(date);
		item.setType(type);
		return item;
	}

	/**
	 * Returns the amount of the first matching row. list returns null rather than an empty list
	 * when nothing matches, so this helper would fail instead of returning null for a missing row.
	 */
	private BigDecimal amount(AnalyticsManager manager, String table, String date, String type) throws Exception {
		List<Analytics> rows = manager.list(filter(date, type), table);
		return rows == null ? null : rows.get(0).getAmount();
	}

	@Test
	void createSetsAndIncrementAddsToTheCurrentPeriods() throws Exception {
		manager.createDaily("visits", new BigDecimal("5"));
		// A second create for the same key and type replaces 5 with 7, and the increment then adds
		// 3, giving the 10 checked below.
		manager.createDaily("visits", new BigDecimal("7"));
		manager.incrementDaily("visits", new BigDecimal("3"));
		// Incrementing a type that has no row yet creates the row with the given amount, here 2.5.
		manager.incrementDaily("orders", new BigDecimal("2.5"));
		manager.createMonthly("visits", new BigDecimal("1"));
		manager.incrementMonthly("visits", new BigDecimal("4"));
		manager.incrementMonthly("orders", new BigDecimal("6"));

		assertEquals(0, new BigDecimal("10").compareTo(amount(manager, "daily", DAY, "visits")));
		assertEquals(0, new BigDecimal("2.5").compareTo(amount(manager, "daily", DAY, "orders")));
		assertEquals(0, new BigDecimal("5").compareTo(amount(manager, "monthly", MONTH, "visits")));
		assertEquals(0, new BigDecimal("6").compareTo(amount(manager, "monthly", MONTH, "orders")));

		// Statements reach the logger at SQL level; this one's text begins with INSERT INTO daily
		// AS a.
		String log = Files.readString(dir.resolve(DAY + ".log"));
		assertTrue(log.contains("SQL\tINSERT INTO daily AS a"), log);
	}

	@Test
	void weekOfMonthAndWeekOfYearShareTheWeeklyTable() throws Exception {
		manager.createWeekOfMonth("visits", new BigDecimal("1"));
		manager.createWeekOfYear("visits", new BigDecimal("2"));
		manager.incrementWeekOfMonth("visits", new BigDecimal("10"));
		manager.incrementWeekOfYear("visits", new BigDecimal("20"));

		// A null date filters on type alone, so both week rows come back.
		List<Analytics> rows = manager.list(filter(null, "visits"), "weekly");
		assertEquals(2, rows.size());
		assertNotEquals(rows.get(0).getDate(), rows.get(1).getDate());
		// The week-of-year row comes first with 2 plus 20, giving 22; the week-of-month row has 1
		// plus 10, giving 11.
		assertEquals(0, new BigDecimal("22").compareTo(rows.get(0).getAmount()));
		assertEquals(0, new BigDecimal("11").compareTo(rows.get(1).getAmount()));
	}

	@Test
	void threadsSharingTheManagerWriteToTheirOwnTables() throws Exception {
		// Both threads share one manager over a pooled datasource bound in a temp JNDI folder.
		// Each loop adds 1 two thousand times to its own table, so any lost update shows up as a
		// total below 2000.
		AnalyticsManager manager = new AnalyticsManager(Db.bind(dir.resolve("jndi")), null, null);
		Thread daily = new Thread(() -> {
			for (int i = 0; i < 2000; i++) {
				try {
					manager.incrementDaily("shared", BigDecimal.ONE);
				} catch (Exception e) {
					// Wrapping lets the lambda throw, but the failure ends only the daily thread;
					// it surfaces as a daily total below 2000.
					throw new IllegalStateException(e);
				}
			}
		});
		daily.start();
		for (int i = 0; i < 2000; i++) {
			manager.incrementMonthly("shared", BigDecimal.ONE);
		}
		// Waits for the daily thread to finish before reading, so all of its increments are
		// counted.
		daily.join();
		assertEquals(0, new BigDecimal("2000").compareTo(amount(manager, "daily", DAY, "shared")));
		assertEquals(0, new BigDecimal("2000").compareTo(amount(manager, "monthly", MONTH, "shared")));
	}

	@Test
	void createWithATableNameOrHits() throws Exception {
		// create and increment accept either a table name or a Hits value, and Hits.DAILY reaches
		// the same daily table. An explicit date on the row is kept instead of today's key.
		manager.create(new Analytics("2020-01-01", "a", new BigDecimal("3")), "daily");
		manager.create(new Analytics("2020-01-01", "b", new BigDecimal("4")), Hits.DAILY);
		// 4 plus 1 gives the 5 checked for b.
		manager.increment(new Analytics("2020-01-01", "b", new BigDecimal("1")), Hits.DAILY);
		assertEquals(0, new BigDecimal("3").compareTo(amount(manager, "daily", "2020-01-01", "a")));
		assertEquals(0, new BigDecimal("5").compareTo(amount(manager, "daily", "2020-01-01", "b")));
	}

	@Test
	void aPrefixUsesThePrefixedTablesForWritesAndReads() throws Exception {
		for (String table : new String[] { "daily", "weekly", "monthly" }) {
			// Builds prefixed copies of the three tables with the same columns, defaults,
			// constraints and indexes, dropped and rebuilt on every run.
			Db.run("DROP TABLE IF EXISTS px_" + table + "; CREATE TABLE px_" + table + " (LIKE " + table + " INCLUDING ALL)");
		}
		// The prefix px makes the manager use px_daily, px_weekly and px_monthly for list as well
		// as for writes.
		AnalyticsManager prefixed = new AnalyticsManager(new DatabaseManagerImpl(Db.URL, Db.DRIVER), null, "px");
		prefixed.incrementDaily("visits", new BigDecimal("8"));
		prefixed.createWeekOfYear("visits", new BigDecimal("1"));
		prefixed.createMonthly("visits", new BigDecimal("2"));
		prefixed.create(new Analytics(DAY, "other", new BigDecimal("9")), "daily");

		assertEquals(0, new BigDecimal("8").compareTo(amount(prefixed, "daily", DAY, "visits")));
		assertEquals(0, new BigDecimal("9").compareTo(amount(prefixed, "daily", DAY, "other")));
		assertNotNull(prefixed.list(filter(null, "visits"), "weekly"));
		assertNotNull(prefixed.list(filter(MONTH, "visits"), "monthly"));
		// The unprefixed daily table was emptied in setUp and received none of the writes above,
		// so list returns null.
		assertNull(manager.list(filter(null, null), "daily"));
	}

	@Test
	void listFiltersNewestFirstWithLimitAndPage() throws Exception {
		for (int i = 1; i <= 45; i++) {
			// Odd i go to 2020-01-01 and even i to 2020-01-02, giving 23 and 22 rows typed t1 to
			// t45.
			manager.create(new Analytics("2020-01-" + (i % 2 == 0 ? "02" : "01"), "t" + i, new BigDecimal(i)), Hits.DAILY);
		}
		// With no filter and no limit, list returns 40 of the 45 rows, so a default row limit
		// applies.
		assertEquals(40, manager.list(filter(null, null), "daily").size());

		Analytics page = filter("2020-01-01", null);
		// setPage(2) is stored as the zero-based page 1, so three rows are skipped. Among the odd
		// rows, latest created first, t45, t43 and t41 fill page one, and page two is t39, t37 and
		// t35.
		page.setLimit(3);
		page.setPage(2);
		List<Analytics> rows = manager.list(page, "daily");
		assertEquals(List.of("t39", "t37", "t35"), rows.stream().map(Analytics::getType).toList());

		Analytics byId = filter(null, "t7");
		// An id alone, with no date or type, is enough to find a row.
		Long id = manager.list(byId, "daily").get(0).getId();
		Analytics other = new Analytics();
		other.setId(id);
		assertEquals("t7", manager.list(other, "daily").get(0).getType());
		// Filters combine: t7 exists only on the odd date, so this pair matches nothing and list
		// returns null.
		assertNull(manager.list(filter("2020-01-02", "t7"), "daily"));

		// The raw-SQL list maps only the selected columns, so id stays null.
		List<Analytics> mapped = manager.list("SELECT type, amount FROM daily WHERE type = 't12'");
		assertEquals("t12", mapped.get(0).getType());
		assertEquals(0, new BigDecimal("12").compareTo(mapped.get(0).getAmount()));
		assertNull(mapped.get(0).getId());
		assertNull(manager.list("SELECT * FROM daily WHERE type = 'none'"));
	}

	@Test
	void datasourceNameConstructorLooksUpABoundName() throws Exception {
		Db.bind(dir.resolve("jndi"));
		AnalyticsManager named = new AnalyticsManager("jdbc/test", dir.toString(), null);
		named.incrementDaily("named", new BigDecimal("2"));
		named.incrementDaily("named", new BigDecimal("2"));
		// Two increments of 2 through the manager built from a datasource name give 4.
		assertEquals(0, new BigDecimal("4").compareTo(amount(named, "daily", DAY, "named")));

		// The constructor fails with IllegalStateException for an unbound name and with
		// IllegalArgumentException for a null name.
		assertThrows(IllegalStateException.class, () -> new AnalyticsManager("jdbc/missing", dir.toString(), null));
		assertThrows(IllegalArgumentException.class, () -> new AnalyticsManager(null, dir.toString(), null));
	}
}
