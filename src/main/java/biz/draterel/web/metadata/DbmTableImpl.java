/*
 * Repository table with only an id and a name, built only from a result-set row.
 */
package biz.draterel.web.metadata;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A DBM_TABLE row.
 */
public class DbmTableImpl extends DbmObjectImpl {
    public DbmTableImpl(ResultSet rs) throws SQLException {
        super(rs);
    }
}
