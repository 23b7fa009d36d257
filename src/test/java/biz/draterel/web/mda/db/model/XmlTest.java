/*
 * Tests that Column, Schema and Catalog objects fill their fields from an XML element. By default
 * each field comes from a child element's text. A name map can supply other XPath expressions, and
 * a force flag decides what a missing value becomes. A malformed id or XPath must end as a
 * ConfigurationException.
 */
package biz.draterel.web.mda.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import biz.draterel.config.ConfigurationException;

import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Model objects read from XML elements.
 */
public class XmlTest {
    /**
     * Parses the string into a DOM and returns its root element, which each test hands to a model
     * constructor.
     */
    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    @Test
    public void readsTheChildElements() throws Exception {
        // The id text " 4 " carries spaces, yet getId must return 4.
        Column column = new Column(parse("<column><id> 4 </id><name>NOTE</name><java-name>remark</java-name><label>Remark</label></column>"), false);
        assertEquals(4, column.getId());
        assertEquals("NOTE", column.getName());
        assertEquals("remark", column.getJavaName());
        assertEquals("Remark", column.getLabel());
    }

    @Test
    public void nameMapGivesOtherXPaths() throws Exception {
        Properties nameMap = new Properties();
        nameMap.setProperty("name", "@title");
        // The map sends "name" to the title attribute, so the child text "other" is ignored.
        Schema schema = new Schema(parse("<schema title='PUBLIC'><id>3</id><name>other</name></schema>"), nameMap, null, false);
        assertEquals(3, schema.getId());
        assertEquals("PUBLIC", schema.getName());
        assertEquals("PUBLIC", schema.getFullName());
    }

    @Test
    public void forceMakesMissingTextEmpty() throws Exception {
        Element holder = parse("<catalog><id>1</id></catalog>");
        assertNull(new Catalog(holder, false).getName());
        // With no name child, false leaves null while true gives an empty string.
        assertEquals("", new Catalog(holder, true).getName());
    }

    @Test
    public void badIdOrXPathIsAConfigurationException() throws Exception {
        try {
            // "x1" cannot be read as a number.
            new Catalog(parse("<catalog><id>x1</id></catalog>"), false);
            fail();
        } catch (ConfigurationException e) {
        }
        Properties nameMap = new Properties();
        // "[" is not a valid XPath expression.
        nameMap.setProperty("name", "[");
        try {
            new Catalog(parse("<catalog/>"), nameMap, null, false);
            fail();
        } catch (ConfigurationException e) {
        }
    }
}
