package app.model;

/**
 * Extends Range3 with a ServiceResult summary and an integer log id.
 */
public class DetailedReport extends Range3 {
    public ServiceResult summary;

    public int logId;
}
