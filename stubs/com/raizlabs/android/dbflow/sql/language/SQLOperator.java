// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): SQLOperator, a
// condition that writes itself as SQL with ? placeholders and collects the values to bind.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
