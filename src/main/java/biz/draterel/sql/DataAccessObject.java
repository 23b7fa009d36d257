/*
 * Callback contract: SQLProcessor.select calls setSQLProcessor on each built row once its
 * connection is released.
 */
package biz.draterel.sql;

import java.sql.SQLException;

/**
 * An object that loads what it holds from the processor that built it.
 */
public interface DataAccessObject {
    void setSQLProcessor(SQLProcessor processor) throws SQLException;
}
