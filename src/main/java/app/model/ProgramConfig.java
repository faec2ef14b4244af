package app.model;

import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovidTelehealthCallMode;
import com.talbeno.android.Model.GPSPunchInMessage;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.Model.ModeOfSupportType;
import com.talbeno.android.Model.SchoolTimeOverlapReferential;

import java.util.List;

/**
 * Holds program configuration as a plain data object with no behavior. It has a version, label,
 * region and enabled flag; lists of members, levels, schedules and other referential entries;
 * screening, geofence, overlap and punch-in message settings; and integer threshold, capacity and
 * mode values. enabled is a Boolean with no initializer, so it is null until set.
 */
public class ProgramConfig {
    public int version;
    public String label;
    public String region;
    public Boolean enabled;
    public List<Option2> members;
    public List<NamePair> levels;
    public List<UserProfile> schedules;
    public List<UserProfile> assignments;
    public List<TreeNode> tags;
    public List<ModeOfSupportType> supportModes;
    public CovidScreeningQts screening;
    public List<CovidTelehealthCallMode> callModes;
    public GeoFenceReferentialData geofence;
    public SchoolTimeOverlapReferential overlaps;
    public GPSPunchInMessage punchMessage;
    public int threshold;
    public List<UserProfile> enrollments;
    public List<String> codes;
    public List<UserProfile> exceptions;
    public List<ContactDetails> groups;

    public int capacity;
    public int mode;

    /** Key of the daily note configuration; 0 when none. */
    public int configKey;
}
