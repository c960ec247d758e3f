/*
 * Annotation that gives a field its tag number and an integer sign policy, which is DEFAULT unless
 * set.
 */
package unnamed;

public @interface ProtoField {
    SignPolicy intEncoding() default SignPolicy.DEFAULT;

    int tag();
}
