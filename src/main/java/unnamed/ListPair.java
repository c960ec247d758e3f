/*
 * Holds two separate raw ArrayLists, each created empty with the instance.
 */
package unnamed;

import java.util.ArrayList;

public final class ListPair {
    public final ArrayList firstList = new ArrayList();
    public final ArrayList secondList = new ArrayList();
}
