/*
 * Holds one template's source text, loaded through the (ResultSet) constructor that
 * SQLProcessor.select calls, and renders it with the Velocity engine when asked. The source is
 * parsed again on every evaluate call, and the caller's map is wrapped in a new VelocityContext
 * each time.
 */
package biz.draterel.web.mda;

import biz.draterel.web.DraterelWebException;

import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.VelocityException;

/**
 * A Velocity template, read from the SOURCE of a DBM_TEMPLATE row.
 */
public class Template {
    private String source;

    public Template(ResultSet rs) throws SQLException {
        // Only the SOURCE column is read, so the factory's query can select just that column.
        source = rs.getString("SOURCE");
    }

    /**
     * Merges the source with context, with loader as the thread's context class loader while it
     * runs.
     */
    public String evaluate(Map context, ClassLoader loader) throws DraterelWebException {
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        // The loader is set before rendering so that any code using the context class loader
        // during the merge sees it. The finally block restores the previous loader even when
        // rendering fails.
        thread.setContextClassLoader(loader);
        try {
            StringWriter ret = new StringWriter();
            // "template" is only the name that Velocity uses in its log and error messages for
            // this source.
            Velocity.evaluate(new VelocityContext(context), ret, "template", source);
            return ret.toString();
        } catch (VelocityException e) {
            throw new DraterelWebException(e.getMessage(), e);
        } finally {
            thread.setContextClassLoader(old);
        }
    }
}
