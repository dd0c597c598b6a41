// Stand-in for Google's data-transport event-store database helper (SchemaManager).
package persistence;

import android.content.Context;

public class SchemaManager {
    /** The current schema version of the event store. */
    public static final int SCHEMA_VERSION = 7;

    public final int schemaVersion;
    public final Context context;
    public final String databaseName;

    public SchemaManager(int schemaVersion, Context context, String databaseName) {
        this.schemaVersion = schemaVersion;
        this.context = context;
        this.databaseName = databaseName;
    }
}
