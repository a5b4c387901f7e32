/*
 * Null check that throws NullPointerException, or else returns the argument so it can be used
 * inline.
 */
package util;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
