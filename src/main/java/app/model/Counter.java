/*
 * Public counters and totals (hits, misses, elapsed time, sessions, seconds used) for one client,
 * with no logic of its own.
 */
package app.model;

public class Counter {
    public int hits, misses;
    public long elapsed;

    public int clientId;
    public int sessionCount;
    public long totalSecondUsed;
}
