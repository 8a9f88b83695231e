package unnamed;

public class TripleText {
    public String prefix, body, suffix;
    public boolean checked;
    @Override
    public String toString() {
        // A null part prints as "null" through string concatenation.
        return prefix + body + suffix;
    }
}
