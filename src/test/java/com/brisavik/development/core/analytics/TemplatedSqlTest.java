/*
 * Drives each templated statement kind of AnalyticsServiceImpl against a throwaway sql_items
 * table, with #TABLENAME# replaced by the table name given to the constructor. It checks
 * affected-row counts and scalar results, and that failures arrive as XDevServiceException.
 */
package com.brisavik.development.core.analytics;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.Db;
import com.brisavik.development.core.analytics.service.impl.AnalyticsServiceImpl;
import com.brisavik.development.core.db.impl.DatabaseManagerImpl;
import com.brisavik.development.core.exception.XDevServiceException;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

// Any service runs templated SQL through AbstractServiceImpl and AbstractRepositoryImpl.
class TemplatedSqlTest {

	@Test
	void templatedStatementsRunOnTheServiceTable() throws Exception {
		AnalyticsServiceImpl service = new AnalyticsServiceImpl(new DatabaseManagerImpl(Db.URL, Db.DRIVER), "sql_items", null);
		// build returns true when the statement runs; DROP IF EXISTS lets the test rerun after a
		// failed run.
		assertTrue(service.build("DROP TABLE IF EXISTS sql_items"));
		assertTrue(service.build("CREATE TABLE sql_items (name VARCHAR(20) PRIMARY KEY, n INT)"));

		// After these four statements the rows are a=10 and b=5, and c is gone.
		service.create("INSERT INTO #TABLENAME# VALUES ('a', 1), ('b', 2), ('c', 3)");
		service.update("UPDATE #TABLENAME# SET n = n * 10 WHERE name = 'a'");
		service.delete("DELETE FROM #TABLENAME# WHERE name = 'c'");
		service.upsert("INSERT INTO #TABLENAME# VALUES ('b', 5) ON CONFLICT (name) DO UPDATE SET n = EXCLUDED.n");
		// Adds 1 to both rows, making a=11 and b=6, so the sum checked below is 17.
		assertEquals(2, service.updateWithResult("UPDATE #TABLENAME# SET n = n + 1"));
		assertEquals(0, service.updateWithResult("UPDATE #TABLENAME# SET n = 0 WHERE name = 'z'"));
		assertEquals(2, service.count("SELECT COUNT(*) FROM #TABLENAME#"));
		assertEquals(17, service.count("SELECT SUM(n) FROM #TABLENAME#"));
		// A query that returns no row gives null, not zero.
		assertNull(service.count("SELECT n FROM #TABLENAME# WHERE name = 'z'"));

		// A duplicate key is reported as XDevServiceException with the driver's SQLException as
		// its cause.
		XDevServiceException e = assertThrows(XDevServiceException.class, () -> service.create("INSERT INTO #TABLENAME# VALUES ('a', 1)"));
		assertInstanceOf(SQLException.class, e.getCause());
		// build wraps failures too: creating a table that already exists throws.
		assertThrows(XDevServiceException.class, () -> service.build("CREATE TABLE sql_items (x INT)"));
		service.build("DROP TABLE sql_items");

		// a database that can't be reached: its own error, not the failed close
		AnalyticsServiceImpl unreachable = new AnalyticsServiceImpl(new DatabaseManagerImpl("jdbc:postgresql://127.0.0.1:1/test", Db.DRIVER), "sql_items", null);
		assertInstanceOf(SQLException.class, assertThrows(XDevServiceException.class, () -> unreachable.count("SELECT 1")).getCause());
	}
}
