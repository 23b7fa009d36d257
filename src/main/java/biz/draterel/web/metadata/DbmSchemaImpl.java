/*
 * Repository object for a schema. It adds nothing to its base's id and name and only passes on
 * each way of building one: from defaults, from a row or from XML.
 */
package biz.draterel.web.metadata;

import biz.draterel.config.ConfigurationException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Element;

/**
 * A DBM_SCHEMA row.
 */
public class DbmSchemaImpl extends DbmObjectImpl {
    /**
     * Gives id 0 and a null name.
     */
    public DbmSchemaImpl() {
        super();
    }

    public DbmSchemaImpl(boolean force) {
        super(force);
    }

    public DbmSchemaImpl(ResultSet rs) throws SQLException {
        super(rs);
    }

    public DbmSchemaImpl(Element holder, boolean force) throws ConfigurationException {
        super(holder, force);
    }

    public DbmSchemaImpl(Element holder, Properties nameMap, CachedXPathAPI cxpa, boolean force)
            throws ConfigurationException {
        super(holder, nameMap, cxpa, force);
    }
}
