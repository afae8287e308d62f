/*
 * Supplies JDBC connections in one of three ways, chosen by the constructor used: look up a
 * DataSource by JNDI name, use a plain URL with a driver class, or build a DBCP shared pool, bind
 * it into a file-system JNDI context and look it back up. The JNDI constructors open one
 * connection just to read the URL from its metadata, then take the driver name from DriverManager.
 * getConnection chooses its route by whether datasource is null. getBruteForceConnection goes
 * straight to DriverManager with the stored URL.
 */
package com.brisavik.development.core.db.impl;

import com.brisavik.development.core.db.DatabaseManager;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.cpdsadapter.DriverAdapterCPDS;
import org.apache.commons.dbcp2.datasources.SharedPoolDataSource;

public class DatabaseManagerImpl implements DatabaseManager {

    private final String datasource;
    private final String connectionString;
    private final String driverName;

    /**
     * Not final because getConnection replaces it after a failed probe; it stays null in the
     * URL-only constructor.
     */
    private DataSource ds;

    /**
     * Opens a connection only to read its URL from the metadata, then closes it. The driver name
     * is then derived from that URL, not passed in.
     */
    public DatabaseManagerImpl(final String dataSource)
            throws IllegalArgumentException, NamingException, SQLException {

        if (dataSource == null) {

            throw new IllegalArgumentException("datasource cannot be null!");
        }

        this.datasource = dataSource;

        this.ds = null;

        Context context = new InitialContext();

        // A ClassCastException is thrown here if the name is bound to something that is not a
        // DataSource.
        this.ds = (DataSource) context.lookup(this.datasource);

        Connection cn = this.ds.getConnection();

        DatabaseMetaData dbmd = cn.getMetaData();

        this.connectionString = dbmd.getURL();

        cn.close();

        try {

            // The driver name is the class of whichever driver DriverManager accepts for this URL;
            // getDriver throws SQLException if no registered driver accepts it.
            this.driverName = DriverManager.getDriver(this.connectionString).getClass().getCanonicalName();
            // A fresh instance of that class is registered; reflection failures are rethrown as
            // SQLException with the original as cause.
            DriverManager.registerDriver((Driver) Class.forName(this.getDriverName()).newInstance());

        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {

            throw new SQLException(e);
        }
    }

    /**
     * Validation only: no connection is opened, and the driver class is not loaded until
     * getConnection calls Class.forName.
     */
    public DatabaseManagerImpl(final String connectionString, final String driverName)
            throws IllegalArgumentException {

        if (connectionString == null) {
            throw new IllegalArgumentException("connectionString cannot be null!");
        }

        if (connectionString.equals("")) {
            throw new IllegalArgumentException("invalid value for connection string");
        }

        if (driverName == null) {

            throw new IllegalArgumentException("driverName cannot be null!");
        }

        if (driverName.equals("")) {
            throw new IllegalArgumentException("invalid value for driverName string");
        }

        this.connectionString = connectionString;
        this.driverName = driverName;

        // A null datasource is what sends getConnection down the DriverManager route.
        this.datasource = null;
    }

    public DatabaseManagerImpl(final String dataSource, final String datasourceDirectory,
            final String connectionString, final String driverName)
            throws IllegalArgumentException, SQLException, NamingException {

        if ((dataSource == null) || (dataSource.length() < 1)) {

            throw new IllegalArgumentException("datasource cannot be null or empty!");
        }

        if ((connectionString == null) || (connectionString.length() < 1)) {

            throw new IllegalArgumentException("connectionString cannot be null or empty!");
        }

        if ((driverName == null) || (driverName.length() < 1)) {

            throw new IllegalArgumentException("driverName cannot be null or empty!");
        }

        if ((datasourceDirectory == null) || (datasourceDirectory.length() < 1)) {

            throw new IllegalArgumentException("datasourceDirectory cannot be null or empty!");
        }

        DatabaseMetaData dbmd = null;

        Connection cn = null;

        try {

            // These are JVM-wide system properties, so every later InitialContext created without
            // its own environment uses this file-system context, including the re-lookup in
            // getConnection.
            System.setProperty("java.naming.factory.initial",
                    "com.sun.jndi.fscontext.RefFSContextFactory");
            System.setProperty("java.naming.provider.url", "file://" + datasourceDirectory);

            DriverAdapterCPDS pcds = new DriverAdapterCPDS();

            try {

                // setDriver loads the class; a missing class becomes an SQLException that keeps
                // only the message.
                pcds.setDriver(driverName);

            } catch (ClassNotFoundException e) {

                throw new SQLException(e.getMessage());
            }

            pcds.setUrl(connectionString);

            pcds.setPoolPreparedStatements(false);

            // Prepared statements are not pooled, and the pool keeps at most 10 idle connections.
            pcds.setMaxIdle(10);

            SharedPoolDataSource tds = new SharedPoolDataSource();

            tds.setConnectionPoolDataSource(pcds);

            InitialContext ctx = new InitialContext();

            // rebind replaces any object already bound under the same name rather than failing.
            ctx.rebind(dataSource, tds);

            ctx = new InitialContext();

            this.ds = (DataSource) ctx.lookup(dataSource);

            cn = this.ds.getConnection();

            dbmd = cn.getMetaData();

        } catch (IllegalArgumentException | SQLException | NamingException e) {

            throw e;
        }

        // The stored URL is the one the driver reports, not the connectionString argument;
        // driverName is likewise replaced by the DriverManager lookup below.
        this.connectionString = dbmd.getURL();

        cn.close();

        this.driverName = DriverManager.getDriver(this.connectionString).getClass().getCanonicalName();

        this.datasource = dataSource;
    }

    @Override
    public Connection getConnection() throws ClassNotFoundException, SQLException, NamingException {

        Connection cn = null;

        // URL-only route: the driver class is loaded by name before DriverManager is asked for a
        // connection.
        if (this.datasource == null) {

            Class.forName(this.getDriverName());
            cn = DriverManager.getConnection(this.getConnectionString());

        } else if (this.ds != null) {

            try {

                cn = this.ds.getConnection();

            } catch (Exception e) {

                return null;
            }

            // Creating and closing a statement probes whether the pooled connection still works.
            // If not, the broken one is closed, the datasource is looked up again and a new
            // connection is taken, and its errors propagate.
            try {

                Statement st = cn.createStatement();
                st.close();

            } catch (SQLException se) {

                try {

                    cn.close();

                } catch (SQLException e) {
                }

                InitialContext context = new InitialContext();

                // The new lookup replaces ds for every later call, not just this one.
                this.ds = (DataSource) context.lookup(this.datasource);

                cn = ds.getConnection();
            }
        }

        return cn;
    }

    @Override
    public Connection getBruteForceConnection() throws ClassNotFoundException, SQLException {

        // Unlike the URL-only branch of getConnection, this does not load driverName first and
        // ignores ds entirely.
        return DriverManager.getConnection(this.getConnectionString());
    }

    @Override
    public String getDataSource() {

        return this.datasource;
    }

    @Override
    public String getConnectionString() {

        return this.connectionString;
    }

    @Override
    public String getDriverName() {

        return this.driverName;
    }

    /**
     * Null fields are left out, and the separator after the last field stays, e.g.
     * "DatabaseManagerImpl [connectionString=u, driverName=d, ]".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("DatabaseManagerImpl [");
        if (this.datasource != null) {
            builder.append("datasource=").append(this.datasource).append(", ");
        }
        if (this.connectionString != null) {
            builder.append("connectionString=").append(this.connectionString).append(", ");
        }
        if (this.driverName != null) {
            builder.append("driverName=").append(this.driverName).append(", ");
        }
        builder.append("]");

        return builder.toString();
    }
}
