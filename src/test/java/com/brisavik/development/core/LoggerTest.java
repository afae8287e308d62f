/*
 * Exercises both loggers against a fresh temporary folder. XDevLogger gets a fixed directory and
 * file prefix. XDevDefaultLogger takes its directory, level, per-level subfolders, line formats
 * and restricted packages from ProjectProperties. Each test reads back the daily file named after
 * today and checks which lines were written and in what form.
 */
package com.brisavik.development.core;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.logger.XDevDefaultLogger;
import com.brisavik.development.core.logger.XDevLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Outside the logger package, so that the loggers see this class as their caller.
class LoggerTest {

	/**
	 * The name the loggers are expected to give the daily file: today's ISO date followed by .log.
	 */
	private static final String TODAY = LocalDate.now() + ".log";

	@TempDir
	Path dir;

	/**
	 * Resolves the parts under the temp folder and returns the whole file, or an empty string if
	 * the logger never created it, so a missing file simply fails any contains check.
	 */
	private String read(String... path) throws IOException {
		Path file = dir.resolve(String.join("/", path));
		return Files.exists(file) ? Files.readString(file) : "";
	}

	private XDevDefaultLogger configure(String settings) {
		// Every configuration starts with log.directory set to the temp folder, followed by the
		// test's own lines. The logger is built only after ProjectProperties.initialize, so it
		// sees these settings.
		String all = "log.directory=" + dir + "\n" + settings;
		ProjectProperties.initialize(new ByteArrayInputStream(all.getBytes()));
		return new XDevDefaultLogger();
	}

	@Test
	void xdevLoggerWritesEachLevelToThePrefixedDailyFile() throws IOException {
		XDevLogger logger = new XDevLogger(dir.toString(), "app-");
		logger.error("e");
		logger.warning("w");
		logger.debug("d");
		logger.sql("s");
		logger.info("i");
		logger.writeLog("plain");
		// Logging a null object writes no line, which is why these seven calls leave six lines.
		logger.info((Object) null);

		List<String> lines = Files.readAllLines(dir.resolve("app-" + TODAY));
		// Every line starts with a bracketed millisecond timestamp and a tab. The level methods
		// then add their level word and another tab; writeLog adds none.
		String stamp = "\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]\\t";
		assertEquals(6, lines.size());
		assertTrue(lines.get(0).matches(stamp + "ERROR\\te"), lines.get(0));
		assertTrue(lines.get(1).matches(stamp + "WARNING\\tw"));
		assertTrue(lines.get(2).matches(stamp + "DEBUG\\td"));
		assertTrue(lines.get(3).matches(stamp + "SQL\\ts"));
		assertTrue(lines.get(4).matches(stamp + "INFO\\ti"));
		assertTrue(lines.get(5).matches(stamp + "plain"));
	}

	@Test
	void xdevLoggerWithoutDirectoryWritesNothing() {
		XDevLogger logger = new XDevLogger("");
		// An empty directory makes initialize report false, and the error call that follows leaves
		// the temp folder empty.
		assertFalse(logger.initialize());
		logger.error("lost");
		assertEquals(0, dir.toFile().list().length);
	}

	@Test
	void levelAboveTheConfiguredOneIsDropped() throws IOException {
		// With log.level=2, error, warning and plain writeLog lines are kept, while debug, sql and
		// info lines are dropped.
		XDevDefaultLogger logger = configure("log.level=2");
		logger.error("e1");
		logger.warning("w1");
		logger.debug("d1");
		logger.sql("s1");
		logger.info("i1");
		logger.writeLog("a1");

		String log = read(TODAY);
		// The default error format names the level, the calling class and method, and a line
		// number, then a colon before the message.
		assertTrue(log.matches("(?s).*ERROR : LoggerTest levelAboveTheConfiguredOneIsDropped \\d+ : e1\n.*"), log);
		assertTrue(log.contains("WARNING : LoggerTest"));
		assertTrue(log.contains(": a1"));
		assertFalse(log.contains("d1") || log.contains("s1") || log.contains("i1"));
	}

	@Test
	void subdirectoryModeWritesEachLevelUnderItsOwnFolder() throws IOException {
		// With log.subdirectory=true, each level writes to a folder named after it, while writeLog
		// output stays in the top-level daily file.
		XDevDefaultLogger logger = configure("log.level=0\nlog.subdirectory=true");
		logger.error("e2");
		logger.sql("s2");
		logger.writeLog("a2");

		assertTrue(read("ERROR", TODAY).contains("e2"));
		assertTrue(read("SQL", TODAY).contains("s2"));
		assertFalse(read("ERROR", TODAY).contains("s2"));
		assertTrue(read(TODAY).contains("a2"));
	}

	@Test
	void formatPartsAreFilledIn() throws IOException {
		// The warning format uses every placeholder. The error format has only <TYPE>!, yet the
		// message is still written after a space, as the expected "ERROR! e3" line shows.
		XDevDefaultLogger logger = configure("log.level=0\nlog.format.warning=<TYPE>|<CLASS>|<METHOD>|<LINE><TAB><LOG>\nlog.format.error=<TYPE>!");
		logger.warning("w3");
		logger.error("e3");

		String log = read(TODAY);
		// The whole file must match, so no line beyond these two may be written.
		assertTrue(log.matches("WARNING\\|LoggerTest\\|formatPartsAreFilledIn\\|\\d+\\tw3\nERROR! e3\n"), log);
	}

	@Test
	void restrictedPackagesAreDropped() throws IOException {
		// Each call reconfigures the properties and builds a new logger. A list that doesn't name
		// this test's package keeps the line; a |-separated list with an entry naming it drops the
		// line.
		configure("log.restricted.packages=com.brisavik.development.core.other").error("kept");
		configure("log.restricted.packages=org.x|com.brisavik.development.core").error("dropped");

		String log = read(TODAY);
		assertTrue(log.contains("kept"));
		assertFalse(log.contains("dropped"));
	}

	@Test
	void exportToFileAppendsListsLineByLine() throws IOException {
		XDevDefaultLogger logger = configure("");
		String file = dir.resolve("export.txt").toString();
		// The list is written one element per line, and the string is then appended. The expected
		// text has no trailing newline, so a separator goes before each later item rather than
		// after each one.
		logger.exportToFile(Arrays.asList("one", 2), file);
		logger.exportToFile("three", file);
		assertEquals("one\n2\nthree", read("export.txt"));
	}
}
