package com.brisavik.development.core.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * Hands out JDBC connections, either from a named datasource or straight from a driver class and
 * connection string.
 */
public interface DatabaseManager {

    /**
     * <p>
     * Retrieves a database connection object.
     * </p>
     * 
     * @return -connection object to the specified database if and only if database connection can be established.
     * @throws ClassNotFoundException - thrown if driver class not found
     * @throws SQLException - thrown in any database related error.
     * @throws NamingException - thrown whenever error occurs during a resource lookup or during invoking of a method
     *         (for example, if the object to be bound does not support the DirObjectFactory interface).
     */
    Connection getConnection() throws ClassNotFoundException, SQLException, NamingException;

    /**
     * Gets the value of the datasource attribute.
     */
    String getDataSource();

    /**
     * Gets the value of the connectionString attribute.
     */
    String getConnectionString();

    /**
     * Gets the value of the driverName attribute.
     */
    String getDriverName();

    /**
     * The implementation below goes straight to DriverManager with the stored connection string.
     * It skips the datasource and the liveness probe used by getConnection.
     */
    Connection getBruteForceConnection() throws ClassNotFoundException, SQLException;
}
