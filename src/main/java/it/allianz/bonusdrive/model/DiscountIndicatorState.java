/*
 * Holds the display state of one discount indicator, linking an IndicatorState and a
 * HomeScreenState with counters, bounds and flags. Instances are made through the nested Builder
 * and stay mutable afterwards through public setters. The private constructor does not always copy
 * a builder field to the field of the same name, because several values are crossed over, so the
 * built result depends on which with-method fed which builder field.
 */
package it.allianz.bonusdrive.model;

public class DiscountIndicatorState {
    private String code;
    private String title;
    private int minValue;
    private int maxValue;
    private boolean enabled;
    private boolean active;
    private boolean visible;
    private boolean dirty;
    /**
     * Holds the same reference the builder received, so later changes made through that
     * IndicatorState's setters show up here too.
     */
    private IndicatorState indicator;
    private HomeScreenState homeState;
    private int counter;
    private boolean flagged;
    private boolean loaded;

    public String getTitle() {
        return title;
    }

    public int getCounter() {
        return counter;
    }

    public IndicatorState getIndicator() {
        return indicator;
    }

    public HomeScreenState getHomeState() {
        return homeState;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public String getCode() {
        return code;
    }

    public int getMinValue() {
        return minValue;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setIndicator(IndicatorState indicator) {
        this.indicator = indicator;
    }

    public void setHomeState(HomeScreenState homeState) {
        this.homeState = homeState;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Code takes the builder's title, title takes its message, counter takes its maxValue and
     * maxValue takes its counter. Active takes its flagged value and flagged takes its active
     * value; dirty takes its loaded value and loaded takes its pending value. Enabled, visible,
     * indicator, minValue and homeState go straight across. For example,
     * withTitle("A").withMessage("B").withCounter(3).withMaxValue(10) builds a state with code
     * "A", title "B", counter 10 and maxValue 3.
     */
    private DiscountIndicatorState(Builder builder) {
        setCode(builder.title);
        setTitle(builder.message);
        setCounter(builder.maxValue);
        setMaxValue(builder.counter);
        setEnabled(builder.enabled);
        setActive(builder.flagged);
        setVisible(builder.visible);
        setDirty(builder.loaded);
        setIndicator(builder.indicator);
        setMinValue(builder.minValue);
        setFlagged(builder.active);
        setLoaded(builder.pending);
        setHomeState(builder.homeState);
    }

    /**
     * Collects values through fluent with-methods, each returning the same builder so calls chain.
     * A repeated call keeps the last value, and build may run more than once, each time making a
     * new state from the current values.
     */
    public static final class Builder {
        private String title;
        private String message;
        private int maxValue;
        private int minValue;
        private int counter;
        private boolean enabled;
        private boolean flagged;
        private boolean visible;
        private boolean loaded;
        private boolean active;
        private IndicatorState indicator;
        private HomeScreenState homeState;
        private int level;
        private boolean prospect;
        /**
         * Public, and also settable through withPending; its value becomes the built state's
         * loaded flag.
         */
        public boolean pending;

        public Builder() {
        }

        public Builder withMessage(String val) {
            message = val;
            return this;
        }

        public Builder withMaxValue(int val) {
            maxValue = val;
            return this;
        }

        public Builder withIndicator(IndicatorState val) {
            indicator = val;
            return this;
        }

        public Builder withHomeState(HomeScreenState val) {
            homeState = val;
            return this;
        }

        public Builder withVisible(boolean val) {
            visible = val;
            return this;
        }

        public Builder withEnabled(boolean val) {
            enabled = val;
            return this;
        }

        public Builder withCounter(int val) {
            counter = val;
            return this;
        }

        public Builder withPending(boolean val) {
            pending = val;
            return this;
        }

        public Builder withActive(boolean val) {
            active = val;
            return this;
        }

        public Builder withMinValue(int val) {
            minValue = val;
            return this;
        }

        public Builder withFlagged(boolean val) {
            flagged = val;
            return this;
        }

        public Builder withTitle(String val) {
            title = val;
            return this;
        }

        public Builder withLoaded(boolean val) {
            loaded = val;
            return this;
        }

        public Builder withLevel(int val) {
            level = val;
            return this;
        }

        /**
         * Unlike the with-methods this returns void, so it cannot sit inside a call chain.
         */
        public void setProspect(boolean val) {
            prospect = val;
        }

        public DiscountIndicatorState build() {
            return new DiscountIndicatorState(this);
        }
    }
}
