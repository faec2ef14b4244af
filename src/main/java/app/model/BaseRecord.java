package app.model;

/** Base of the meeting records the parser builds (ItemBundle). */
public class BaseRecord {
}
