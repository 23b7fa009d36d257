/*
 * Models one column of a table, adding to the inherited column data a back-link to its Table, a
 * map of JDBC column metadata, and defaults for the Java name and label. The defaults come from
 * the GenerationPolicy of the Database, which is reached through four owner links (Table, Schema,
 * Catalog, Database). For a given view, generate and getTemplate find the presentation template
 * chosen in completed interaction steps. generate also gathers parameters from a "Presentation
 * configuration" step and renders the template. All of this requires setOwner to have been called
 * at every level, or the owner chain fails with a NullPointerException.
 */
package biz.draterel.web.mda.db.model;

import biz.draterel.config.ConfigurationException;
import biz.draterel.web.DraterelWebException;
import biz.draterel.web.interaction.InteractionInstance;
import biz.draterel.web.mda.Template;
import biz.draterel.web.mda.TemplateFactory;
import biz.draterel.web.metadata.DbmColumnImpl;
import biz.draterel.web.properties.PropertySet;
import biz.draterel.web.properties.TransientPropertySet;
import biz.draterel.xml.dom.AbstractDomObject;
import biz.draterel.xml.dom.CompositeDomSerializer;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Element;

public class Column extends DbmColumnImpl {
    private Table owner;

    public Column() {
        super();
    }

    public Column(boolean force) {
        super(force);
    }

    public Column(ResultSet rs) throws SQLException {
        super(rs);
    }

    public Column(Element holder, boolean force)
            throws ConfigurationException {
        super(holder, force);
    }

    public Column(Element holder, Properties nameMap, CachedXPathAPI cxpa,
            boolean force) throws ConfigurationException {
        super(holder, nameMap, cxpa, force);
    }

    public Table getOwner() {
        return owner;
    }

    void setOwner(Table owner) {
        this.owner = owner;
    }

    /**
     * Keys are the column names of the JDBC getColumns result; the map stays empty until
     * loadMetaData finds a row.
     */
    private Map metaData = new HashMap();

    public Object getMetaValue(String name) {
        return metaData.get(name);
    }

    public void toDom(Element holder) {
        super.toDom(holder);
        if (metaData != null) {
            CompositeDomSerializer.getThreadInstance().toDomSerializable(metaData).toDom(AbstractDomObject.addElement(holder, "meta-data"));
        }
        AbstractDomObject.addTextElement(holder, "java-name", getJavaName());
        AbstractDomObject.addTextElement(holder, "label", getLabel());
    }

    boolean loadMetaData(DatabaseMetaData metaData) throws SQLException {
        // Walks the chain from the owning Table to its Schema and then its Catalog to get the
        // three names that getColumns needs.
        Schema s = owner.getOwner();
        Catalog c = s.getOwner();
        ResultSet rs = metaData.getColumns(c.getName(), s.getName(), owner.getName(), getName());
        try {
            // Only the first returned row is copied. Each of its columns is stored under its
            // column name, for example TYPE_NAME or COLUMN_SIZE.
            if (rs.next()) {
                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); ++i) {
                    this.metaData.put(rsmd.getColumnName(i), rs.getObject(i));
                }
            }
        } finally {
            rs.close();
        }
        // True only when a row was found and it had at least one column.
        return !this.metaData.isEmpty();
    }

    public String getJavaName() {
        String ret = super.getJavaName();
        // A name that is null or only whitespace counts as missing, and the policy derives the
        // Java name from the database column name.
        if (ret == null || ret.trim().length() == 0) {
            ret = getOwner().getOwner().getOwner().getOwner().getGenerationPolicy().generateColumnName(getName());
        }
        return ret;
    }

    public String getLabel() {
        String ret = super.getLabel();
        if (ret == null || ret.trim().length() == 0) {
            // The label is derived from getJavaName, so an explicit Java name also shapes the
            // default label.
            ret = getOwner().getOwner().getOwner().getOwner().getGenerationPolicy().generateLabel(getJavaName());
        }
        return ret;
    }

    public String generate(String viewName) throws SQLException, DraterelWebException {
        InteractionInstance ii = getOwner().getInteractionInstance();
        if (ii == null) {
            // Returns an HTML comment instead of throwing, so a missing piece of configuration
            // shows up in the generated output.
            return "<!-- Column "+getName()+": Interation instance not set -->";
        }
        String presentationId = null;
        // The first completed step whose viewName matches wins. For a column with id 7, the
        // template id is read from "columns/7". Unlike getTemplate, the viewName here is compared
        // without trimming.
        for (Iterator it = ii.getStepsByDefinitionName("Select column presentation").iterator(); it.hasNext(); ) {
            InteractionInstance.StepInstance step = (InteractionInstance.StepInstance) it.next();
            if ("completed".equals(step.getStatus()) && viewName.equals(step.getProperty("viewName", true))) {
                presentationId = (String) step.getProperty("columns/"+getId());
                break;
            }
        }
        
        if (presentationId==null) {
            return "<!-- Column "+getName()+": Presentation is not set -->";
        }
        
        // Stays an empty set when no completed configuration step matches this view and column.
        PropertySet presentationParameters = new TransientPropertySet();
        for (Iterator it = ii.getStepsByDefinitionName("Presentation configuration").iterator(); it.hasNext(); ) {
            InteractionInstance.StepInstance step = (InteractionInstance.StepInstance) it.next();
            // The step's "column" property is compared with the id as text, for example "7".
            if ("completed".equals(step.getStatus()) && viewName.equals(step.getProperty("viewName", true)) && String.valueOf(getId()).equals(step.getProperty("column"))) {
                presentationParameters = step.getProperties().getSubset("parameter/");
                break;
            }
        }
        
        TemplateFactory templateFactory = getOwner().getOwner().getOwner().getOwner().getTemplateFactory();
        if (templateFactory==null) {
            return "<!-- Column "+getName()+": Template factory is not set -->";
        }
        
        // A presentation id that is not numeric makes parseInt throw NumberFormatException.
        Template template = templateFactory.getTemplate(Integer.parseInt(presentationId));
        // The template sees this column, its raw parameters, and a helper for conditional output.
        Map context = new HashMap();
        context.put("column", this);
        context.put("presentationParameters", presentationParameters);
        // A final copy is needed because the anonymous class below can only capture final locals.
        final PropertySet pp = presentationParameters;
        context.put("presentationParametersHelper", new PresentationParametersHelper() {
            public String getIf(String parameterName, String value, String ifTrue, String ifFalse) {
                // value must be non-null, because equals is called on it; the result is ifTrue
                // only when the stored parameter equals value.
                return value.equals(pp.get(parameterName)) ? ifTrue : ifFalse;
            }
            public String getIf(String parameterName, String value, String ifTrue) {
                return getIf(parameterName, value, ifTrue, "");
            }        
        });
        // Evaluates with this class's class loader.
        return template.evaluate(context, getClass().getClassLoader());
    }    
    
    /**
     * Same lookup as generate, except that every missing piece gives null instead of a comment,
     * and the step's viewName is trimmed before comparing.
     */
    public Template getTemplate(String viewName) throws SQLException, DraterelWebException {
        InteractionInstance ii = getOwner().getInteractionInstance();
        if (ii == null) {
            return null;
        }
        String presentationId = null;
        for (Iterator it = ii.getStepsByDefinitionName("Select column presentation").iterator(); it.hasNext(); ) {
            InteractionInstance.StepInstance step = (InteractionInstance.StepInstance) it.next();
            String svn = (String) step.getProperty("viewName", true);
            if (svn != null) {
                svn = svn.trim();
            }
            if ("completed".equals(step.getStatus()) && viewName.equals(svn)) {
                presentationId = (String) step.getProperty("columns/"+getId());
                break;
            }
        }
        
        if (presentationId==null) {
            return null;
        }
        
        TemplateFactory templateFactory = getOwner().getOwner().getOwner().getOwner().getTemplateFactory();
        if (templateFactory==null) {
            return null;
        }
        
        return templateFactory.getTemplate(Integer.parseInt(presentationId));
    }

    public boolean isPrimaryKey() {
        // Each primary-key entry is a map; a match needs an exact, case-sensitive equality between
        // its COLUMN_NAME and this column's name.
        for (Iterator it=getOwner().getPrimaryKeys().iterator(); it.hasNext(); ) {
            Map m = (Map) it.next();
            if (getName().equals(m.get("COLUMN_NAME"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives templates a way to pick a string depending on a presentation parameter; the
     * three-argument form uses an empty string as ifFalse.
     */
    public interface PresentationParametersHelper {
        /**
         * @param parameterName
         * @param value
         * @param ifTrue
         * @param ifFalse
         * @return ifTrue if presentation parameter parameterName equals value else ifFalse
         */
        String getIf(String parameterName, String value, String ifTrue, String ifFalse);
        String getIf(String parameterName, String value, String ifTrue);        
    }        
}
