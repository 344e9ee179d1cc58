/*
 * Immutable holder for one boolean, exposed through getValue.
 */
package app.download.task3;

public final class BooleanResult {
    public final boolean result;

    public BooleanResult(boolean value) {
        this.result = value;
    }

    public final boolean getValue() {
        return this.result;
    }
}
