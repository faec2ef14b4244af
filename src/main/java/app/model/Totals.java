/*
 * Plain holder of three int amounts: total, paid and balance.
 */
package app.model;

public class Totals {
    public int total;
    public int paid;
    public int balance;
}
