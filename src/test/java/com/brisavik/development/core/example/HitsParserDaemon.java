/*
 * Loads settings from a properties file and builds a file logger and an AnalyticsManager. It then
 * adds each valid "type amount" line of a hits file to today's daily, week-of-month, week-of-year
 * and monthly totals. initialize must run before run, which uses the three fields it sets; after
 * the lines are processed, run prints today's daily rows to standard output.
 */
package com.brisavik.development.core.example;

import com.brisavik.development.core.analytics.manager.AnalyticsManager;
import com.brisavik.development.core.analytics.model.Analytics;
import com.brisavik.development.core.analytics.service.ParserDaemonService;
import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.commons.model.enums.Hits;
import com.brisavik.development.core.db.impl.DatabaseManagerImpl;
import com.brisavik.development.core.exception.XDevServiceException;
import com.brisavik.development.core.logger.Logger;
import com.brisavik.development.core.logger.XDevLogger;
import com.brisavik.development.core.tools.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * An example parser daemon, the part a caller of the library writes; ParserManager loads it by name.
 * Arguments: this class, a settings file (db.url, db.driver, log.directory, optional analytics.prefix)
 * and a hits file of "type amount" lines.
 */
public class HitsParserDaemon implements ParserDaemonService {

	private Logger logger;
	private AnalyticsManager analyticsManager;
	private String hitsFile;

	@Override
	public void initialize(String[] props) throws XDevServiceException {
		// props[0] is the daemon class itself, so at least three entries are needed.
		if (props.length < 3) throw new XDevServiceException("Expected: <daemon class> <settings file> <hits file>");

		try (InputStream settingsFile = new FileInputStream(props[1])) {
			// Loads into the shared ProjectProperties instance, which getInstance below reads
			// back.
			ProjectProperties.initialize(settingsFile);
		} catch (IOException e) {
			throw new XDevServiceException("Cannot read settings " + props[1], e);
		}
		ProjectProperties settings = ProjectProperties.getInstance();

		logger = new XDevLogger(settings.getProperty("log.directory"));
		// The manager logs through the same logger, and a missing analytics.prefix passes null,
		// which keeps the unprefixed tables.
		analyticsManager = new AnalyticsManager(new DatabaseManagerImpl(settings.getProperty("db.url"), settings.getProperty("db.driver")),
				logger, settings.getProperty("analytics.prefix"));
		hitsFile = props[2];
	}

	@Override
	public void run() {
		try {
			for (String line : Files.readAllLines(Paths.get(hitsFile))) {
				// Lines are trimmed and split on runs of whitespace, so "visits   3" gives the
				// parts visits and 3.
				String[] parts = line.trim().split("\\s+");
				BigDecimal amount;
				try {
					// Any line without exactly two parts becomes an empty string, which BigDecimal
					// rejects, so blank lines and lines with extra words are skipped just like bad
					// numbers.
					amount = new BigDecimal(parts.length == 2 ? parts[1] : "");
				} catch (NumberFormatException e) {
					logger.warning("skipped line: " + line);
					continue;
				}
				// The same amount goes to all four periods, each keyed by the current date at the
				// moment of its call.
				analyticsManager.incrementDaily(parts[0], amount);
				analyticsManager.incrementWeekOfMonth(parts[0], amount);
				analyticsManager.incrementWeekOfYear(parts[0], amount);
				analyticsManager.incrementMonthly(parts[0], amount);
			}

			Analytics today = new Analytics();
			// Filters on today's daily key so only today's rows are listed; list returns null when
			// there are none, hence the null check.
			today.setDate(Util.getCurrentHitsDate(Hits.DAILY));
			List<Analytics> rows = analyticsManager.list(today, Hits.DAILY.getValue());
			System.out.println("Daily totals for " + today.getDate() + ":");
			if (rows != null) {
				for (Analytics row : rows) {
					System.out.println(row.getType() + " " + row.getAmount());
				}
			}
		} catch (IOException | XDevServiceException e) {
			// run declares no checked exceptions, so IO and service failures leave it as an
			// unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
