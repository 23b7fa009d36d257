/*
 * Base of the repository objects: an int id and a name. They are read from the ID and NAME columns
 * of a row or from child elements of an XML element, and written back as id and name child
 * elements. For XML, each element name is mapped through an optional Properties table to an XPath,
 * and the text of the first matching node is taken. force chooses "" instead of null for a missing
 * text field, but never affects the id.
 */
package biz.draterel.web.metadata;

import biz.draterel.config.ConfigurationException;
import biz.draterel.xml.dom.AbstractDomObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The part shared by the repository rows: an ID and a NAME.
 */
public class DbmObjectImpl extends AbstractDomObject {
    private int id;
    private String name;

    public DbmObjectImpl() {
        super();
    }

    /**
     * @param force true to make the text fields "" instead of null
     */
    public DbmObjectImpl(boolean force) {
        // The id stays 0 either way.
        name = force ? "" : null;
    }

    public DbmObjectImpl(ResultSet rs) throws SQLException {
        // getInt gives 0 for an SQL NULL ID.
        id = rs.getInt("ID");
        name = rs.getString("NAME");
    }

    public DbmObjectImpl(Element holder, boolean force) throws ConfigurationException {
        this(holder, null, null, force);
    }

    /**
     * Reads the child elements id and name of holder.
     *
     * @param nameMap may give another XPath for an element name
     * @param cxpa null for a new one
     */
    public DbmObjectImpl(Element holder, Properties nameMap, CachedXPathAPI cxpa, boolean force)
            throws ConfigurationException {
        // The id is read without force, so a missing element gives null and then id 0, instead of
        // an attempt to parse "".
        String idText = getText(holder, nameMap, cxpa, "id", false);
        try {
            // Surrounding white space is allowed, so " 42 " gives 42; "4x" raises
            // ConfigurationException with the text that failed.
            id = idText == null ? 0 : Integer.parseInt(idText.trim());
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Non-numeric id: " + idText, e);
        }
        name = getText(holder, nameMap, cxpa, "name", force);
    }

    /**
     * @return the text of the element name under holder; with force "" where there is none
     */
    protected static String getText(Element holder, Properties nameMap, CachedXPathAPI cxpa, String name,
            boolean force) throws ConfigurationException {
        // nameMap maps a logical name to an XPath. A name the map lacks is used as the XPath
        // itself, so name selects the child element name.
        String xpath = nameMap == null ? name : nameMap.getProperty(name, name);
        Node node;
        try {
            // Without cxpa, a new CachedXPathAPI is made for each lookup; passing one in lets all
            // the fields of an object share its cache.
            node = (cxpa == null ? new CachedXPathAPI() : cxpa).selectSingleNode(holder, xpath);
        } catch (TransformerException e) {
            throw new ConfigurationException("Bad XPath: " + xpath, e);
        }
        // Only the first matching node counts, and getTextContent joins the text of all its
        // descendants.
        String ret = node == null ? null : node.getTextContent();
        return ret == null && force ? "" : ret;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void toDom(Element holder) {
        // A null name gives an empty name element, which reads back as "" because the node exists.
        addTextElement(holder, "id", String.valueOf(id));
        addTextElement(holder, "name", name);
    }
}
