/*
 * Pairs one ServiceResult summary with a list of ProjectDetail entries.
 */
package app.model;

import java.util.List;

public class Result {
    public ServiceResult summary;
    public List<ProjectDetail> entries;
}
