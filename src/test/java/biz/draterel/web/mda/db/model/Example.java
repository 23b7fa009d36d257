package biz.draterel.web.mda.db.model;

import biz.draterel.sql.SQLProcessor;
import biz.draterel.sql.metadata.GenerationPolicy;
import biz.draterel.util.Visitable;
import biz.draterel.util.Visitor;
import biz.draterel.web.interaction.InteractionInstance;
import biz.draterel.web.mda.TemplateFactory;
import biz.draterel.web.metadata.MetadataEngine;
import biz.draterel.web.properties.PropertySet;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the model of an in-memory H2 database, prints it as XML and renders one column.
 */
public class Example {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive for as long as the JVM runs, so the
     * script's data outlives the connection that loaded it.
     */
    static final String URL = "jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1";

    /**
     * Runs shop.sql on a new in-memory database, which is both the repository and the described
     * database, and loads the tree of processor "shop".
     */
    static Database load() throws SQLException {
        SQLProcessor db = new SQLProcessor(URL, "sa", "");
        Connection connection = db.getConnection();
        // RUNSCRIPT is an H2 command, and the script is read from the class path. It must run
        // before the Database below is built, because that database reads these tables.
        connection.createStatement().execute("RUNSCRIPT FROM 'classpath:shop.sql'");
        // The connection is released at once, since every later query opens its own.
        db.releaseConnection(connection);
        Database ret = new Database(new MetadataEngine(db), "shop", db, new GenerationPolicy());
        // Set after construction. ModelTest shows that generating without a factory yields an HTML
        // comment instead of markup.
        ret.setTemplateFactory(new TemplateFactory(db));
        return ret;
    }

    /**
     * Column 2 of view "edit" gets template 1, with parameters size 10 and required yes.
     */
    static InteractionInstance interaction() {
        InteractionInstance ret = new InteractionInstance();
        ret.getProperties().put("viewName", "edit");
        ret.addStep("Select column presentation", "completed").getProperties().put("columns/2", "1");
        // The keys under parameter/ are the template's parameters; ModelTest expects size 10 and
        // required to appear in the rendered input.
        PropertySet parameters = ret.addStep("Presentation configuration", "completed").getProperties();
        parameters.put("column", "2");
        parameters.put("parameter/size", "10");
        parameters.put("parameter/required", "yes");
        return ret;
    }

    static Document toDocument(Database database) throws Exception {
        Document ret = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root element is appended first so that the database writes its children under an
        // element that already belongs to the document.
        database.toDom((Element) ret.appendChild(ret.createElement("database")));
        return ret;
    }

    /**
     * @return what the walk of v visits, in order; objects of class declined are declined
     */
    static List visit(Visitable v, final Class declined) {
        final List ret = new ArrayList();
        v.accept(new Visitor() {
            public boolean visit(Object o) {
                // Every visited object is recorded, including a declined one, whose children are
                // then skipped.
                ret.add(o);
                // Exact classes are compared, so a subclass of declined is still descended into,
                // and a null declined declines nothing.
                return o.getClass() != declined;
            }
        });
        return ret;
    }

    public static void main(String[] args) throws Exception {
        Database database = load();
        Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        // Asks for line breaks between elements; how much to indent is left to the transformer.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(toDocument(database)), new StreamResult(System.out));
        // The walk visits the database, catalog, schema, table, then ORDER_ID and ORDER_DATE.
        Column column = (Column) visit(database, null).get(5);
        // The interaction goes on the column's table, and ModelTest shows the column's output
        // changes with it.
        column.getOwner().setInteractionInstance(interaction());
        System.out.println();
        System.out.println(column.generate("edit"));
    }
}
