/*
 * Runs the parser manager end to end with a daemon class named on its command line, then checks
 * the daily, weekly and monthly sums left in the database and the warning written to the log.
 * Calling main twice shows that each run adds its totals to those of the runs before it. A second
 * test checks that a missing or unknown daemon class is refused.
 */
package com.brisavik.development.core.example;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.Db;
import com.brisavik.development.core.analytics.manager.ParserManager;
import com.brisavik.development.core.exception.XDevServiceException;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserManagerTest {

	@TempDir
	Path dir;

	/**
	 * Reads the total of one type straight from a table; SUM without GROUP BY yields exactly one
	 * row, so a single next() is enough. The table name is spliced into the SQL, so only the fixed
	 * names used below are passed in.
	 */
	private static BigDecimal sum(String table, String type) throws Exception {
		try (Connection cn = DriverManager.getConnection(Db.URL);
				PreparedStatement ps = cn.prepareStatement("SELECT SUM(amount) FROM " + table + " WHERE type = ?")) {
			ps.setString(1, type);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getBigDecimal(1);
		}
	}

	@Test
	void exampleDaemonRecordsTheHitsFile() throws Exception {
		Db.schema("daily", "weekly", "monthly");
		// The settings point the daemon at the same database URL the sum helper connects to, and
		// at the temporary directory for its log, so the dated log file can be read back below.
		Path settings = Files.writeString(dir.resolve("settings.properties"),
				"db.url=" + Db.URL + "\ndb.driver=" + Db.DRIVER + "\nlog.directory=" + dir);
		// Per run the two visits lines add up to 4 + 1 = 5 and orders to 2.5; the line without a
		// number is skipped and logged.
		Path hits = Files.writeString(dir.resolve("hits.txt"), "visits 4\nnot a line\norders 2.5\nvisits 1\n");
		// The daemon class name comes first, then the settings file and the hits file.
		String[] args = { HitsParserDaemon.class.getName(), settings.toString(), hits.toString() };

		ParserManager.main(args);
		assertEquals(0, new BigDecimal("5").compareTo(sum("daily", "visits")));
		ParserManager.main(args);
		// The second run adds to the first: visits 5 + 5 = 10 and orders 2.5 + 2.5 = 5.
		assertEquals(0, new BigDecimal("10").compareTo(sum("daily", "visits")));
		assertEquals(0, new BigDecimal("5").compareTo(sum("daily", "orders")));
		// a week-of-month and a week-of-year row
		assertEquals(0, new BigDecimal("20").compareTo(sum("weekly", "visits")));
		assertEquals(0, new BigDecimal("10").compareTo(sum("monthly", "visits")));
		// The log file is named after today's date, and an entry holds its level and message
		// separated by a tab.
		assertTrue(Files.readString(dir.resolve(LocalDate.now() + ".log")).contains("WARNING\tskipped line: not a line"));
	}

	@Test
	void missingOrUnknownClassIsRefused() {
		// An empty argument list and a class name that cannot be loaded both end in the same
		// service exception.
		assertThrows(XDevServiceException.class, () -> ParserManager.main(new String[0]));
		assertThrows(XDevServiceException.class, () -> ParserManager.main(new String[] { "com.example.NoSuchDaemon" }));
	}
}
