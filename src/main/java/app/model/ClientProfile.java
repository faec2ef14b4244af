/*
 * Holds one client's profile fields, nested typed lists and a set of private session values, and
 * moves them between components through Android's Parcel mechanism. The Parcel constructor and
 * writeToParcel form a matched pair: writeToParcel emits every parcelled field in one fixed
 * sequence, and the constructor consumes that same sequence. Each field's position in one method
 * must therefore equal its position in the other. CREATOR routes Parcel reconstruction into the
 * constructor. The private session values are reachable only through their getters and setters,
 * yet they still travel in the parcel, at its tail.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code ClientProfile} is a Parcelable model that aggregates client
 * details, related typed lists and session values.
 *
 * Not every field is written to the Parcel; pageSize, pageNumber,
 * statusNote, notes, birthPlace, ethnicity, occupation and
 * selectedIndex are kept in memory only.
 */
public class ClientProfile implements Parcelable
{
    public int pageSize, pageNumber;
    public String statusNote;
    public List<Order> notes;
    /**
     * Explicitly null for the no-arg constructor; the Parcel constructor overwrites it with
     * whatever string was written, null included.
     */
    public String admitDate = null;
    /**
     * These empty-string defaults hold for the no-arg constructor. After Parcel construction,
     * maritalStatus, religion, language and remarks are replaced by the read values (null if null
     * was written), while birthPlace, ethnicity and occupation keep their defaults.
     */
    public String birthPlace = "", ethnicity = "", occupation = "", maritalStatus = "",
            religion = "", language = "", remarks = "";
    public int selectedIndex = 0;
    public int clientId;
    public String firstName, lastName, gender, street, city, phone;
    public ArrayList<Schedule> documents;
    public int age, status;
    public String email, nickname, state, provider, facility, serviceType;
    public int revision, rating;
    public List<Order2> reminders;
    public int visitCount, medicalRecordNumber;
    public String referralSource, allergy;
    public ArrayList<ItemParcel> goals;
    public ArrayList<Option2> pendingTasks;
    public ArrayList<EvaluationDueDate> diagnoses;
    public int roomNumber;
    public String dosage;
    /**
     * Unlike the other lists, this one crosses the parcel through Java serialization, using
     * writeSerializable and readSerializable.
     */
    public ArrayList<Integer> selectedIds;
    public ArrayList<Option2> selectedTasks;
    public ArrayList<LineItem> appointments;
    public int admitId, sortOrder;
    public String diagnosisCode, insurer;
    public int cycleDays;
    public String policyNumber, providerNumber;
    public int zipCode;
    public ArrayList<Option2> completedTasks;
    public int durationDays;
    public String dischargeDate, signatureUrl, insuranceGroup, frequency,
            weekday, arrivalTime;
    public int count;
    public String departureTime, device, procedureCode, caregiverSignature,
            nextServiceDate, frequencyPattern;
    public int episodeCount;
    public ArrayList<PageInfo> medicationList;
    public ArrayList<Schedule4> allergyList;
    public String cancellationReason;
    /**
     * Private session values reachable only through the accessors below; they are still parcelled,
     * as the last five values of the sequence.
     */
    private String deviceId, refreshToken, token, sessionId;
    private int expiresIn;

    /** Constructs a {@code ClientProfile} by reading values from a Parcel
     *  in the same order writeToParcel writes them.
     *
     * @param in Parcel containing serialized profile data. */
    @SuppressWarnings("unchecked")
    public ClientProfile(Parcel in) {
        // Each read takes the next value from the parcel, so the order here must equal the order
        // in writeToParcel exactly. Inserting, removing or swapping one read shifts every later
        // field and can misread ints as strings.
        clientId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        gender = in.readString();
        street = in.readString();
        city = in.readString();
        phone = in.readString();
        // createTypedArrayList returns null when the list was written as null, so every typed list
        // field here may be null after reading.
        documents = in.createTypedArrayList(Schedule.CREATOR);
        age = in.readInt();
        status = in.readInt();
        email = in.readString();
        nickname = in.readString();
        state = in.readString();
        provider = in.readString();
        facility = in.readString();
        serviceType = in.readString();
        admitDate = in.readString();
        revision = in.readInt();
        rating = in.readInt();
        reminders = in.createTypedArrayList(Order2.CREATOR);
        maritalStatus = in.readString();
        religion = in.readString();
        language = in.readString();
        visitCount = in.readInt();
        medicalRecordNumber = in.readInt();
        referralSource = in.readString();
        allergy = in.readString();
        goals = in.createTypedArrayList(ItemParcel.CREATOR);
        pendingTasks = in.createTypedArrayList(Option2.CREATOR);
        diagnoses = in.createTypedArrayList(EvaluationDueDate.CREATOR);
        roomNumber = in.readInt();
        dosage = in.readString();
        // Unchecked cast: readSerializable returns whatever object was serialized, here the
        // ArrayList written from selectedIds.
        selectedIds = (ArrayList<Integer>) in.readSerializable();
        selectedTasks = in.createTypedArrayList(Option2.CREATOR);
        appointments = in.createTypedArrayList(LineItem.CREATOR);
        admitId = in.readInt();
        sortOrder = in.readInt();
        diagnosisCode = in.readString();
        insurer = in.readString();
        cycleDays = in.readInt();
        // remarks is read here, between cycleDays and policyNumber, not next to the other
        // default-string fields; the write at the matching position keeps them aligned.
        remarks = in.readString();
        policyNumber = in.readString();
        providerNumber = in.readString();
        zipCode = in.readInt();
        completedTasks = in.createTypedArrayList(Option2.CREATOR);
        durationDays = in.readInt();
        dischargeDate = in.readString();
        signatureUrl = in.readString();
        insuranceGroup = in.readString();
        frequency = in.readString();
        weekday = in.readString();
        arrivalTime = in.readString();
        count = in.readInt();
        departureTime = in.readString();
        device = in.readString();
        procedureCode = in.readString();
        caregiverSignature = in.readString();
        nextServiceDate = in.readString();
        frequencyPattern = in.readString();
        episodeCount = in.readInt();
        medicationList = in.createTypedArrayList(PageInfo.CREATOR);
        allergyList = in.createTypedArrayList(Schedule4.CREATOR);
        cancellationReason = in.readString();
        // The fields from here on are declared after writeToParcel but continue the same sequence.
        dateOfBirth = in.readString();
        emergencyContact = in.readString();
        activeDays = in.readInt();
        birthplace = in.readString();
        score = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        weight = in.readInt();
        maxRetries = in.readInt();
        length = in.readInt();
        referralName = in.readString();
        tasks = in.createTypedArrayList(Option2.CREATOR);
        url = in.readString();
        relations = in.createTypedArrayList(Option2.CREATOR);
        personsSupported = in.createTypedArrayList(Option2.CREATOR);
        // Raw lists are read with ClientProfile's class loader so that element classes written by
        // writeList can be resolved.
        evaluationStatusTypes = in.readArrayList(ClientProfile.class.getClassLoader());
        evaluationStages = in.createTypedArrayList(Option2.CREATOR);
        evaluationDueDates = in.createTypedArrayList(EvaluationDueDate.CREATOR);
        recordTypes = in.readArrayList(ClientProfile.class.getClassLoader());
        linkedDocumentNotes = in.readArrayList(ClientProfile.class.getClassLoader());
        errorMsg = in.readString();
        evaluationGoals = in.createTypedArrayList(Schedule.CREATOR);
        evaluationStatuses = in.createTypedArrayList(LineItem.CREATOR);
        evaluationType = in.readString();
        resultXml = in.readString();
        syncStatus = in.readInt();
        retryCount = in.readInt();
        // Session values come last; their position must match the final five writes.
        deviceId = in.readString();
        refreshToken = in.readString();
        token = in.readString();
        sessionId = in.readString();
        // Must be the last read, because expiresIn is the final int writeToParcel emits.
        expiresIn = in.readInt();
    }

    /**
     * Leaves fields at their declared defaults: empty strings where given, null for other
     * references and 0 for ints.
     */
    public ClientProfile()
    {

    }

    /** Factory object required by Android's Parcelable framework to construct ClientProfile instances. */
    public static final Creator<ClientProfile> CREATOR = new Creator<ClientProfile>() {
        @Override
        public ClientProfile createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the full sequence.
            return new ClientProfile(in);
        }

        @Override
        public ClientProfile[] newArray(int size) {
            // The returned array holds only nulls.
            return new ClientProfile[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The session setters store values with no checks; the getters that follow return them
     * unchanged.
     */
    public void setExpiresIn(int value){
        expiresIn = value;
    }

    public void setToken(String value){
        token = value;
    }

    public void setSessionId(String value){
        sessionId = value;
    }

    public void setDeviceId(String value){
        deviceId = value;
    }

    public void setRefreshToken(String value){
        refreshToken = value;
    }

    /**
     * Returns 0 until setExpiresIn runs or a parcel supplies a value.
     */
    public int getExpiresIn(){
        return expiresIn;
    }

    /**
     * The string getters return null until their values are set or read from a parcel.
     */
    public String getToken(){
        return token;
    }

    public String getSessionId(){
        return sessionId;
    }

    public String getRefreshToken(){
        return refreshToken;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Writes ClientProfile fields into the Parcel in the order
     * the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and null typed lists as a negative length marker, so
        // the matching reads restore null.
        dest.writeInt(clientId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(gender);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(phone);
        // writeTypedList calls each element's own writeToParcel, so the element classes' field
        // orders also feed this sequence.
        dest.writeTypedList(documents);
        dest.writeInt(age);
        dest.writeInt(status);
        dest.writeString(email);
        dest.writeString(nickname);
        dest.writeString(state);
        dest.writeString(provider);
        dest.writeString(facility);
        dest.writeString(serviceType);
        dest.writeString(admitDate);
        dest.writeInt(revision);
        dest.writeInt(rating);
        // reminders is declared as a List, which writeTypedList accepts; it is read back as an
        // ArrayList.
        dest.writeTypedList(reminders);
        dest.writeString(maritalStatus);
        dest.writeString(religion);
        dest.writeString(language);
        dest.writeInt(visitCount);
        dest.writeInt(medicalRecordNumber);
        dest.writeString(referralSource);
        dest.writeString(allergy);
        dest.writeTypedList(goals);
        dest.writeTypedList(pendingTasks);
        dest.writeTypedList(diagnoses);
        dest.writeInt(roomNumber);
        dest.writeString(dosage);
        // writeSerializable serializes the whole Integer list; a null list is written as null.
        dest.writeSerializable(selectedIds);
        dest.writeTypedList(selectedTasks);
        dest.writeTypedList(appointments);
        dest.writeInt(admitId);
        dest.writeInt(sortOrder);
        dest.writeString(diagnosisCode);
        dest.writeString(insurer);
        dest.writeInt(cycleDays);
        dest.writeString(remarks);
        dest.writeString(policyNumber);
        dest.writeString(providerNumber);
        dest.writeInt(zipCode);
        dest.writeTypedList(completedTasks);
        dest.writeInt(durationDays);
        dest.writeString(dischargeDate);
        dest.writeString(signatureUrl);
        dest.writeString(insuranceGroup);
        dest.writeString(frequency);
        dest.writeString(weekday);
        dest.writeString(arrivalTime);
        dest.writeInt(count);
        dest.writeString(departureTime);
        dest.writeString(device);
        dest.writeString(procedureCode);
        dest.writeString(caregiverSignature);
        dest.writeString(nextServiceDate);
        dest.writeString(frequencyPattern);
        dest.writeInt(episodeCount);
        dest.writeTypedList(medicationList);
        dest.writeTypedList(allergyList);
        dest.writeString(cancellationReason);
        dest.writeString(dateOfBirth);
        dest.writeString(emergencyContact);
        dest.writeInt(activeDays);
        dest.writeString(birthplace);
        dest.writeInt(score);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(weight);
        dest.writeInt(maxRetries);
        dest.writeInt(length);
        dest.writeString(referralName);
        dest.writeTypedList(tasks);
        dest.writeString(url);
        dest.writeTypedList(relations);
        dest.writeTypedList(personsSupported);
        // writeList passes each element to Parcel.writeValue, which throws a RuntimeException for
        // element types it cannot marshal.
        dest.writeList(evaluationStatusTypes);
        dest.writeTypedList(evaluationStages);
        dest.writeTypedList(evaluationDueDates);
        dest.writeList(recordTypes);
        dest.writeList(linkedDocumentNotes);
        dest.writeString(errorMsg);
        dest.writeTypedList(evaluationGoals);
        dest.writeTypedList(evaluationStatuses);
        dest.writeString(evaluationType);
        dest.writeString(resultXml);
        dest.writeInt(syncStatus);
        dest.writeInt(retryCount);
        // The private session values close the sequence; the constructor reads them in this same
        // order.
        dest.writeString(deviceId);
        dest.writeString(refreshToken);
        dest.writeString(token);
        dest.writeString(sessionId);
        // Last write, so anything appended after it needs a matching read after expiresIn in the
        // constructor.
        dest.writeInt(expiresIn);
    }

    /**
     * These fields and the ones below are parcelled too, in the positions shown in the constructor
     * and writeToParcel.
     */
    public String dateOfBirth;
    public String emergencyContact;
    public int activeDays;
    public String birthplace;
    public int score;
    public String startDate;
    public String endDate;
    public int weight;
    public int maxRetries;
    public int length;
    public String referralName;
    public ArrayList<Option2> tasks;
    public String url;
    public ArrayList<Option2> relations;
    public ArrayList<Option2> personsSupported;
    /**
     * Raw ArrayList with no element type; it crosses the parcel through writeList and
     * readArrayList.
     */
    public ArrayList evaluationStatusTypes;
    public ArrayList<Option2> evaluationStages;
    public ArrayList<EvaluationDueDate> evaluationDueDates;
    public ArrayList recordTypes;
    public ArrayList linkedDocumentNotes;
    public String errorMsg;
    public ArrayList<Schedule> evaluationGoals;
    public ArrayList<LineItem> evaluationStatuses;

    /** DSP evaluation screens: the evaluation type code the evaluation was opened as (INTERVIEW_TOOL, WRITTEN_TOOL, ...). */
    public String evaluationType;
    /** DSP evaluation kept offline (AppDatabaseHelper.loadDspEvaluation): its save XML. */
    public String resultXml;
    /** 1 once DspEvaluationSyncTask has uploaded the evaluation. */
    public int syncStatus;
    /** 0 for a save the user asked for (DSPSkillsActivity then confirms it with a toast). */
    public int retryCount;
}
