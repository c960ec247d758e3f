/*
 * Answers whether a named SharedPreferences file holds any of the given keys, once a supplied
 * suspend condition has passed; the file is opened lazily on the first check.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class PreferencesChecker(
    val context: Context,
    val prefsName: String,
    keys: Set<String>,
    val condition: suspend (Any?) -> Boolean,
    val valueSource: DataSourceAccessor
) {
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    // null means every stored key counts
    val keys: Set<String>? = if (keys === MigrationKeys.ALL) null else LinkedHashSet(keys)

    suspend fun hasStoredValues(value: Any?): Boolean {
        // A false condition returns before the preferences file is ever opened.
        if (!condition(value)) return false

        val keySet = keys
        return if (keySet == null) {
            prefs.all.isNotEmpty()
        } else {
            val preferences = prefs
            // An empty key set answers false without reading the file.
            if (keySet.isEmpty()) false else keySet.any { preferences.contains(it) }
        }
    }
}
