package biz.draterel.web.mda.db.model;

import biz.draterel.config.ConfigurationException;
import biz.draterel.sql.DataAccessObject;
import biz.draterel.sql.SQLProcessor;
import biz.draterel.util.CollectionVisitable;
import biz.draterel.util.Visitable;
import biz.draterel.util.Visitor;
import biz.draterel.web.metadata.DbmCatalogImpl;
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

public class Catalog extends DbmCatalogImpl implements Visitable, DataAccessObject {

    public Catalog() {
        super();
    }

    public Catalog(boolean force) {
        super(force);
    }

    public Catalog(Element holder, boolean force)
            throws ConfigurationException {
        super(holder, force);
    }

    public Catalog(Element holder, Properties nameMap, CachedXPathAPI cxpa,
            boolean force) throws ConfigurationException {
        super(holder, nameMap, cxpa, force);
    }

    public Catalog(ResultSet rs) throws SQLException {
        super(rs);
    }

    /**
     * Empty until setSQLProcessor runs, so visiting, serializing and loading metadata do nothing
     * below the catalog before then.
     */
    private Collection schemas = new ArrayList();

    /* (non-Javadoc)
     * @see biz.draterel.util.Visitable#accept(biz.draterel.util.Visitor)
     */
    public boolean accept(Visitor visitor) {
        // A visitor that rejects the catalog stops the walk here: its schemas are not visited and
        // false is returned. Otherwise the result is true whatever the children report.
        if (!visitor.visit(this)) {
            return false;
        }

        new CollectionVisitable(schemas, false).accept(visitor);
        return true;
    }

    /* (non-Javadoc)
     * @see biz.draterel.sql.DataAccessObject#setSQLProcessor(biz.draterel.sql.SQLProcessor)
     */
    public void setSQLProcessor(SQLProcessor processor) throws SQLException {
        MetadataEngine me = new MetadataEngine(processor);
        // The Schema class is resolved once and cached in the static field, then passed so the
        // engine builds Schema objects; the cast below depends on that.
        me.getDbmSchemaByCatalog(getId(), schemas, schemaClass == null ? (schemaClass = classForName("biz.draterel.web.mda.db.model.Schema")) : schemaClass);
        Iterator it = schemas.iterator();
        while (it.hasNext()) {
            Schema sch = (Schema) it.next();
            // The back-link is what lets Schema.getFullName and Column.loadMetaData reach this
            // catalog's name.
            sch.setOwner(this);
        }
    }

    private Database owner;
    /**
     * Shared by all Catalog instances and filled lazily on first use.
     */
    static Class schemaClass;

    public Collection getSchemas() {
        return schemas;
    }

    /**
     * Called from the Database constructor; it only delegates to each schema already in the list.
     */
    void loadMetaData(DatabaseMetaData metaData) throws SQLException {
        for (Iterator it=schemas.iterator(); it.hasNext(); ) {
            Schema sch=(Schema) it.next();
            sch.loadMetaData(metaData);
        }
    }

    public void toDom(Element holder) {
        super.toDom(holder);
        CompositeDomSerializer.getThreadInstance().toDomSerializable(schemas).toDom(AbstractDomObject.addElement(holder, "schemas"));
    }

    void setOwner(Database owner) {
        this.owner = owner;
    }

    public Database getOwner() {
        return owner;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error, so callers such as setSQLProcessor
     * need not declare it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
