// Stand-in for the LitePal ORM's query object returned by DataSupport.where(...): it keeps the
// where clause and its arguments until find(Class) runs the query.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
