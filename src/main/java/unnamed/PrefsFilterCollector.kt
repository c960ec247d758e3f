/*
 * Passes the result through each checker that has stored values, recording a CheckerAction for
 * each match and feeding each transform's output into the next.
 */
package unnamed


suspend fun collectPrefs(r: Any?, items: List<PreferencesChecker>, result: ArrayList<Any?>): Any? {
    var currentResult: Any? = r
    for (item in items) {
        if (item.hasStoredValues(currentResult)) {
            result.add(CheckerAction(item, null, 0))
            val prefs = PreferencesView(item.prefs, item.keys)
            currentResult = item.valueSource.transform(prefs, currentResult)
        }
    }
    return currentResult
}
