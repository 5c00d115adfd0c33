/*
 * A multiplicity range held as a lower and an upper bound, where -1 (ANY) stands for an unbounded
 * "*". toMultiplicity parses text such as "0..1" into a range and returns shared constants for the
 * four common forms. toString renders a range back to text. equals and hashCode compare both
 * bounds, so a parsed range equals the matching constant even when it is a separate instance.
 */
package xj.model.uml;

import java.io.Serializable;

public class Multiplicity implements Serializable {
    public static final int ANY = -1;

    public static final Multiplicity One = new Multiplicity(1, 1);

    public static final Multiplicity ZeroOrOne = new Multiplicity(0, 1);

    public static final Multiplicity OneToMany = new Multiplicity(1, ANY);

    public static final Multiplicity Many = new Multiplicity(ANY);

    /**
     * The constructors accept any pair of bounds. toMultiplicity only produces bounds that are
     * non-negative or ANY, and never a lower bound above a bounded upper one.
     */
    protected int lower, upper;

    public Multiplicity(int times) {
        this(times, times);
    }

    public Multiplicity(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public static String toString(Multiplicity multiplicity) {
        if (multiplicity != null) {
            return multiplicity.toString();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Examples: (1,1) gives "1", (ANY,ANY) gives "*", (ANY,5) gives "*", (0,1) gives "0..1"
        // and (1,ANY) gives "1..*".
        if (lower == upper) {
            return boundString(lower);
        } else if (lower < 0) {
            return "*";
        } else if (lower == upper) {
            return boundString(lower);
        } else {
            return boundString(lower) + ".." + boundString(upper);
        }
    }

    private static String boundString(int bound) {
        if (bound >= 0) {
            return Integer.toString(bound);
        } else {
            return "*";
        }
    }

    /**
     * Null, empty or all-blank text gives null.
     */
    public static Multiplicity toMultiplicity(String description) {
        if (description != null) {
            description = description.trim();
            if (description.length() > 0) {
                if ("*".equals((description))) {
                    return Many;
                } else if ("1".equals((description))) {
                    return One;
                } else if ("0..1".equals((description))) {
                    return ZeroOrOne;
                } else if ("1..*".equals((description))) {
                    return OneToMany;
                } else {
                    // Other text is split at the first "..", and each side becomes a number or
                    // ANY. "2..5" gives 2..5, "5..2" raises the upper bound to give a single 5,
                    // "*..3" gives ANY..ANY, and "3" alone gives 3..3.
                    int lower = ANY, upper = ANY;
                    int i = description.indexOf("..");
                    if (i < 0) {
                        lower = upper = boundValue(description);
                    } else {
                        String s1 = description.substring(0, i).trim();
                        String s2 = description.substring(i + 2).trim();

                        lower = boundValue(s1);
                        upper = boundValue(s2);
                        if (lower == ANY) {
                            upper = ANY;
                        } else {
                            if (upper != ANY && lower > upper) {
                                upper = lower;
                            }
                        }
                    }

                    return new Multiplicity(lower, upper);
                }
            }
        }

        return null;
    }

    /**
     * Non-numbers and negative numbers also map to ANY, so "x" or "-2" reads as "*".
     */
    private static int boundValue(String bound) {
        if ("*".equals(bound)) {
            return ANY;
        } else {
            try {
                int v = Integer.parseInt(bound);
                return (v >= 0) ? v : ANY;
            } catch (NumberFormatException e) {
            }
        }

        return ANY;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Multiplicity) {
            Multiplicity m = (Multiplicity) o;

            return (lower==m.lower) && (upper==m.upper);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Equal ranges give equal hashes; for example, (1,1) hashes to 65537.
        return (upper<<16) + lower;
    }

    /**
     * True for 1..* and 2..5, false for 0..1 and 1.
     */
    public boolean isMoreThanOne() {
        return (upper == ANY) || (upper > 1);
    }

    public int getLower() {
        return lower;
    }

    public int getUpper() {
        return upper;
    }
}
