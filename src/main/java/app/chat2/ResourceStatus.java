/*
 * Three constants naming a load's outcome: success, error, or in progress.
 */
package app.chat2;

public enum ResourceStatus {
        SUCCESS,
        ERROR,
        LOADING;

}
