/*
 * Runs a tag query against the SQL database as a blocking call and returns its result cast to a
 * List.
 */
package unnamed;

import java.util.List;

public final class QueryCache {
    public final InsertAdapter queryCache;
    public final SqlDatabase database;

    public QueryCache(final SqlDatabase database) {
        this.database = database;
        queryCache = new InsertAdapter(0);
    }

    public final List queryByTag(final String tag) {
        // A null tag fails here, before any database work.
        tag.getClass();
        final var argument = new ActionDispatcher(tag, 12);
        return (List) DatabaseUtils.performBlocking(this.database, true, false, argument);
    }
}
