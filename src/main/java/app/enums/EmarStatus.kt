/*
 * Matching is by name, so renaming a constant changes which statuses match.
 */
package app.enums

/** Status of a scheduled dose (and the dashboard's status filters), compared by name. */
enum class EmarStatus {
    ALL,
    SCHEDULED,
    PENDING,
    RECORDED,
    SKIPPED,
    MISSED,
    RESCHEDULED,
    FOLLOWUPS,
    FOLLOWUP_PENDING,
    FOLLOWUP_COMPLETED
}
