/*
 * Query front for the repository tables DBM_CATALOG, DBM_SCHEMA, DBM_TABLE and DBM_COLUMN, each
 * filtered by its parent's key. Every method passes the caller's collection and row class straight
 * to SQLProcessor.select. Rows that are DataAccessObjects can therefore load their own children in
 * turn, so the whole tree is built top-down.
 */
package biz.draterel.web.metadata;

import biz.draterel.sql.SQLProcessor;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the metadata repository. Each method adds one rowClass object per row to into, in ID
 * order.
 */
public class MetadataEngine {
    private SQLProcessor repository;

    public MetadataEngine(SQLProcessor repository) {
        this.repository = repository;
    }

    public void getDbmCatalogByProcessor(String processorName, Collection into, Class rowClass) throws SQLException {
        // Catalogs are matched by the text of the PROCESSOR column, for example shop in the
        // example database.
        repository.select("SELECT * FROM DBM_CATALOG WHERE PROCESSOR = ? ORDER BY ID", new Object[] {processorName}, into, rowClass);
    }

    public void getDbmSchemaByCatalog(int catalogId, Collection into, Class rowClass) throws SQLException {
        // SELECT * lets the row class read any column it wants by name, such as ID and NAME in the
        // base object.
        repository.select("SELECT * FROM DBM_SCHEMA WHERE CATALOG_ID = ? ORDER BY ID", new Object[] {Integer.valueOf(catalogId)}, into, rowClass);
    }

    public void getDbmTableBySchema(int schemaId, Collection into, Class rowClass) throws SQLException {
        repository.select("SELECT * FROM DBM_TABLE WHERE SCHEMA_ID = ? ORDER BY ID", new Object[] {Integer.valueOf(schemaId)}, into, rowClass);
    }

    public void getDbmColumnByTable(int tableId, Collection into, Class rowClass) throws SQLException {
        // A table id with no rows adds nothing and leaves into unchanged.
        repository.select("SELECT * FROM DBM_COLUMN WHERE TABLE_ID = ? ORDER BY ID", new Object[] {Integer.valueOf(tableId)}, into, rowClass);
    }
}
