package com.brisavik.development.core;

import com.brisavik.development.core.db.impl.DatabaseManagerImpl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * The test database: the PostgreSQL server this machine runs, or the URL in -Ddb.url.
 */
public class Db {

	public static final String URL = System.getProperty("db.url", "jdbc:postgresql://127.0.0.1:5432/test?user=postgres");
	public static final String DRIVER = "org.postgresql.Driver";

	/** Runs statements as given. */
	public static void run(String sql) throws Exception {
		try (Connection cn = DriverManager.getConnection(URL); Statement st = cn.createStatement()) {
			st.execute(sql);
		}
	}

	/** Applies the shipped schema and empties the given tables. */
	public static void schema(String... tables) throws Exception {
		try (InputStream in = Db.class.getResourceAsStream("/schema.sql")) {
			run(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		for (String table : tables) {
			run("TRUNCATE " + table);
		}
	}

	/** Binds a pooled datasource as jdbc/test into a file-based JNDI folder, as the library does. */
	public static DatabaseManagerImpl bind(Path folder) throws Exception {
		Files.createDirectories(folder.resolve("jdbc"));
		return new DatabaseManagerImpl("jdbc/test", folder.toString(), URL, DRIVER);
	}
}
