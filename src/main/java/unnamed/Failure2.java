/*
 * Object whose only behaviour is returning the text Failed from toString.
 */
package unnamed;

public class Failure2 {
    @Override
    public String toString() {
        return "Failed";
    }
}
