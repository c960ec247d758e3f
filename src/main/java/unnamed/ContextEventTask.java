/*
 * Answers one of two questions about a LocalEventStore for a given EventContext, chosen by the
 * variant field. Variant 0 looks up the context's id and, inside a transaction it opens itself,
 * checks whether any events row refers to that id. Every other variant hands a StoreOperation with
 * code 9 to the store's runInTransaction and returns that result.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A background task with a return value
 */
public final class ContextEventTask implements GuardedTask {
    /**
     * 0 selects the existence check; any other value selects the StoreOperation query.
     */
    public final int variant;
    public final ItemViews storeHolder;
    public final EventContext context;

    public ContextEventTask(ItemViews storeHolder, EventContext context, int variant) {
        this.variant = variant;
        this.storeHolder = storeHolder;
        this.context = context;
    }

    /**
     * Executes the task and returns the result.
     */
    @Override
    public final Object execute() {
        int variant = this.variant;
        EventContext context = this.context;
        ItemViews storeHolder = this.storeHolder;
        switch (variant) {
            case 0: {
                // Checks whether any event is stored for the context
                LocalEventStore store = (LocalEventStore) storeHolder.store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                Boolean hasEvents;
                try {
                    // A null id means the context has no stored row, so the answer is false and
                    // the events table is never queried.
                    Long contextId = LocalEventStore.findContextId(database, context);
                    if (contextId == null) {
                        hasEvents = Boolean.FALSE;
                    } else {
                        Cursor cursor = store.getDatabase()
                                .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                                new String[]{contextId.toString()});
                        try {
                            // moveToNext is true only when the LIMIT 1 query returned a row, so at
                            // most one row is ever read.
                            hasEvents = cursor.moveToNext();
                        } finally {
                            cursor.close();
                        }
                    }
                    // This is reached only if nothing above threw, so endTransaction in the
                    // finally block commits on success and rolls back on any exception.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return hasEvents;
            }
            default: {
                LocalEventStore store = (LocalEventStore) storeHolder.store;
                // The result of the store's transaction helper is cast to Iterable, so
                // StoreOperation code 9 is expected to produce one.
                return (Iterable) store.runInTransaction(new StoreOperation(store, 9, context));
            }
        }
    }
}
