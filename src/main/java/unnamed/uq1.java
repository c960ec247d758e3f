/*
 * Reads and writes values of unknown type. Arrays become ArrayLists, objects become s71 maps, and
 * other tokens become single values through d. Reading walks nesting with an explicit stack
 * instead of recursion. Writing looks up the adapter for the value's runtime class through a.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class uq1 extends lt2 {
    public static final tq1 c = new tq1(1);
    public final cu0 a;
    public final int b;

    public uq1(cu0 gson, int flags) {
        this.a = gson;
        this.b = flags;
    }

    @Override
    public final Object b(c51 reader) {
        // Kind 0 opens a list with a(), and kind 2 opens a map with f(). Any other kind is a
        // single value and is returned at once.
        int startToken = reader.N();
        int peekedType = vz.w(startToken);

        Object root = null;
        if (peekedType != 0) {
            if (peekedType == 2) {
                reader.f();
                root = new s71(true);
            }
        } else {
            reader.a();
            root = new ArrayList();
        }

        if (root == null) {
            return d(startToken, reader);
        }

        // Holds each enclosing container while a nested one fills. For [1,{"k":2}], the list is
        // pushed when the map opens and popped after it closes, which leaves the stack empty and
        // returns the list.
        ArrayDeque stack = new ArrayDeque();
        while (true) {
            if (reader.p()) {
                String name = root instanceof Map ? reader.H() : null;
                int token = reader.N();
                int peekedType2 = vz.w(token);
                Object value = null;
                if (peekedType2 != 0) {
                    if (peekedType2 == 2) {
                        reader.f();
                        value = new s71(true);
                    }
                } else {
                    reader.a();
                    value = new ArrayList();
                }
                boolean isNested = value != null;
                if (value == null) {
                    value = d(token, reader);
                }

                if (root instanceof List) {
                    ((List) root).add(value);
                } else {
                    ((Map) root).put(name, value);
                }

                // Only new containers become the current root; a scalar is complete once it has
                // been added.
                if (isNested) {
                    stack.addLast(root);
                    root = value;
                }
            } else {
                if (root instanceof List) {
                    reader.k();
                } else {
                    reader.l();
                }
                if (stack.isEmpty()) {
                    return root;
                }
                root = stack.removeLast();
            }
        }
    }

    @Override
    public final void c(f51 writer, Object value) {
        if (value == null) {
            writer.p();
            return;
        }
        Class clazz = value.getClass();
        lt2 adapter = this.a.b(new TypeToken(clazz));
        // If the runtime class maps back to this adapter, delegating would recurse without end, so
        // h() then l() are written instead.
        if (adapter instanceof uq1) {
            writer.h();
            writer.l();
        } else {
            adapter.c(writer, value);
        }
    }

    public final Serializable d(int token, c51 reader) {
        int peeked = vz.w(token);
        if (peeked != 5) {
            if (peeked != 6) {
                if (peeked != 7) {
                    if (peeked == 8) {
                        reader.J();
                        return null;
                    }
                    wj.j("Unexpected token: ".concat(zk0.x(token)));
                    return null;
                }
                return reader.w();
            }
            // The flags b only affect kind 6, which is read through zk0.d.
            return zk0.d(this.b, reader);
        }
        return reader.L();
    }
}
