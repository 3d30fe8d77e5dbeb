/*
 * Wraps a StringBuilder so append can be chained and a null argument adds nullText instead of the
 * four letters that StringBuilder writes for null.
 */
package app.util;

public final class ChainedStringBuilder {

    private final StringBuilder builder;

    /**
     * Text appended in place of a null argument; no method in this class changes it.
     */
    private String nullText = "";

    public ChainedStringBuilder() {
        super();
        builder = new StringBuilder();
    }

    public int length() {
        return builder.length();
    }

    public ChainedStringBuilder append(CharSequence cs) {
        // A null argument still returns this, so a chain of appends never breaks on null.
        if (cs == null) {
            builder.append(nullText);
            return this;
        }
        builder.append(cs);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

}
