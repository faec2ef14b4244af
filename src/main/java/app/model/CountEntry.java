package app.model;

/**
 * Data model class {@code CountEntry} holds a count, a total and a type,
 * with accessor methods for each.
 */
public class CountEntry
{
    /** Count and total values */
    public int count, total;
    /** Type of the entry */
    public String type;

    /**
     * count and total are public, so these accessors are not the only way in.
     */
    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
