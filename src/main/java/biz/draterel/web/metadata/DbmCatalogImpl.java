/*
 * Repository object for a catalog. It adds nothing to its base's id and name and only passes on
 * each way of building one: from defaults, from a result-set row or from an XML element.
 */
package biz.draterel.web.metadata;

import biz.draterel.config.ConfigurationException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Element;

/**
 * A DBM_CATALOG row.
 */
public class DbmCatalogImpl extends DbmObjectImpl {
    /**
     * Gives id 0 and a null name.
     */
    public DbmCatalogImpl() {
        super();
    }

    public DbmCatalogImpl(boolean force) {
        super(force);
    }

    public DbmCatalogImpl(ResultSet rs) throws SQLException {
        super(rs);
    }

    public DbmCatalogImpl(Element holder, boolean force) throws ConfigurationException {
        super(holder, force);
    }

    /**
     * The nameMap and cxpa arguments go straight to the base, which reads the id and name elements
     * with them.
     */
    public DbmCatalogImpl(Element holder, Properties nameMap, CachedXPathAPI cxpa, boolean force)
            throws ConfigurationException {
        super(holder, nameMap, cxpa, force);
    }
}
