package biz.draterel.web.mda.db.model;

import biz.draterel.config.ConfigurationException;
import biz.draterel.sql.DataAccessObject;
import biz.draterel.sql.SQLProcessor;
import biz.draterel.util.CollectionVisitable;
import biz.draterel.util.Visitable;
import biz.draterel.util.Visitor;
import biz.draterel.web.ActionsBase;
import biz.draterel.web.metadata.DbmSchemaImpl;
import biz.draterel.web.metadata.MetadataEngine;
import biz.draterel.xml.dom.AbstractDomObject;
import biz.draterel.xml.dom.CompositeDomSerializer;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Element;

public class Schema extends DbmSchemaImpl implements Visitable, DataAccessObject {

    public Schema() {
        super();
    }

    public Schema(boolean force) {
        super(force);
    }

    public Schema(ResultSet rs) throws SQLException {
        super(rs);
    }

    public Schema(Element holder, boolean force)
            throws ConfigurationException {
        super(holder, force);
    }

    public Schema(Element holder, Properties nameMap, CachedXPathAPI cxpa,
            boolean force) throws ConfigurationException {
        super(holder, nameMap, cxpa, force);
    }

    /**
     * Empty until setSQLProcessor runs; visiting, serializing and metadata loading all work from
     * this list.
     */
    private Collection tables = new ArrayList();

    /* (non-Javadoc)
     * @see biz.draterel.util.Visitable#accept(biz.draterel.util.Visitor)
     */
    public boolean accept(Visitor visitor) {
        // Rejecting the schema skips its tables and returns false; otherwise the result is true
        // whatever the tables report.
        if (!visitor.visit(this)) {
            return false;
        }

        new CollectionVisitable(tables, false).accept(visitor);
        return true;
    }

    /* (non-Javadoc)
     * @see biz.draterel.sql.DataAccessObject#setSQLProcessor(biz.draterel.sql.SQLProcessor)
     */
    public void setSQLProcessor(SQLProcessor processor) throws SQLException {
        MetadataEngine me = new MetadataEngine(processor);
        // The Table class is resolved once and cached in the static field, so the engine builds
        // Table objects and the cast below holds.
        me.getDbmTableBySchema(getId(), tables, tableClass == null ? (tableClass = classForName("biz.draterel.web.mda.db.model.Table")) : tableClass);
        Iterator it = tables.iterator();
        while (it.hasNext()) {
            Table tbl = (Table) it.next();
            // Without this back-link, Column.loadMetaData cannot walk from a table up to its
            // schema and catalog.
            tbl.setOwner(this);
        }
    }

    private Catalog owner;
    static Class tableClass;

    public Catalog getOwner() {
        return owner;
    }

    void setOwner(Catalog owner) {
        this.owner = owner;
    }

    /**
     * Called through Catalog.loadMetaData; it only delegates to the tables already loaded.
     */
    void loadMetaData(DatabaseMetaData metaData) throws SQLException {
        for (Iterator it=tables.iterator(); it.hasNext(); ) {
            Table table=(Table) it.next();
            table.loadMetaData(metaData);
        }
    }

    public void toDom(Element holder) {
        super.toDom(holder);
        CompositeDomSerializer.getThreadInstance().toDomSerializable(tables).toDom(AbstractDomObject.addElement(holder, "tables"));
    }

    public String getFullName() {
        // Reads the field directly once getOwner has shown that it is not null.
        String ownerName = getOwner() == null ? null : owner.getName();
        // For catalog "SALES" and schema "DBO" the result is "SALES.DBO". With no owner, or a
        // catalog name that ActionsBase.isBlank reports as blank, it is just "DBO".
        return ActionsBase.isBlank(ownerName) ? getName() : ownerName+"."+getName(); 
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so setSQLProcessor need not declare
     * it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
