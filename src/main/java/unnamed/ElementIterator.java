/*
 * Iterates over one of three sources, chosen by kind. Kind 0 yields each character index of a
 * string value as a decimal string, kind 1 yields each character as a one-character string, and
 * any other kind yields the elements of an indexed list. position counts the items already
 * returned and advances by one on each next call. hasNext compares position with the string length
 * or the list size.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator {
    public final int kind;
    public final Object source;

    /**
     * Starts at 0 and is never reset, so an iterator can be walked only once.
     */
    public int position;

    @Override
    public boolean hasNext() {
        if (kind == 0) {
            String value = ((StringValue) source).value;
            return position < value.length();
        } else if (kind == 1) {
            String value = ((StringValue) source).value;
            return position < value.length();
        } else {
            IndexedList list = (IndexedList) source;
            return position < list.size();
        }
    }

    @Override
    public Object next() {
        StringValue element = null;
        if (kind == 0) {
            // Yields the indices of the string's characters.
            String value = ((StringValue) source).value;
            int index = position;
            if (index < value.length()) {
                position = index + 1;
                // For the value "ab", successive calls yield "0" and then "1".
                element = new StringValue(String.valueOf(index));
            } else {
                Errors.noSuchElement();
            }
            return element;
        } else if (kind == 1) {
            // Yields the string's characters.
            StringValue text = (StringValue) source;
            int index = position;
            if (index < text.value.length()) {
                position = index + 1;
                // For the value "ab", successive calls yield "a" and then "b".
                element = new StringValue(String.valueOf(text.value.charAt(index)));
            } else {
                Errors.noSuchElement();
            }
            return element;
        } else {
            IndexedList list = (IndexedList) source;
            int index = position;
            // Unlike the string branches, the list branch throws directly and puts the offending
            // index in the message.
            if (index >= list.size()) {
                throw new NoSuchElementException("Out of bounds index: " + index);
            }
            position = index + 1;
            return list.get(index);
        }
    }

    public ElementIterator(int kind, Object source) {
       this.kind = kind;
       this.source = source;
       this.position = 0;
    }
}
