/*
 * Forms the root of the metadata tree and holds the GenerationPolicy and TemplateFactory that
 * columns reach through their owner chain. The constructor loads the catalogs for a processor name
 * through the MetadataEngine. It then takes a single connection from metadataSource, links each
 * catalog to this database and feeds it the JDBC metadata. The connection is released in a finally
 * block. Visiting and serialization cover only the catalog list.
 */
package biz.draterel.web.mda.db.model;

import biz.draterel.sql.SQLProcessor;
import biz.draterel.sql.metadata.GenerationPolicy;
import biz.draterel.util.CollectionVisitable;
import biz.draterel.util.VisitableBase;
import biz.draterel.util.Visitor;
import biz.draterel.web.mda.TemplateFactory;
import biz.draterel.web.metadata.MetadataEngine;
import biz.draterel.xml.dom.AbstractDomObject;
import biz.draterel.xml.dom.CompositeDomSerializer;
import biz.draterel.xml.dom.DomSerializable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Element;

public class Database extends VisitableBase implements DomSerializable {
    private Collection catalogs = new ArrayList();
    private GenerationPolicy generationPolicy;
    private TemplateFactory templateFactory;
    
    public Database(MetadataEngine metadataEngine, String processorName, SQLProcessor metadataSource, GenerationPolicy generationPolicy) throws SQLException {
        super();
        // The Catalog class is resolved once and cached in a static field, so the engine builds
        // Catalog objects and the cast below holds.
        metadataEngine.getDbmCatalogByProcessor(processorName, catalogs, catalogClass == null ? (catalogClass = classForName("biz.draterel.web.mda.db.model.Catalog")) : catalogClass);
        Connection connection = metadataSource.getConnection();
        try {
            Iterator it=catalogs.iterator();
            // Fetched inside the try block, so the connection is released even if getMetaData or
            // any catalog load throws.
            DatabaseMetaData metaData = connection.getMetaData();
            while (it.hasNext()) {
                Catalog cat = (Catalog) it.next();
                // Linking each catalog first lets columns later reach this database for the
                // generation policy and template factory.
                cat.setOwner(this);
                cat.loadMetaData(metaData);
            }
        } finally {
            metadataSource.releaseConnection(connection);
        }
        // Assigned only after loading, so getGenerationPolicy returns null for as long as the
        // constructor is still running.
        this.generationPolicy = generationPolicy;
    }

    protected void acceptChildren(Visitor visitor) {
        // Hands the visitor to each catalog in turn; each catalog then decides whether its schemas
        // are visited.
        new CollectionVisitable(catalogs, false).accept(visitor);
    }

    static Class catalogClass;

    public Collection getCatalogs() {
        return catalogs;
    }

    /**
     * Writes only a "catalogs" element; the policy and template factory are not serialized.
     */
    public void toDom(Element holder) {
        CompositeDomSerializer.getThreadInstance().toDomSerializable(catalogs).toDom(AbstractDomObject.addElement(holder, "catalogs"));
    }

    public GenerationPolicy getGenerationPolicy() {
        return generationPolicy;
    }

    /**
     * Until this is set, Column.generate returns a placeholder comment and Column.getTemplate
     * returns null.
     */
    public void setTemplateFactory(TemplateFactory templateFactory) {
        this.templateFactory = templateFactory;
    }

    public TemplateFactory getTemplateFactory() {
        return templateFactory;
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } 
}
