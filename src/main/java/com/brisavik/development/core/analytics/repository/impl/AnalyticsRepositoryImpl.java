/*
 * Reads and writes Analytics rows (id, date, type, amount) in the inherited tableName, each method
 * opening its own connection and statement, passing the statement text to sql and handing both to
 * close in a finally block. The list methods return null, not an empty list, when nothing matches.
 * Upsert and increment need a unique constraint on (date, type) for their ON CONFLICT clause;
 * upsert replaces the amount, increment adds to it.
 */
package com.brisavik.development.core.analytics.repository.impl;

import com.brisavik.development.core.analytics.model.Analytics;
import com.brisavik.development.core.analytics.repository.AnalyticsRepository;
import com.brisavik.development.core.db.DatabaseManager;
import com.brisavik.development.core.logger.Logger;
import com.brisavik.development.core.repository.impl.AbstractRepositoryImpl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;

public class AnalyticsRepositoryImpl extends AbstractRepositoryImpl<Analytics> implements AnalyticsRepository {

	public AnalyticsRepositoryImpl(DatabaseManager databaseManager, String tablename, Logger logger) {
		
		super(Analytics.class, tablename, databaseManager, logger);
	}

	@Override
	public Collection<Analytics> list(Analytics item) throws ClassNotFoundException, SQLException, NamingException {

		List<Analytics> items = null;
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// WHERE 1=1 lets every optional filter be appended with AND, whichever filters are set.
		StringBuilder sql = new StringBuilder("SELECT id, date, type, amount FROM ").append(tableName).append(" WHERE 1=1");

		// The id goes in as literal text, while date and type use placeholders, so only date and
		// type are bound below.
		if (item.getId() != null) sql.append(" AND id = ").append(item.getId());
		if (item.getDate() != null) sql.append(" AND date = ?");
		if (item.getType() != null) sql.append(" AND type = ?");
		sql.append(" ORDER BY id DESC");

		// Page is zero-based and counts in units of limit: limit 20, page 2 gives LIMIT 20 OFFSET
		// 40. Without a limit, page is ignored and at most 40 rows come back.
		if (item.getLimit() != null) {

			sql.append(" LIMIT ").append(item.getLimit());
			if (item.getPage() != null) {
				sql.append(" OFFSET ").append(item.getPage().intValue() * item.getLimit().intValue());
			}
		}
		else sql.append(" LIMIT 40");
		
		try {
			
			cn = this.getConnection();
			ps = cn.prepareStatement(sql.toString());
			// bind the optional filters in the order they were appended
			int index = 1;
			if (item.getDate() != null) ps.setString(index++, item.getDate());
			if (item.getType() != null) ps.setString(index++, item.getType());
			sql(ps.toString());
			rs = ps.executeQuery();
			
			if (rs != null) {

				items = new ArrayList<Analytics>();
				while (rs.next()) {
					// Positions follow the SELECT list; amount is read as a string and parsed into
					// a BigDecimal.
					items.add(new Analytics(rs.getLong(1), rs.getString(2), rs.getString(3), new BigDecimal(rs.getString(4))));
				}
				if (items.isEmpty()) items = null;
			}
		} finally {
			close(cn, ps);
		}
		return items;	
	}
	
	@Override
	public Collection<Analytics> list(String query) throws ClassNotFoundException, SQLException, NamingException {

		List<Analytics> items = null;
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			cn = this.getConnection();
			// The caller's query runs as given, with no bound parameters; result columns are
			// matched by name below, so any subset of id, date, type and amount works and other
			// columns are skipped.
			ps = cn.prepareStatement(query);
			sql(ps.toString());
			rs = ps.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();

			if (rs != null) {

				items = new ArrayList<Analytics>();
				String date = null;
				String type = null;
				BigDecimal amount  = null;
				// Declared outside the row loop, so a column absent from the query keeps its
				// previous row's value, or null on the first row.
				Long id = null;

				while (rs.next()) {

					for (int cnt = 1; cnt <= rsmd.getColumnCount(); cnt++) {

						String column = rsmd.getColumnName(cnt);
						switch (column) {
						case "id":
							id = rs.getLong(column);
							break;
						case "type":
							type = rs.getString(column);
							break;
						case "date":
							date = rs.getString(column);
							break;
						case "amount":
							amount = new BigDecimal(rs.getString(column));
							break;
						default:
							break;
						}
					}
					items.add(new Analytics(id, date, type, amount));
				}
				if (items.isEmpty()) items = null;
			}
		} finally {
			close(cn, ps);
		}
		return items;	
	}

	@Override
	public void upsert(Analytics item) throws ClassNotFoundException, SQLException, NamingException {

		Connection cn = null;
		PreparedStatement ps = null;
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName)
				.append(" (date, type, amount) VALUES (?, ?, ?)")
				.append(" ON CONFLICT (date, type) DO UPDATE SET amount = ?");

		try {

			cn = this.getConnection();
			ps = cn.prepareStatement(sql.toString());
			ps.setString(1, item.getDate());
			// A null type is stored as an empty string and a null amount as zero; the amount is
			// bound twice, once for the insert and once for the update branch.
			ps.setString(2, item.getType() == null ? "" : item.getType());
			ps.setBigDecimal(3, item.getAmount() == null ? new BigDecimal("0") : item.getAmount());
			ps.setBigDecimal(4, item.getAmount() == null ? new BigDecimal("0") : item.getAmount());

			sql(ps.toString());
			ps.executeUpdate();
		} finally {
			close(cn, ps);
		}	
	}

	@Override
	public void increment(Analytics item) throws ClassNotFoundException, SQLException, NamingException {

		Connection cn = null;
		PreparedStatement ps = null;
		// The alias a names the existing row, so on a (date, type) conflict the stored amount
		// grows by the item's amount: stored 5 plus 3 gives 8, while with no row yet 3 is
		// inserted.
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" AS a")
				.append(" (date, type, amount) VALUES (?, ?, ?)")
				.append(" ON CONFLICT (date, type) DO UPDATE")
				.append(" SET amount = a.amount + ?");

		try {

			cn = this.getConnection();
			ps = cn.prepareStatement(sql.toString());
			ps.setString(1, item.getDate());
			// Unlike upsert, type and amount are bound with no null defaults.
			ps.setString(2, item.getType());
			ps.setBigDecimal(3, item.getAmount());
			ps.setBigDecimal(4, item.getAmount());

			sql(ps.toString());
			ps.executeUpdate();
		} finally {
			close(cn, ps);
		}	
	}

}
