/*
 * Formats the device clock into fixed US-locale date and time strings, converts strings between
 * those patterns, reads eMAR time blocks from the local database, and narrows lists of
 * scheduled-medication results by status and timing. The buffer-window predicates parse a
 * scheduled "yyyy-MM-dd hh:mm:ss a" timestamp and compare it with the current time. They get the
 * current time by formatting and then re-parsing the device clock, so both sides have seconds
 * precision. Each list filter maps every result to a copy holding only the detail entries that
 * pass matchesStatusFilter, plus a timing predicate for some tabs, and then drops results left
 * with no details.
 */
package app.dranero

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned

import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmaRTimeBlockList
import com.talbeno.android.global.GlobalData

import app.db.AppDatabaseHelper
import app.db.getEmaRTimeBlocks

import app.enums.EmarRole
import app.enums.EmarStatus
import app.enums.ScheduleType

import util.StringUtils

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date/time formatting helpers, offline time-block readers and in-memory
 * status filters for the eMAR medication schedule.
 *
 * The class holds no instance state.
 */
class MedicationScheduleFilter {

    // ─── Time-block + timestamp helpers ───

    fun toHtmlSpanned(html: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices fall back to the one-argument
            // overload, which has no mode flag.
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html)
        }

    fun getOfflineTimeBlocks(context: Context, siteId: Int): List<EmaRTimeBlockList> {
        val databaseHelper = AppDatabaseHelper(context, 74)
        // The cast throws ClassCastException unless the application object is a GlobalData; the
        // current visit record's priority is passed as the offline id, so the blocks returned
        // depend on which visit is active.
        val gd = context.applicationContext as GlobalData
        val offlineId = gd.getVisitRecord().priority
        return databaseHelper.getEmaRTimeBlocks(siteId, offlineId)
    }

    // ─── Current-time/date accessors (device clock) ───

    fun getCurrentDate(): String {
        // Returns an empty string rather than throwing if formatting fails.
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis()))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getCurrentDateMonthFirst(): String {
        return try {
            SimpleDateFormat("MM-dd-yyyy", Locale.US).format(Date(System.currentTimeMillis()))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The buffer-window predicates and isDateNotPast parse this exact pattern back, so changing it
     * here breaks them with parse exceptions.
     */
    fun getCurrentDateTimeAmPm(): String =
        SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
            .format(Date(System.currentTimeMillis()))

    /**
     * isDateTimeInPast parses this pattern back, so its comparisons have minute precision.
     */
    fun getCurrentDateTimeMonthFirstAmPm(): String =
        SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(Date(System.currentTimeMillis()))

    // ─── Offline time-block readers ──────────────────────────

    fun getOfflineTimeBlocksFiltered(
        context: Context,
        siteId: Int,
        timeSlotId: Int
    ): List<EmaRTimeBlockList> {
        val databaseHelper = AppDatabaseHelper(context, 74)
        val gd = context.applicationContext as GlobalData
        val offlineId = gd.getVisitRecord().priority
        val offlineResults = databaseHelper.getEmaRTimeBlocks(siteId, offlineId)
        // Slot 0 means "whichever block contains the current time"
        if (timeSlotId == 0) {
            // startTime and endTime must be non-null "hh:mm a" strings, or the !! or parse throws;
            // the clock is read again for each block, and because isTimeInRange excludes both
            // ends, a block starting exactly at the current minute is not matched.
            return offlineResults.filter {
                isTimeInRange(it.startTime!!, it.endTime!!, getCurrentTime12h())
            }
        }
        // Any other slot id keeps only blocks with that exact id, giving an empty list when none
        // match.
        return offlineResults.filter { it.emarTimeBlockID == timeSlotId }
    }

    /**
     * Minute-precision 12-hour form, matching the pattern isTimeInRange parses.
     */
    fun getCurrentTime12h(): String =
        SimpleDateFormat("hh:mm a", Locale.US).format(Date(System.currentTimeMillis()))

    // ─── Date navigation ────────────────────────────────

    fun getNextDate(date: String): String {
        // Calendar.add rolls over month and year ends; any parse failure, including an unparsable
        // date string, yields an empty string instead of an exception.
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val calendar = Calendar.getInstance()
            calendar.time = sdf.parse(date)
            calendar.add(Calendar.DATE, 1)
            sdf.format(calendar.time)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns true at once when the role equals the approver role under StringUtils.equals with
     * the flag set; otherwise an empty date also counts as due, and a non-empty one is due while
     * it is not before the current second.
     */
    fun isValidationDue(nextValidationDateTime: String, emarRole: String?): Boolean {
        val validatorRole = EmarRole.EMAR_APPROVER.value
        if (emarRole != null &&
            StringUtils.equals(emarRole, validatorRole, true)
        ) return true
        return if (nextValidationDateTime.isNotEmpty()) {
            // parseDateTime turns an unparsable string into the current time, which isDateNotPast
            // treats as not past unless the clock crosses a second boundary between the two calls.
            isDateNotPast(parseDateTime(nextValidationDateTime))
        } else {
            true
        }
    }

    // ─── Buffer-window timing predicates ────────────────────────

    fun isPastBufferWindow(scheduledTime: String, bufferMinutes: Int): Boolean {
        // Strictly after the window end; for example, with scheduled 08:00:00 AM and a 30-minute
        // buffer, this becomes true from 08:30:01 AM. A malformed scheduledTime throws
        // DateTimeParseException to the caller.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US)
        val scheduled = LocalDateTime.parse(scheduledTime, formatter)
        val afterwards = scheduled.plusMinutes(bufferMinutes.toLong())
        val now = LocalDateTime.parse(getCurrentDateTimeAmPm(), formatter)
        return now.isAfter(afterwards)
    }

    /**
     * Inclusive window from scheduled minus buffer to scheduled plus buffer. For 08:00:00 AM and
     * 30 minutes, that is 07:30:00 AM through 08:30:00 AM. With the same buffer, this method and
     * its neighbours split time into before, within and past, with no overlap, but each reads the
     * clock separately.
     */
    fun isWithinBufferWindow(scheduledTime: String, bufferMinutes: Int): Boolean {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US)
        val scheduled = LocalDateTime.parse(scheduledTime, formatter)
        val beforewards = scheduled.minusMinutes(bufferMinutes.toLong())
        val afterwards = scheduled.plusMinutes(bufferMinutes.toLong())
        val currentTime = LocalDateTime.parse(getCurrentDateTimeAmPm(), formatter)
        // The two equality clauses make both window ends count as inside; isAfter and isBefore
        // alone would exclude them.
        return (currentTime.isAfter(beforewards) && currentTime.isBefore(afterwards)) ||
                currentTime.compareTo(beforewards) == 0 ||
                currentTime.compareTo(afterwards) == 0
    }

    /**
     * True only strictly before scheduled minus buffer; at exactly 07:30:00 AM in the example
     * above, isWithinBufferWindow holds instead.
     */
    fun isBeforeBufferWindow(scheduledTime: String, bufferMinutes: Int): Boolean {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US)
        val scheduled = LocalDateTime.parse(scheduledTime, formatter)
        val beforewards = scheduled.minusMinutes(bufferMinutes.toLong())
        val currentTime = LocalDateTime.parse(getCurrentDateTimeAmPm(), formatter)
        return currentTime.isBefore(beforewards)
    }

    /**
     * Compares at minute precision, so a time in the current minute is not past; a null time makes
     * LocalDateTime.parse throw.
     */
    fun isDateTimeInPast(time: String?): Boolean {
        val formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy hh:mm a", Locale.US)
        val inputDateTime = LocalDateTime.parse(time, formatter)
        val now = LocalDateTime.parse(getCurrentDateTimeMonthFirstAmPm(), formatter)
        return inputDateTime.isBefore(now)
    }

    // ─── Parsing/format helpers ─────────────

    fun parseDateTime(datetime: String?): Date {
        // A null or unparsable string is caught and replaced by the current time, so callers
        // cannot tell a failure from "now".
        val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
        return try {
            format.parse(datetime)
        } catch (e: Exception) {
            e.printStackTrace()
            Date() // fallback to current date
        }
    }

    /**
     * The format-and-parse round trip drops milliseconds, so the given date and the current time
     * are compared at whole seconds; the same second counts as not past.
     */
    fun isDateNotPast(givenDate: Date): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
        val formattedGiven = sdf.format(givenDate)
        val parsedGiven = sdf.parse(formattedGiven)
        val parsedCurrent = sdf.parse(getCurrentDateTimeAmPm())
        return parsedGiven.compareTo(parsedCurrent) >= 0
    }

    /**
     * Both ends are exclusive. For an overnight range from 10:00 PM to 06:00 AM, 11:30 PM and
     * 05:00 AM match but 07:00 AM does not. When start equals end, the overnight branch runs and
     * every time except exactly start matches.
     */
    fun isTimeInRange(startTime: String, endTime: String, checkTime: String): Boolean {
        val formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
        val start = LocalTime.parse(startTime, formatter)
        val end = LocalTime.parse(endTime, formatter)
        val check = LocalTime.parse(checkTime, formatter)
        return if (end.isAfter(start)) {
            (check.isAfter(start) && check.isBefore(end))
        } else {
            // Overnight range
            (check.isAfter(start) || check.isBefore(end))
        }
    }

    /**
     * Returns a negative, zero or positive value as the first date is earlier than, equal to or
     * later than the second; parseFormat lets callers compare strings written in other patterns.
     */
    fun compareDates(date1: String, date2: String, parseFormat: String = "yyyy-MM-dd"): Int {
        // This formatter pins Locale.US like the other helpers and parses leniently. Unparsable
        // input throws ParseException.
        val sdf = SimpleDateFormat(parseFormat, Locale.US)
        val d1 = sdf.parse(date1)!!
        val d2 = sdf.parse(date2)!!
        return d1.compareTo(d2)
    }

    /**
     * Output is the abbreviated weekday, a comma with no following space, a two-digit day, the
     * short month name and the year; any failure gives null.
     */
    fun formatDateHeader(dateTime: String): String? {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val outputFormat = SimpleDateFormat("E,dd MMM yyyy", Locale.US)
            val date = inputFormat.parse(dateTime)
            outputFormat.format(date!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Produces the pattern the buffer-window predicates take, with seconds set to 00 because the
     * input has none; failure gives null.
     */
    fun convertMonthFirstToStandard(dateTime: String): String? {
        return try {
            val input = SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US)
            val output = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
            val date = input.parse(dateTime)
            output.format(date!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Three failure results exist here: an unparsable or null input comes back unchanged through
     * the inner catch's return, while a formatting failure gives an empty string.
     */
    fun toSlashDate(datetime: String?): String? {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
            // An unparsable value is handed back unchanged
            val date = try {
                input.parse(datetime)
            } catch (e: Exception) {
                e.printStackTrace()
                return datetime
            }
            val output = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            output.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Same failure handling as toSlashDate; a parsed value keeps only hour, minute and AM/PM.
     */
    fun toTime12hFromDateTime(datetime: String?): String? {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
            // An unparsable value is handed back unchanged
            val date = try {
                input.parse(datetime)
            } catch (e: Exception) {
                e.printStackTrace()
                return datetime
            }
            val output = SimpleDateFormat("hh:mm a", Locale.US)
            output.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Drops the time part; failure gives null, unlike toSlashDate, which hands back the input.
     */
    fun toMonthFirstDate(dateTime: String): String? {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
            val output = SimpleDateFormat("MM-dd-yyyy", Locale.US)
            output.format(input.parse(dateTime)!!)
        } catch (e: Exception) {
            null
        }
    }

    fun toMonthFirstDateTime(dateTime: String): String? {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
            val output = SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US)
            output.format(input.parse(dateTime)!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Date-only input, reordered to day first; failure gives null.
     */
    fun toDayFirstDate(dateTime: String): String? {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val output = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            output.format(input.parse(dateTime)!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Date-only input, reordered to month first; failure gives null.
     */
    fun toMonthFirstDateOnly(dateTime: String): String? {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val output = SimpleDateFormat("MM-dd-yyyy", Locale.US)
            output.format(input.parse(dateTime)!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The input has no AM/PM marker, so the output marker comes from how the parsed hour is read;
     * for example, 09:15 becomes 09:15 AM. On failure the original string, or null, is returned.
     */
    fun toTime12hFromShort(datetime: String?): String? {
        val input = SimpleDateFormat("hh:mm", Locale.US)
        return try {
            val output = SimpleDateFormat("hh:mm a", Locale.US)
            output.format(input.parse(datetime))
        } catch (e: Exception) {
            e.printStackTrace()
            datetime
        }
    }

    fun parseStrictDateTime(dateTime: String): Date {
        // Strict parsing rejects out-of-range fields such as month 13. Locale.US applies
        // here, so the "a" marker has to match the US AM/PM text. Failures throw to the
        // caller.
        val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
        format.isLenient = false
        val date = format.parse(dateTime)
        return date
    }

    /**
     * Unlike toTime12hFromDateTime, a failure here gives null instead of the input string.
     */
    fun toTime12hFromFullDateTime(dateTime: String): String? {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US)
            val output = SimpleDateFormat("hh:mm a", Locale.US)
            output.format(input.parse(dateTime)!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Drops the seconds but keeps the parsed AM/PM; on failure the input comes back unchanged.
     */
    fun toTime12hFromTimeWithSeconds(datetime: String?): String? {
        val input = SimpleDateFormat("hh:mm:ss a", Locale.US)
        return try {
            val output = SimpleDateFormat("hh:mm a", Locale.US)
            output.format(input.parse(datetime))
        } catch (e: Exception) {
            e.printStackTrace()
            datetime
        }
    }

    /**
     * Reads a day-first string and writes it month first with slashes, a two-digit 24-hour hour
     * field and no seconds or marker; failure gives null.
     */
    fun toSlashDateTime(dateTime: String): String? {
        return try {
            val input = SimpleDateFormat("dd-MM-yyyy HH:mm:ss a", Locale.US)
            val output = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US)
            val date = input.parse(dateTime)
            output.format(date!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Mirrors getNextDate with a one-day step back, including rollover across month and year and
     * the empty-string result on failure.
     */
    fun getPreviousDate(date: String): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val calendar = Calendar.getInstance()
            calendar.time = sdf.parse(date)
            calendar.add(Calendar.DATE, -1)
            sdf.format(calendar.time)
        } catch (e: Exception) {
            ""
        }
    }

    // ─── In-memory status filters ─────────

    fun excludeRescheduled(
        list: List<EMarMedicationScheduledReslt>?
    ): List<EMarMedicationScheduledReslt> {
        // The list must be non-null despite its type, or the trailing !! throws; every detail
        // needs a non-null status, and the comparison with the RESCHEDULED name is exact and
        // case-sensitive, unlike matchesStatusFilter.
        return list
            ?.map {
                val filteredDetails = it.medicationScheduledDetailsReslt
                    .filter { d ->
                        d.scheduledStatus!! != EmarStatus.RESCHEDULED.name
                    }
                // The input results' detail lists are not changed; each kept result is a copy
                // holding a new mutable list.
                it.copy(medicationScheduledDetailsReslt = filteredDetails.toMutableList())
            }
            ?.filter {
                it.medicationScheduledDetailsReslt.isNotEmpty()
            }!!
    }

    fun filterBySearchName(
        list: List<EMarMedicationScheduledReslt>?,
        searchText: String
    ): List<EMarMedicationScheduledReslt> {
        return list?.filter {
            val firstName = it.firstName
            // firstName must be non-null, or let yields null and !! throws; lastName is read only
            // when the first-name check fails, and must then also be non-null.
            if (firstName?.let { name -> StringUtils.contains(name, searchText, true) }!!) {
                true
            } else {
                val lastName = it.lastName
                lastName?.let { name -> StringUtils.contains(name, searchText, true) }!!
            }
        }!!
    }

    fun filterDueMissed(
        list: List<EMarMedicationScheduledReslt>?
    ): List<EMarMedicationScheduledReslt> {
        return list
            ?.map {
                // The timing check runs first and && short-circuits, so an unparsable
                // scheduledDateTime throws before the status is examined. The type check needs
                // scheduledOrPrnStatus to equal "SCHEDULED" exactly; for example, "Scheduled" is
                // rejected because only the filter side is upper-cased.
                val filteredDetails = it.medicationScheduledDetailsReslt
                    .filter { d ->
                        isPastBufferWindow(d.scheduledDateTime!!, d.bufferTime!!) &&
                                matchesStatusFilter(
                                    scheduledStatus = d.scheduledStatus!!,
                                    filterStatus = EmarStatus.MISSED.name,
                                    filterType = ScheduleType.SCHEDULED.name,
                                    filterTypeValue = d.scheduledOrPrnStatus!!
                                )
                    }
                it.copy(
                    medicationScheduledDetailsReslt =
                        filteredDetails.toMutableList()
                )
            }
            ?.filter {
                it.medicationScheduledDetailsReslt.isNotEmpty()
            }!!
    }

    fun filterPending(list: List<EMarMedicationScheduledReslt>?): List<EMarMedicationScheduledReslt> {
        return list
            ?.map {
                // scheduledDateTime and bufferTime are dereferenced for every detail, PRN ones
                // included, because this value is computed before the PRN alternative below.
                val filteredDetails = it.medicationScheduledDetailsReslt
                    .filter { d ->
                        val matchScheduledPrn = isWithinBufferWindow(
                            d.scheduledDateTime!!,
                            d.bufferTime!!
                        ) && matchesStatusFilter(
                            scheduledStatus = d.scheduledStatus!!,
                            filterStatus = EmarStatus.PENDING.name,
                            filterType = null,
                            filterTypeValue = null
                        )
                        // PRN entries qualify whatever their timing, provided their status is not
                        // skipped, recorded or rescheduled and their type value equals "PRN"
                        // exactly.
                        matchScheduledPrn || matchesStatusFilter(
                            scheduledStatus = d.scheduledStatus!!,
                            filterStatus = EmarStatus.PENDING.name,
                            filterType = ScheduleType.PRN.name,
                            filterTypeValue = d.scheduledOrPrnStatus!!
                        )
                    }
                it.copy(
                    medicationScheduledDetailsReslt =
                        filteredDetails.toMutableList()
                )
            }
            ?.filter {
                it.medicationScheduledDetailsReslt.isNotEmpty()
            }!!
    }

    fun filterRecorded(list: List<EMarMedicationScheduledReslt>?): List<EMarMedicationScheduledReslt> {
        return list
            ?.map {
                // Only the status decides here: any case of "recorded" matches, with no timing
                // check.
                val filteredDetails = it.medicationScheduledDetailsReslt
                    .filter { d ->
                        matchesStatusFilter(
                            scheduledStatus = d.scheduledStatus!!,
                            filterStatus = EmarStatus.RECORDED.name,
                            filterType = null,
                            filterTypeValue = null
                        )
                    }
                it.copy(
                    medicationScheduledDetailsReslt =
                        filteredDetails.toMutableList()
                )
            }
            ?.filter {
                it.medicationScheduledDetailsReslt.isNotEmpty()
            }!!
    }

    fun filterScheduled(list: List<EMarMedicationScheduledReslt>?): List<EMarMedicationScheduledReslt> {
        return list
            ?.map {
                // Before the window with any status other than skipped, recorded or rescheduled.
                // The status rule is the same as for pending and missed, so only the timing
                // predicate separates these three tabs.
                val filteredDetails = it.medicationScheduledDetailsReslt
                    .filter { d ->
                        isBeforeBufferWindow(d.scheduledDateTime!!, d.bufferTime!!) &&
                                matchesStatusFilter(
                                    scheduledStatus = d.scheduledStatus!!,
                                    filterStatus = EmarStatus.SCHEDULED.name,
                                    filterType = null,
                                    filterTypeValue = null
                                )
                    }
                it.copy(
                    medicationScheduledDetailsReslt =
                        filteredDetails.toMutableList()
                )
            }
            ?.filter {
                it.medicationScheduledDetailsReslt.isNotEmpty()
            }!!
    }

    /**
     * Whether a scheduled status belongs to the given filter tab. When both
     * [filterType] and [filterTypeValue] are given, the upper-cased type must
     * also equal the value. FOLLOWUPS shows recorded entries.
     */
    fun matchesStatusFilter(
        scheduledStatus: String,
        filterStatus: String,
        filterType: String?,
        filterTypeValue: String?
    ): Boolean {
        // The tab name is upper-cased with Locale.ROOT, so any letter case of a status name
        // selects the same branch.
        val filterStatus = filterStatus.uppercase(Locale.ROOT)
        val scheduledStatusUpper = scheduledStatus.uppercase(Locale.ROOT)
        val typeMatches = if (filterType != null && filterTypeValue != null) {
            // Only filterType is upper-cased, so filterTypeValue must already be in upper case to
            // match.
            filterType.uppercase(Locale.ROOT) == filterTypeValue
        } else {
            true
        }
        // Any tab name not listed below falls to else and matches nothing.
        return when (filterStatus) {
            EmarStatus.ALL.name -> {
                // With a type filter, ALL ignores the status entirely and checks only the type;
                // without one, it keeps recorded entries only.
                if (filterType != null && filterTypeValue != null) {
                    typeMatches
                } else {
                    scheduledStatusUpper == EmarStatus.RECORDED.name &&
                            scheduledStatusUpper != EmarStatus.RESCHEDULED.name
                }
            }

            // These three tabs share one status rule; the callers' timing predicates tell them
            // apart.
            EmarStatus.MISSED.name,
            EmarStatus.PENDING.name,
            EmarStatus.SCHEDULED.name -> {
                scheduledStatusUpper != EmarStatus.SKIPPED.name &&
                        scheduledStatusUpper != EmarStatus.RECORDED.name &&
                        scheduledStatusUpper != EmarStatus.RESCHEDULED.name &&
                        typeMatches
            }

            // FOLLOWUPS and RECORDED apply the identical rule, so both tabs show the same entries.
            EmarStatus.RECORDED.name,
            EmarStatus.FOLLOWUPS.name -> {
                scheduledStatusUpper == EmarStatus.RECORDED.name &&
                        scheduledStatusUpper != EmarStatus.RESCHEDULED.name &&
                        typeMatches
            }

            // Only skipped entries, still subject to the type check when a type filter is given.
            EmarStatus.SKIPPED.name -> {
                scheduledStatusUpper == EmarStatus.SKIPPED.name &&
                        scheduledStatusUpper != EmarStatus.RESCHEDULED.name &&
                        typeMatches
            }

            else -> false
        }
    }

    fun filterSkipped(list: List<EMarMedicationScheduledReslt>?): List<EMarMedicationScheduledReslt> {
        return list
            ?.map {
                // Status-only filter like filterRecorded; results with no skipped details are
                // dropped by the filter that follows.
                val filteredDetails = it.medicationScheduledDetailsReslt
                    .filter { d ->
                        matchesStatusFilter(
                            scheduledStatus = d.scheduledStatus!!,
                            filterStatus = EmarStatus.SKIPPED.name,
                            filterType = null,
                            filterTypeValue = null
                        )
                    }
                it.copy(
                    medicationScheduledDetailsReslt =
                        filteredDetails.toMutableList()
                )
            }
            ?.filter {
                it.medicationScheduledDetailsReslt.isNotEmpty()
            }!!
    }

}
