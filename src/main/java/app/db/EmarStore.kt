/*
 * Keeps eMAR data for offline use in three SQLite tables, each row holding its model as Gson JSON
 * beside the columns that queries filter on. The referential data is one JSON blob per user key;
 * the getters for time blocks, statuses, roles, PRN reasons and dispense reasons each parse it
 * again and pick out one list. Individuals are saved without their doses, and the doses are saved
 * separately with their day normalized by emarDay. The readers put the doses back on each
 * individual by matching user key, client, site and that normalized day. Every public entry point
 * reaches emarTables first, so the tables exist whatever order the calls arrive in.
 */
package app.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.EmaRTimeBlockList
import com.talbeno.android.data.pojo.EmarMedDispenseReasonList
import com.talbeno.android.data.pojo.EmarPRNReasonList
import com.talbeno.android.data.pojo.EmarReferntialResponse
import com.talbeno.android.data.pojo.EmarRoleList
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import java.text.SimpleDateFormat
import java.util.Locale

/*
 * The eMAR members of the offline store (AppDatabaseHelper): the referential data, the individuals
 * with their medications and the scheduled doses of a site, as the eMAR screens read them back
 * offline. Rows keep their model as JSON beside the key columns they are looked up by; userKey is
 * the signed-in user's key the view models pass.
 */

private val emarGson = Gson()

/**
 * Creates the tables on demand with IF NOT EXISTS, so running it before every read and write costs
 * only a no-op statement. SiteID is stored as text so that it matches the siteId.toString() the
 * readers pass.
 */
private fun AppDatabaseHelper.emarTables() {
    exec("CREATE TABLE IF NOT EXISTS EmarReferential (UserKey INTEGER PRIMARY KEY, Data TEXT)")
    // The key (UserKey, SiteID, ClientID) keeps one row for the same individual per site, per
    // user.
    exec("CREATE TABLE IF NOT EXISTS EmarIndividual (UserKey INTEGER, SiteID TEXT, ClientID INTEGER, Data TEXT, IsSynced INTEGER, PRIMARY KEY (UserKey, SiteID, ClientID))")
    exec("CREATE TABLE IF NOT EXISTS EmarSchedule (UserKey INTEGER, DoseKey TEXT, SiteID TEXT, ClientID INTEGER, TimeBlockID INTEGER, ScheduledDate TEXT, Data TEXT, IsSynced INTEGER, PRIMARY KEY (UserKey, DoseKey))")
}

/** Any of the app's date forms (yyyy-MM-dd, MM/dd/yyyy, MM-dd-yyyy, with or without time) as yyyy-MM-dd. */
internal fun emarDay(date: String?): String {
    // A null or blank input gives "", which never equals a stored yyyy-MM-dd day.
    if (date.isNullOrBlank()) return ""
    val d = date.trim()
    // The patterns are tried in order, and the first one that parses wins. With leniency off, a
    // MM-dd-yyyy value read as yyyy-MM-dd ends with a four-digit day, so that attempt fails and
    // the MM-dd-yyyy pattern is reached.
    for (pattern in listOf("yyyy-MM-dd", "MM/dd/yyyy", "MM-dd-yyyy", "yyyy/MM/dd")) {
        try {
            val f = SimpleDateFormat(pattern, Locale.US)
            // Non-lenient parsing rejects out-of-range fields, such as a month of 13, instead of
            // rolling them over into a later month, so the next pattern gets a chance.
            f.isLenient = false
            // Cutting at the first space and at 'T' drops a time part in either the "date time" or
            // the ISO "dateTtime" form before parsing.
            val parsed = f.parse(d.substringBefore(' ').substringBefore('T')) ?: continue
            return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed)
        } catch (_: Exception) {
        }
    }
    // When no pattern fits, the first ten characters of the trimmed text are used as they stand,
    // so the key stays stable but only matches text written the same way.
    return d.take(10)
}

private fun AppDatabaseHelper.emarReferential(userKey: Int): EmarReferntialResponse? {
    emarTables()
    // No row for this user gives null, and each list getter then returns an empty list.
    val data = stringValue("SELECT Data FROM EmarReferential WHERE UserKey = ?", userKey) ?: return null
    return emarGson.fromJson(data, EmarReferntialResponse::class.java)
}

fun AppDatabaseHelper.insertEmarReferential(result: EmarReferntialResponse, userKey: Int) {
    emarTables()
    // There is one row per user key, and the whole response is kept as a single JSON document.
    insert("EmarReferential", AppDatabaseHelper.values("UserKey", userKey, "Data", emarGson.toJson(result)))
}

fun AppDatabaseHelper.getEmaRTimeBlocks(siteId: Int, userKey: Int): ArrayList<EmaRTimeBlockList> {
    // Missing referential data or a missing block list both give an empty list.
    val all = emarReferential(userKey)?.emaRTimeBlockList ?: return ArrayList()
    // Blocks without a site apply to every site.
    return ArrayList(all.filter { it.siteID == null || it.siteID == siteId })
}

fun AppDatabaseHelper.loadMedStatusList(userKey: Int): ArrayList<EmaRAllMedStatusList> =
    emarReferential(userKey)?.emaRAllMedStatusList ?: ArrayList()

fun AppDatabaseHelper.getEmarRoles(userKey: Int): ArrayList<EmarRoleList> =
    emarReferential(userKey)?.emaR_RoleList ?: ArrayList()

fun AppDatabaseHelper.loadPrnReasons(userKey: Int): ArrayList<EmarPRNReasonList> =
    emarReferential(userKey)?.emaRReasonTypeList ?: ArrayList()

/** Keeps each individual (without its doses, which insertMedicationSchedule keeps) per site. */
fun AppDatabaseHelper.saveEmarMedications(
    scheduledList: List<EMarMedicationScheduledReslt>, userKey: Int, isSynced: Boolean, siteId: String
) {
    emarTables()
    for (individual in scheduledList) {
        // A non-empty siteId argument wins. An empty one falls back to the individual's own
        // siteID, and to "" when that is null.
        val site = siteId.ifEmpty { individual.siteID?.toString() ?: "" }
        // The dose list is emptied on a copy, so the stored JSON carries no doses and the caller's
        // object keeps its list. Readers take doses only from EmarSchedule.
        val copy = individual.copy(medicationScheduledDetailsReslt = ArrayList())
        insert(
            "EmarIndividual", AppDatabaseHelper.values(
                "UserKey", userKey, "SiteID", site, "ClientID", individual.clientID,
                "Data", emarGson.toJson(copy), "IsSynced", isSynced
            )
        )
    }
}

/** Keeps every scheduled or PRN dose; a dose saved again (new status, record) replaces its row. */
fun AppDatabaseHelper.insertMedicationSchedule(
    scheduledDetailsList: List<MedicationScheduledDetailsReslt?>, userKey: Int, isSynced: Boolean, siteId: String
) {
    emarTables()
    for (dose in scheduledDetailsList) {
        if (dose == null) continue
        val site = siteId.ifEmpty { dose.siteID?.toString() ?: "" }
        // The key joins client, medication, schedule and the raw date-time with "|". For example,
        // client 12, medication 40 and schedule 7 give "12|40|7|" followed by the date-time. A
        // null part appears as "null", and doses that differ only in time get different keys.
        val doseKey = "${dose.clientID}|${dose.emarClientMedicationID}|${dose.emarScheduleID}|${dose.scheduledDateTime}"
        insert(
            "EmarSchedule", AppDatabaseHelper.values(
                "UserKey", userKey, "DoseKey", doseKey, "SiteID", site, "ClientID", dose.clientID,
                "TimeBlockID", dose.emarTimeBlockID, "ScheduledDate", emarDay(dose.scheduledDateTime),
                "Data", emarGson.toJson(dose), "IsSynced", isSynced
            )
        )
    }
}

private fun AppDatabaseHelper.doses(sql: String, vararg values: Any?): ArrayList<MedicationScheduledDetailsReslt> {
    emarTables()
    // The TypeToken resolves to the plain model type, so each Data string is read as one dose.
    val type = object : TypeToken<MedicationScheduledDetailsReslt>() {}.type
    val out = ArrayList<MedicationScheduledDetailsReslt>()
    // Each returned Data string is one dose's JSON, kept in the query's row order.
    for (data in strings(sql, *values)) out.add(emarGson.fromJson(data, type))
    return out
}

/** Every dose of a site on a date, all individuals. */
fun AppDatabaseHelper.loadMedicationScheduledDetails(siteId: Int, currentDate: String, userKey: Int): List<MedicationScheduledDetailsReslt> =
    doses(
        "SELECT Data FROM EmarSchedule WHERE UserKey = ? AND SiteID = ? AND ScheduledDate = ? ORDER BY ScheduledDate, DoseKey",
        userKey, siteId.toString(), emarDay(currentDate)
    )

/** The individuals of a site (the eMAR individual list passes the site id), each with that date's doses. */
fun AppDatabaseHelper.getEmarMedications(siteId: Int, currentDate: String, userKey: Int): MutableList<EMarMedicationScheduledReslt> {
    emarTables()
    val out = ArrayList<EMarMedicationScheduledReslt>()
    // Ordering by ClientID gives the list a stable order between calls.
    for (data in strings("SELECT Data FROM EmarIndividual WHERE UserKey = ? AND SiteID = ? ORDER BY ClientID", userKey, siteId.toString())) {
        val individual = emarGson.fromJson(data, EMarMedicationScheduledReslt::class.java)
        // One dose query runs per individual, and it returns every time block of that day.
        individual.medicationScheduledDetailsReslt = doses(
            "SELECT Data FROM EmarSchedule WHERE UserKey = ? AND ClientID = ? AND SiteID = ? AND ScheduledDate = ?",
            userKey, individual.clientID, siteId.toString(), emarDay(currentDate)
        )
        out.add(individual)
    }
    return out
}

/**
 * The individual at a site with the doses of one date and time block; PRN doses carry no block and
 * come with every block.
 */
fun AppDatabaseHelper.loadMedicationSchedule(
    clientId: Int, siteId: Int, currentDate: String, timeBlockId: Int, userKey: Int
): EMarMedicationScheduledReslt? {
    emarTables()
    val data = stringValue(
        "SELECT Data FROM EmarIndividual WHERE UserKey = ? AND ClientID = ? AND SiteID = ?", userKey, clientId, siteId.toString()
    ) ?: return null
    val individual = emarGson.fromJson(data, EMarMedicationScheduledReslt::class.java)
    // A dose is kept if it is in the requested block, has no block, or has JSON containing the PRN
    // status. UPPER makes that match case-insensitive, but it still relies on Gson's compact
    // output with no space after the colon. For example, block 3 returns block 3's doses plus PRN
    // doses stored under any other block.
    individual.medicationScheduledDetailsReslt = doses(
        "SELECT Data FROM EmarSchedule WHERE UserKey = ? AND ClientID = ? AND SiteID = ? AND ScheduledDate = ? AND (TimeBlockID = ? OR TimeBlockID IS NULL OR UPPER(Data) LIKE ?)",
        userKey, clientId, siteId.toString(), emarDay(currentDate), timeBlockId, "%\"SCHEDULEDORPRNSTATUS\":\"PRN\"%"
    )
    return individual
}

fun AppDatabaseHelper.getEmarDispenseReasons(userKey: Int): ArrayList<EmarMedDispenseReasonList> =
    emarReferential(userKey)?.emaRMedDispenseReasonList ?: ArrayList()
