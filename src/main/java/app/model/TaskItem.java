/*
 * A task entry with a description, a weight and a level, each reached through a plain getter and
 * setter. All three start at their defaults: null description, 0 weight, 0 level.
 */
package app.model;

public class TaskItem {
    private String description;
    private int weight, level;

    public int getWeight() {
        return weight;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
