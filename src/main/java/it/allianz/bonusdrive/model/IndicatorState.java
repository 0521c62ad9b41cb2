/*
 * Holds the texts and flags of one indicator: code, label, text, description, caption and hint
 * strings, a count and a level, and enabled, flagged, active and visible flags. It is created
 * through the nested Builder, whose values the private constructor copies one to one through the
 * public setters. Every field can still be changed after build.
 */
package it.allianz.bonusdrive.model;

/**
 * A DiscountIndicatorState built with this object keeps the same reference, so setters called here
 * later are seen there too.
 */
public class IndicatorState {

    private String code;
    private String label;
    private int count;
    private int level;
    private boolean enabled;
    private String text;
    private String description;
    private boolean flagged;
    private String caption;
    private String hint;
    private boolean active;
    private boolean visible;

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        return hint;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Each builder field lands in the field of the same name, and fields never set on the builder
     * arrive as null, 0 or false. For example, a builder given only withLevel(2) yields level 2,
     * count 0 and a null label.
     */
    private IndicatorState(Builder builder) {
        setCode(builder.code);
        setLabel(builder.label);
        setCount(builder.count);
        setLevel(builder.level);
        setEnabled(builder.enabled);
        setText(builder.text);
        setDescription(builder.description);
        setFlagged(builder.flagged);
        setCaption(builder.caption);
        setHint(builder.hint);
        setActive(builder.active);
        setVisible(builder.visible);
    }

    /**
     * Fluent builder: each with-method stores one value and returns the same instance so calls
     * chain, and a repeated call keeps the last value. build can run several times, each time
     * creating a separate IndicatorState from the current values.
     */
    public static final class Builder {
        private String code;
        private String label;
        private int count;
        private int level;
        private boolean enabled;
        private String text;
        private String description;
        private boolean flagged;
        private String caption;
        private String hint;
        private boolean active;
        private boolean visible;

        public Builder() {
        }

        public Builder withCaption(String val) {
            caption = val;
            return this;
        }

        public Builder withDescription(String val) {
            description = val;
            return this;
        }

        public Builder withVisible(boolean val) {
            visible = val;
            return this;
        }

        public Builder withFlagged(boolean val) {
            flagged = val;
            return this;
        }

        public Builder withActive(boolean val) {
            active = val;
            return this;
        }

        public Builder withEnabled(boolean val) {
            enabled = val;
            return this;
        }

        public Builder withHint(String val) {
            hint = val;
            return this;
        }

        public Builder withLabel(String val) {
            label = val;
            return this;
        }

        public Builder withText(String val) {
            text = val;
            return this;
        }

        public Builder withLevel(int val) {
            level = val;
            return this;
        }

        public Builder withCode(String val) {
            code = val;
            return this;
        }

        public Builder withCount(int val) {
            count = val;
            return this;
        }

        public IndicatorState build() {
            return new IndicatorState(this);
        }
    }
}
