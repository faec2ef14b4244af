package app.model;

/**
 * {@code LabelInfo} is a model class that holds a label's
 * title, subtitle, summary, enabled flag, sequence and priority.
 */
public class LabelInfo {
    /** Sequence of the label. */
    int sequence;
    /** Priority of the label. */
    int priority;
    // ── Label Metadata ───────────────────────────────────────────────
    /** Title, subtitle and summary of the label */
    String title, subtitle, summary;
    /** Whether the label is enabled */
    boolean enabled;
    public String getSubtitle() {return subtitle;  }
    /**
     * The stray semicolon after the body is an empty member declaration and has no effect.
     */
    public int getPriority() { return priority; };
    public String getTitle() { return title;  }
    public int getSequence() { return sequence;  }
    public String getSummary() {return summary;  }
    public boolean isEnabled() {return enabled;  }

    public void setSubtitle(String value) {this.subtitle = value; }
    public void setEnabled(boolean val) {this.enabled = val; }

    public void setPriority(int value) {this.priority = value; }
    public void setTitle(String value) {this.title = value; }
    public void setSequence(int value) {this.sequence = value; }

    public void setSummary(String value) {this.summary = value; }



}
