/*
 * Table node of the model tree, built from a repository row and then completed in stages. select
 * hands it the processor, which loads its columns from DBM_COLUMN and points each column back at
 * this table. setOwner links the table to its schema. loadMetaData then reads the primary key from
 * the described database's JDBC metadata and passes the same metadata on to every column. The
 * table also takes part in the visitor walk and in DOM output, and it carries an
 * InteractionInstance that is set from outside.
 */
package biz.draterel.web.mda.db.model;

import biz.draterel.sql.DataAccessObject;
import biz.draterel.sql.SQLProcessor;
import biz.draterel.util.CollectionVisitable;
import biz.draterel.util.Visitable;
import biz.draterel.util.Visitor;
import biz.draterel.web.interaction.InteractionInstance;
import biz.draterel.web.metadata.DbmTableImpl;
import biz.draterel.web.metadata.MetadataEngine;
import biz.draterel.xml.dom.AbstractDomObject;
import biz.draterel.xml.dom.CompositeDomSerializer;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A table within a Schema. Its columns are filled in by setSQLProcessor, and each column is
 * pointed back at this table.
 */
public class Table extends DbmTableImpl implements Visitable, DataAccessObject {

    /**
     * Reads the id and name from a DBM_TABLE row; the columns are filled in later.
     */
    public Table(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Filled only by setSQLProcessor, in repository ID order. The walk, the DOM output and
     * loadMetaData all iterate over it.
     */
    private Collection columns = new ArrayList();

    /**
     * One Map a JDBC getPrimaryKeys row, keyed by result-set column name.
     */
    private Collection primaryKeys = new ArrayList();
    /**
     * Set through the package-private setOwner and null until then; loadMetaData needs it.
     */
    private Schema owner;
    private InteractionInstance interactionInstance;
    /**
     * Resolved by name on first use and then shared by every table.
     */
    static Class columnClass;

    public boolean accept(Visitor visitor) {
        // A visitor that declines the table also skips all of its columns.
        if (!visitor.visit(this)) {
            return false;
        }
        // stopOnFalse is false, so a column that declines does not stop the walk of its siblings,
        // and the table reports true regardless.
        new CollectionVisitable(columns, false).accept(visitor);
        return true;
    }

    public void setSQLProcessor(SQLProcessor processor) throws SQLException {
        MetadataEngine me = new MetadataEngine(processor);
        // The columns are the DBM_COLUMN rows whose TABLE_ID is this table's id.
        me.getDbmColumnByTable(getId(), columns, columnClass == null ? (columnClass = Catalog.classForName("biz.draterel.web.mda.db.model.Column")) : columnClass);
        // Each call appends to columns, so this must run only once per table, or every column
        // appears twice.
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            ((Column) it.next()).setOwner(this);
        }
    }

    public Schema getOwner() {
        return owner;
    }

    void setOwner(Schema owner) {
        this.owner = owner;
    }

    void loadMetaData(DatabaseMetaData metaData) throws SQLException {
        // Needs setOwner first and a schema that has an owner: the catalog and schema names
        // qualify the JDBC lookup, for example SHOP and PUBLIC in the example database.
        ResultSet rs = metaData.getPrimaryKeys(owner.getOwner().getName(), owner.getName(), getName());
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            // One map is added per key column, so a two-column key gives two maps. Each map holds
            // every result column, such as COLUMN_NAME and KEY_SEQ.
            while (rs.next()) {
                Map key = new HashMap();
                for (int i = 1; i <= rsmd.getColumnCount(); ++i) {
                    key.put(rsmd.getColumnName(i), rs.getObject(i));
                }
                primaryKeys.add(key);
            }
        } finally {
            // The result set is closed even if reading a row fails.
            rs.close();
        }
        // The columns read their own metadata from the same DatabaseMetaData once the key has been
        // read.
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            ((Column) it.next()).loadMetaData(metaData);
        }
    }

    /**
     * Returns the live list, so a caller that changes it changes the table.
     */
    public Collection getPrimaryKeys() {
        return primaryKeys;
    }

    public void toDom(Element holder) {
        super.toDom(holder);
        // The column list goes under a columns child element, one element per column, named by its
        // lower-cased simple class name, for example column.
        CompositeDomSerializer.getThreadInstance().toDomSerializable(columns).toDom(AbstractDomObject.addElement(holder, "columns"));
    }

    public InteractionInstance getInteractionInstance() {
        return interactionInstance;
    }

    public void setInteractionInstance(InteractionInstance interactionInstance) {
        this.interactionInstance = interactionInstance;
    }
}
