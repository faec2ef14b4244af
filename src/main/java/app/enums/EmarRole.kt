/*
 * Holds one role; roleName returns the stored value string unchanged.
 */
package app.enums

/** eMAR roles of the user (EmarRoleList), matched by role name, ignoring case. */
enum class EmarRole(val value: String) {
    EMAR_APPROVER("EMARAPPROVER");

    val roleName: String
        get() = value
}
