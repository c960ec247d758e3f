/*
 * Maps an Input to an Object, letting I/O failures propagate as IOException.
 */
package unnamed;

import java.io.IOException;

public interface InputFunction {
    Object apply(Input input) throws IOException;
}
