/*
 * Helpers over a segmented BufferedSource. One reads a UTF-8 line up to a known newline index; the
 * other matches the buffered bytes against a trie of byte-string options. Line reading consumes
 * the terminator, while prefix selection only inspects bytes and never skips or reads from the
 * source. The class also exposes lowercase hex digit bytes and an empty long array as shared
 * constants.
 */
package unnamed;

public abstract class Utf8Helper {
    public static final byte[] HEX_DIGIT_BYTES;
    public static final long[] EMPTY_LONGS;

    static {
        // Index i holds the ASCII byte of hex digit i, for example index 10 holds the byte for a.
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        HEX_DIGIT_BYTES = bytes;
        EMPTY_LONGS = new long[]{};
    }

    // Reads a line ending at newlineIndex, dropping a trailing '\r' before the newline.
    public static final String readUtf8Line(BufferedSource bufferedSource, long newlineIndex) {
        // newlineIndex is expected to point at the newline byte, and index 0 has no byte before it
        // to check. For ab followed by CR LF, the index is 3 and byte 2 is 13, so two bytes are
        // read as ab and two are skipped.
        if (newlineIndex <= 0 || bufferedSource.getByte(newlineIndex - 1) != 13) {
            String line = bufferedSource.readString(newlineIndex, Charsets.UTF_8);
            bufferedSource.skip(1);
            return line;
        }
        String line = bufferedSource.readString(newlineIndex - 1, Charsets.UTF_8);
        bufferedSource.skip(2);
        return line;
    }

    // Walks the options trie against the buffered bytes; returns the matched index,
    // -1 if nothing matched, or -2 for a truncated match when selectTruncated is set.
    public static final int selectPrefix(BufferedSource bufferedSource, TrieOptions trieOptions, boolean selectTruncated) {
        // A null head means the buffer is empty, which is handled by the checks at the end.
        BufferSegment head = bufferedSource.head;
        if (head != null) {
            byte[] data = head.data;
            int pos = head.pos;
            int limit = head.limit;
            int[] trie = trieOptions.trie;
            BufferSegment segment = head;
            int prefixIndex = -1;
            int triePos = 0;
            outer:
            while (true) {
                int scanOrSelect = trie[triePos];
                int possiblePrefixIndex = trie[triePos + 1];
                triePos += 2;
                if (possiblePrefixIndex != -1) {
                    // Each node starts with a scan or select count and the option index that ends
                    // at this node, or -1 for none. The latest such index is returned if a later
                    // byte fails to match.
                    prefixIndex = possiblePrefixIndex;
                }
                // segment is set to null once the circular segment list has been fully consumed,
                // so reaching a node with no bytes left stops the walk.
                if (segment == null) {
                    break;
                }
                int nextPos;
                int nextStep;
                if (scanOrSelect < 0) {
                    // a run of bytes that must all match
                    int scanEnd = triePos - scanOrSelect;
                    while (true) {
                        nextPos = pos + 1;
                        int value = data[pos] & 0xff;
                        int nextTriePos = triePos + 1;
                        if (value != trie[triePos]) {
                            return prefixIndex;
                        }
                        boolean scanComplete = nextTriePos == scanEnd;
                        if (nextPos == limit) {
                            segment = segment.next;
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            // Wrapping back to head means every buffered byte has been read. That
                            // truncates the match unless this scan has just completed.
                            if (segment == head) {
                                if (!scanComplete) {
                                    break outer;
                                }
                                segment = null;
                            }
                        }
                        if (scanComplete) {
                            nextStep = trie[nextTriePos];
                            break;
                        }
                        pos = nextPos;
                        triePos = nextTriePos;
                    }
                } else {
                    // one of several possible bytes
                    nextPos = pos + 1;
                    int value = data[pos] & 0xff;
                    // A count of n means n candidate bytes followed by n next steps; a match at
                    // triePos takes the step n slots later.
                    int selectEnd = triePos + scanOrSelect;
                    while (true) {
                        if (triePos == selectEnd) {
                            // No candidate equals the byte, so the last full option index seen is
                            // returned.
                            return prefixIndex;
                        }
                        if (value == trie[triePos]) {
                            nextStep = trie[triePos + scanOrSelect];
                            if (nextPos == limit) {
                                segment = segment.next;
                                nextPos = segment.pos;
                                data = segment.data;
                                limit = segment.limit;
                                if (segment == head) {
                                    segment = null;
                                }
                            }
                            break;
                        }
                        triePos++;
                    }
                }
                // A non-negative step is an option index; a negative step -p jumps to the node at
                // trie position p.
                if (nextStep >= 0) {
                    return nextStep;
                }
                triePos = -nextStep;
                pos = nextPos;
            }
            // Bytes ran out partway through the trie: return -2 when truncated results are
            // requested, otherwise the last full prefix index.
            if (selectTruncated) {
                return -2;
            }
            return prefixIndex;
        }
        if (!selectTruncated) {
            return -1;
        }
        return -2;
    }
}
