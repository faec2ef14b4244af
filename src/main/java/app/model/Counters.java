/*
 * Four public fields with no behaviour; detail stays null unless something assigns a result to it.
 */
package app.model;

/**
 * One MedicalResult of a medical save: countA the mapping id sent, countB the server's id of the
 * saved reading, countC the medical record id; detail holds the ReturnMessage when the save failed.
 */
public class Counters {
    public int countA;
    public int countB;
    public int countC;
    public ServiceResult detail;
}
