package app.model;

import java.util.List;

/**
 * Plain project holder. Only total has a getter, and the public fields are accessed directly.
 */
public class ProjectDetail {
    public int projectId, count, total;
    public String title;
    public ServiceResult manager;
    public List<ServiceImage> milestones;
    public List<Event3> phases;
    public List<ScoreItem> tasks;

    public int getTotal() {
        return total;
    }
}
