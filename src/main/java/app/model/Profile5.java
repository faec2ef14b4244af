package app.model;

import java.util.ArrayList;

/**
 * Mixed holder: level, tags and score are private behind accessors, while the rest are public
 * fields.
 */
public class Profile5 {
    private int level;
    private ArrayList<String> tags;
    private int score;
    public int rank;
    public String name;
    public String category;
    public String code;
    public String phone;
    public int size;
    public int count;

    public int getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }
}
