/*
 * Enumerates two dashboard types: ADMINISTERMEDS and ORDERAPPROVAL.
 */
package app.task2;

public enum DashboardType {
    ADMINISTERMEDS,
    ORDERAPPROVAL
}
