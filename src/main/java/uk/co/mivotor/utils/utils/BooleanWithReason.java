/*
 * A mutable boolean paired with an optional explanation. The reason starts empty and appears in
 * toString only after it is set to non-empty text.
 */
package uk.co.mivotor.utils.utils;

public class BooleanWithReason {
    private boolean value;
    private String reason = "";

    public BooleanWithReason(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(value);

        // For example, false with reason "no network" prints "false(no network)", while false with
        // no reason prints "false".
        if (!reason.isEmpty()) {
            result.append("(");
            result.append(reason);
            result.append(")");
        }

        return result.toString();
    }
}
