/*
 * JUnit tests of the model loaded from the example database. A single @BeforeClass load shares one
 * tree among all tests, and its nodes are picked by their position in the unfiltered walk. Every
 * test that needs an interaction sets it on the shared table itself, so none depends on another's
 * leftover state. The tests cover loading and connection release, the visitor's decline rules, DOM
 * output, stored versus generated names, template choice and rendering, the comment given for each
 * missing piece, primary keys and schema full names.
 */
package biz.draterel.web.mda.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import biz.draterel.sql.SQLProcessor;
import biz.draterel.sql.metadata.GenerationPolicy;
import biz.draterel.util.Visitor;
import biz.draterel.web.DraterelWebException;
import biz.draterel.web.interaction.InteractionInstance;
import biz.draterel.web.mda.TemplateFactory;
import biz.draterel.web.metadata.MetadataEngine;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.xpath.CachedXPathAPI;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The jobs of the model on the shop database of the example.
 */
public class ModelTest {
    private static Database database;
    private static Catalog catalog;
    private static Schema schema;
    private static Table table;
    private static Column orderId;
    private static Column orderDate;
    private static Column note;

    @BeforeClass
    public static void load() throws Exception {
        database = Example.load();
        // The walk order is database, catalog, schema, table, then the columns by repository ID,
        // so index 4 is ORDER_ID, 5 is ORDER_DATE and 6 is NOTE.
        List nodes = Example.visit(database, null);
        catalog = (Catalog) nodes.get(1);
        schema = (Schema) nodes.get(2);
        table = (Table) nodes.get(3);
        orderId = (Column) nodes.get(4);
        orderDate = (Column) nodes.get(5);
        note = (Column) nodes.get(6);
    }

    @Test
    public void loadsTheProcessorsTreeWithJdbcMetaData() throws Exception {
        assertEquals(1, database.getCatalogs().size());
        assertEquals("SHOP", catalog.getName());
        assertSame(database, catalog.getOwner());
        assertSame(catalog, schema.getOwner());
        assertSame(schema, table.getOwner());
        assertSame(table, note.getOwner());
        assertEquals("NOTE", note.getName());
        // A JDBC metadata value, which shows that the columns received the described database's
        // metadata.
        assertEquals("DATE", orderDate.getMetaValue("TYPE_NAME"));
        // One map per primary-key column, so the key has exactly one column.
        assertEquals(1, table.getPrimaryKeys().size());
        // A failed load still releases its connection: only the counting session stays open.
        SQLProcessor db = new SQLProcessor(Example.URL, "sa", "");
        try {
            // A processor name that the script does not set up is expected to make loading fail
            // with SQLException.
            new Database(new MetadataEngine(db), "other", db, new GenerationPolicy());
            fail();
        } catch (SQLException e) {
        }
        Connection connection = db.getConnection();
        // INFORMATION_SCHEMA.SESSIONS lists H2's open sessions; a count of 1 means only this
        // connection is open.
        ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
        rs.next();
        assertEquals(1, rs.getInt(1));
        db.releaseConnection(connection);
    }

    @Test
    public void visitorWalksTheTreeAndSkipsADeclinedSubtree() {
        // Each column declines, and the walk still goes on to the next.
        assertEquals(7, Example.visit(database, Column.class).size());
        // Declining the schema records it but skips its tables and columns, leaving the database,
        // catalog and schema: 3 objects.
        List nodes = Example.visit(database, Schema.class);
        assertEquals(3, nodes.size());
        assertSame(schema, nodes.get(2));
        // A table visited directly with Table declined records only the table itself.
        assertEquals(1, Example.visit(table, Table.class).size());
        // A visitor that declines everything is refused at the catalog itself, so accept reports
        // false.
        assertFalse(catalog.accept(new Visitor() {
            public boolean visit(Object o) {
                return false;
            }
        }));
    }

    @Test
    public void toDomWritesTheTree() throws Exception {
        Document doc = Example.toDocument(database);
        // The path follows the DOM layout: each collection element holds child elements named by
        // lower-cased class, and the predicate picks the column whose name child is ORDER_DATE.
        String column = "/database/catalogs/catalog/schemas/schema/tables/table/columns/column[name='ORDER_DATE']/";
        CachedXPathAPI cxpa = new CachedXPathAPI();
        assertEquals("DATE", cxpa.eval(doc, column + "meta-data/TYPE_NAME").str());
        assertEquals("orderDate", cxpa.eval(doc, column + "java-name").str());
        assertEquals("Order Date", cxpa.eval(doc, column + "label").str());
        // Three column elements in the whole document, so no column is written twice.
        assertEquals(3.0, cxpa.eval(doc, "count(//column)").num(), 0);
    }

    @Test
    public void namesAreStoredElseGenerated() {
        // ORDER_ID has a stored Java name, orderNo, which generation could not give, since it
        // would turn ORDER_ID into orderId.
        assertEquals("orderNo", orderId.getJavaName());
        assertEquals("Order No", orderId.getLabel());
        // Nothing is stored for ORDER_DATE, so both names are generated: orderDate and Order Date.
        assertEquals("orderDate", orderDate.getJavaName());
        assertEquals("Order Date", orderDate.getLabel());
        assertEquals("note", note.getJavaName());
        // The label Remark cannot come from generation, which would turn note into Note.
        assertEquals("Remark", note.getLabel());
    }

    @Test
    public void generateRendersTheChosenTemplate() throws Exception {
        table.setInteractionInstance(Example.interaction());
        // The expected markup carries the Java name and both parameters from the configuration
        // step.
        assertEquals("<input name=\"orderDate\" size=\"10\" required>", orderDate.generate("edit"));
    }

    @Test
    public void generateGivesACommentForEachMissingPiece() throws Exception {
        // Each check removes one piece in turn: no interaction, no template chosen for the column,
        // a view other than edit, and then no template factory.
        table.setInteractionInstance(null);
        assertEquals("<!-- Column NOTE: Interation instance not set -->", note.generate("edit"));
        table.setInteractionInstance(Example.interaction());
        // The example interaction chooses a template only under columns/2, so NOTE has none.
        assertEquals("<!-- Column NOTE: Presentation is not set -->", note.generate("edit"));
        assertEquals("<!-- Column ORDER_DATE: Presentation is not set -->", orderDate.generate("list"));
        TemplateFactory templateFactory = database.getTemplateFactory();
        // Restored in the finally block because the database is shared by every test in the class.
        database.setTemplateFactory(null);
        try {
            assertEquals("<!-- Column ORDER_DATE: Template factory is not set -->", orderDate.generate("edit"));
            // getTemplate gives null rather than throwing when the factory is missing.
            assertNull(orderDate.getTemplate("edit"));
        } finally {
            database.setTemplateFactory(templateFactory);
        }
    }

    @Test
    public void generateWithoutParametersAndUnknownOrBadTemplates() throws Exception {
        InteractionInstance ii = new InteractionInstance();
        InteractionInstance.StepInstance step = ii.addStep("Select column presentation", "completed");
        // Here viewName sits on the step itself instead of on the interaction.
        step.getProperties().put("viewName", "edit");
        step.getProperties().put("columns/1", "1");
        step.getProperties().put("columns/2", "2");
        step.getProperties().put("columns/3", "3");
        table.setInteractionInstance(ii);
        // There is no configuration step, so size renders empty and no required attribute appears.
        assertEquals("<input name=\"orderNo\" size=\"\">", orderId.generate("edit"));
        try {
            // The templates chosen for the other two columns are both expected to raise the
            // web-layer exception, either because they are unknown or because they do not render.
            orderDate.generate("edit");
            fail();
        } catch (DraterelWebException e) {
        }
        try {
            note.generate("edit");
            fail();
        } catch (DraterelWebException e) {
        }
    }

    @Test
    public void getTemplateFindsTheChosenTemplate() throws Exception {
        table.setInteractionInstance(Example.interaction());
        // A template is chosen only for the edit view, so the list view and NOTE, which has no
        // choice, both give null.
        assertNotNull(orderDate.getTemplate("edit"));
        assertNull(orderDate.getTemplate("list"));
        assertNull(note.getTemplate("edit"));
    }

    @Test
    public void isPrimaryKey() {
        // ORDER_ID is the single key column counted in the loading test.
        assertTrue(orderId.isPrimaryKey());
        assertFalse(orderDate.isPrimaryKey());
    }

    @Test
    public void fullNameJoinsCatalogAndSchema() {
        // The catalog name and the schema name are joined by a dot.
        assertEquals("SHOP.PUBLIC", schema.getFullName());
    }
}
