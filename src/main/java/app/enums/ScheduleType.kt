/*
 * Holds two values; renaming either one changes what a match by name finds.
 */
package app.enums

/** Whether a dose is given on schedule or as needed (PRN), compared by name. */
enum class ScheduleType {
    SCHEDULED,
    PRN
}
