/*
 * Checks DatabaseManagerImpl's three ways of supplying connections: a connection string and
 * driver, a pooled datasource bound by name into a file-based JNDI folder, and a later lookup of
 * that name. It also covers the arguments each constructor refuses. Every connection is proved by
 * running SELECT 1.
 */
package com.brisavik.development.core.db;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.Db;
import com.brisavik.development.core.db.impl.DatabaseManagerImpl;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseManagerTest {

	@TempDir
	Path folder;

	private static int one(Connection cn) throws Exception {
		// The try-with-resources closes both the result set and the given connection, so each call
		// to this helper uses up its connection.
		try (cn; ResultSet rs = cn.createStatement().executeQuery("SELECT 1")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void connectionStringAndDriver() throws Exception {
		DatabaseManager manager = new DatabaseManagerImpl(Db.URL, Db.DRIVER);
		// A manager built from a connection string has no datasource name, so getDataSource
		// returns null.
		assertNull(manager.getDataSource());
		assertEquals(1, one(manager.getConnection()));
		// The brute-force connection also works without a datasource.
		assertEquals(1, one(manager.getBruteForceConnection()));
	}

	@Test
	void pooledDatasourceBoundIntoAFolderThenLookedUpByName() throws Exception {
		DatabaseManager bound = Db.bind(folder);
		assertEquals("jdbc/test", bound.getDataSource());
		assertEquals(Db.URL, bound.getConnectionString());
		assertEquals("org.postgresql.Driver", bound.getDriverName());
		assertEquals(1, one(bound.getConnection()));

		// The one-argument constructor finds jdbc/test, bound earlier in this test, and reports
		// its connection string.
		DatabaseManager named = new DatabaseManagerImpl("jdbc/test");
		assertEquals(Db.URL, named.getConnectionString());
		assertEquals(1, one(named.getConnection()));
		assertEquals(1, one(named.getBruteForceConnection()));

		// An unbound name throws NamingException from this constructor.
		assertThrows(NamingException.class, () -> new DatabaseManagerImpl("jdbc/missing"));
	}

	@Test
	void refusedArguments() {
		// Null and empty strings are refused for both the connection string and the driver.
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl(null, Db.DRIVER));
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl("", Db.DRIVER));
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl(Db.URL, null));
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl(Db.URL, ""));
		String dir = folder.toString();
		// The four-argument form checks the name, the folder, the connection string and the driver
		// in the same way.
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl("", dir, Db.URL, Db.DRIVER));
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl("jdbc/test", null, Db.URL, Db.DRIVER));
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl("jdbc/test", dir, "", Db.DRIVER));
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl("jdbc/test", dir, Db.URL, null));
		assertThrows(IllegalArgumentException.class, () -> new DatabaseManagerImpl(null));
		// a pooled datasource whose database can't be reached reports why
		assertThrows(SQLException.class, () -> new DatabaseManagerImpl("down", dir, "jdbc:postgresql://127.0.0.1:1/test", Db.DRIVER));
	}
}
