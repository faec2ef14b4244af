/*
 * Public-field holder for a reminder time as hour and minute, with message text and a channel
 * name.
 */
package app.model;

public class Reminder {
    public int hour;
    public int minute;
    public String message;
    public String channel;
}
