/*
 * Plain holder of a reminder's id, texts, sound name, day interval and channel type.
 */
package app.model;

public class Reminder2 {
    public int reminderId;
    public String title;
    public String message;
    public String sound;
    public int intervalDays;
    public int channelType;
}
