/*
 * Tracks a task's progress as a phase name, done and total counts, and a percent. The percent is
 * stored as given and is not computed from the counts, so callers must keep them consistent; for
 * example, 3 of 4 done needs setPercent(75).
 */
package app.model;

public class Progress2 {
    private int percent;
    private int totalCount;
    private int doneCount;
    private String phase;

    public int getTotalCount() {
        return totalCount;
    }

    public String getPhase() {
        return phase;
    }

    public int getPercent() {
        return percent;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }
}
