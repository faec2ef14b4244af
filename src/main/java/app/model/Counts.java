/*
 * Four public int tallies (total, passed, failed and skipped), each starting at 0.
 */
package app.model;

public class Counts {

    public int total;
    public int passed;
    public int failed;
    public int skipped;
}
