package app.model;

import java.util.Date;

/**
 * A service of an individual's service plan (short field names of the plan reader): pageSize =
 * client, sequence = site, pageNumber = program, ordinal = document type, token = service text,
 * score = plan service id, rank = new service id, quantity = service type, limit = frequency,
 * email = sub program.
 */
public class Session {
    public int pageSize;
    public int sequence;
    public int pageNumber;
    public int ordinal;
    public String token;
    public int score;
    public int rank;
    public int quantity;
    public int limit;
    public String email;
    public String phone;
    public String notes;
    public String category;
    public int serviceTypeId;
    private Date startDate;
    private Date endDate;

    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public void setCategory(String category) { this.category = category; }
}
