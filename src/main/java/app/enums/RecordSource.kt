/*
 * Holds a single constant; renaming it changes the value that is sent.
 */
package app.enums

/** Where an administration record was made, sent by name. */
enum class RecordSource {
    MOBILE
}
