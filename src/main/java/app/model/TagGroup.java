/*
 * A named group of CountEntry tags with a level, priority, weight, order and a color kept as text.
 * The fields are public and also have getters and setters that add no checks, so direct access and
 * the accessors behave the same. tags starts null, and setTags keeps the caller's list itself.
 */
package app.model;

import java.util.ArrayList;

public class TagGroup {
    public ArrayList<CountEntry> tags;
    public int level;
    public String name;
    public int priority;
    public int weight;
    public int order;
    public String color;

    public ArrayList<CountEntry> getTags() {
        return tags;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int getWeight() {
        return weight;
    }

    public int getOrder() {
        return order;
    }

    public String getColor() {
        return color;
    }

    public void setTags(ArrayList<CountEntry> tags) {
        this.tags = tags;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
