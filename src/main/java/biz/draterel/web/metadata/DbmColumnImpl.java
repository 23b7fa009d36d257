/*
 * Repository column that adds a Java name and a label to the base's id and name. They are read
 * from the JAVA_NAME and LABEL columns of a row or from the java-name and label elements of XML.
 * Each is null when it is not stored, unless force is set.
 */
package biz.draterel.web.metadata;

import biz.draterel.config.ConfigurationException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Element;

/**
 * A DBM_COLUMN row, with the Java name and label as stored.
 */
public class DbmColumnImpl extends DbmObjectImpl {
    private String javaName;
    private String label;

    /**
     * Leaves the id 0 and both names null.
     */
    public DbmColumnImpl() {
        super();
    }

    public DbmColumnImpl(boolean force) {
        super(force);
        // With force, both become "", matching the base name; without it, they stay null.
        javaName = label = force ? "" : null;
    }

    public DbmColumnImpl(ResultSet rs) throws SQLException {
        super(rs);
        // An SQL NULL gives null, since getString returns null for it.
        javaName = rs.getString("JAVA_NAME");
        label = rs.getString("LABEL");
    }

    public DbmColumnImpl(Element holder, boolean force) throws ConfigurationException {
        this(holder, null, null, force);
    }

    public DbmColumnImpl(Element holder, Properties nameMap, CachedXPathAPI cxpa, boolean force)
            throws ConfigurationException {
        super(holder, nameMap, cxpa, force);
        // These are looked up like id and name, so nameMap can redirect java-name and label to
        // other XPaths, and the same force rule applies.
        javaName = getText(holder, nameMap, cxpa, "java-name", force);
        label = getText(holder, nameMap, cxpa, "label", force);
    }

    public String getJavaName() {
        return javaName;
    }

    public String getLabel() {
        return label;
    }
}
