package app.model;

/** An entry of the services answer (get_ChecklistEntries_Services_Mobile): the Schedule2 that the all-session view reads. */
public class ServiceEntry extends Schedule2 {
}
