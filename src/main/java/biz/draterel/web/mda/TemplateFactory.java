/*
 * Loads one Template by id from the repository, running one query per call with no caching.
 */
package biz.draterel.web.mda;

import biz.draterel.sql.SQLProcessor;
import biz.draterel.web.DraterelWebException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads templates from DBM_TEMPLATE of the metadata repository.
 */
public class TemplateFactory {
    private SQLProcessor repository;

    public TemplateFactory(SQLProcessor repository) {
        this.repository = repository;
    }

    public Template getTemplate(int id) throws SQLException, DraterelWebException {
        Collection templates = new ArrayList();
        // The id is bound as a parameter, and select builds a Template from each matching row.
        repository.select("SELECT SOURCE FROM DBM_TEMPLATE WHERE ID = ?", new Object[] {Integer.valueOf(id)}, templates, Template.class);
        // An unknown id is reported as an exception, never as a null Template.
        if (templates.isEmpty()) {
            throw new DraterelWebException("Template " + id + " not found", null);
        }
        // If several rows share an id, the first one returned is used; the query has no ORDER BY,
        // so which row that is depends on the database.
        return (Template) templates.iterator().next();
    }
}
