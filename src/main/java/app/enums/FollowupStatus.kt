/*
 * Renaming a constant changes the name that states are compared against.
 */
package app.enums

/** State of a PRN follow-up, compared by name. */
enum class FollowupStatus {
    PENDING,
    COMPLETED
}
