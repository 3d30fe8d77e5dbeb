/*
 * A mutable holder for a single int, which starts at 0.
 */
package h.a.a.model;

public class ValueHolder {
    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
