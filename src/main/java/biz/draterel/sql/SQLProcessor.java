/*
 * Opens a new DriverManager connection for every call from the credentials it stores, and maps
 * query rows to objects by reflection. select binds the parameters by position and builds each row
 * through the row class's (ResultSet) constructor. It then releases the connection and only after
 * that adds the rows to the caller's collection and calls back the rows that are
 * DataAccessObjects. Nested loads therefore open their own connections rather than sharing this
 * one, which lets a tree of objects load itself top-down.
 */
package biz.draterel.sql;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * JDBC access to one database.
 */
public class SQLProcessor {
    private String url;
    private String user;
    private String password;

    public SQLProcessor(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * There is no pooling: every call opens a new connection, and the caller must hand it to
     * releaseConnection.
     */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    public void releaseConnection(Connection connection) throws SQLException {
        connection.close();
    }

    /**
     * Builds one rowClass object per row through its (ResultSet) constructor and adds it to into.
     * Once the result set is closed, each built object that is a DataAccessObject is handed this
     * processor, so that it can load what it holds.
     */
    public void select(String sql, Object[] parameters, Collection into, Class rowClass) throws SQLException {
        // Rows are collected here first so that into is left untouched when the query or a row
        // constructor fails, because the addAll below is never reached then.
        Collection rows = new ArrayList();
        Connection connection = getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement(sql);
            // JDBC parameters are 1-based, so parameters[0] binds the first ?; an empty array
            // binds nothing.
            for (int i = 0; i < parameters.length; ++i) {
                ps.setObject(i + 1, parameters[i]);
            }
            // The constructor is looked up before the query runs, so a class with no public
            // (ResultSet) constructor fails as a wrapped SQLException without executing any SQL.
            Constructor constructor = rowClass.getConstructor(new Class[] {ResultSet.class});
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                rows.add(constructor.newInstance(new Object[] {rs}));
            }
            rs.close();
            ps.close();
        } catch (InvocationTargetException e) {
            // An exception thrown inside a row constructor arrives wrapped. An SQLException from
            // the constructor is rethrown unchanged, and any other cause is wrapped in a new one.
            throw e.getCause() instanceof SQLException ? (SQLException) e.getCause() : new SQLException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        } finally {
            // This runs on success and on failure alike; ModelTest counts open sessions after a
            // failed load to check it.
            releaseConnection(connection);
        }
        into.addAll(rows);
        // The callbacks run after the connection is closed, so each DataAccessObject can open its
        // own connection for its children, as Table does for its columns.
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            Object row = it.next();
            if (row instanceof DataAccessObject) {
                ((DataAccessObject) row).setSQLProcessor(this);
            }
        }
    }
}
