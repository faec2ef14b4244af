/*
 * Three severity levels in the order WARNING, ERROR, HIDDEN, which ordinal() and compareTo follow.
 */
package diag;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN,
}
