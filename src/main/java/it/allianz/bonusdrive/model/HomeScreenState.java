/*
 * Describes what the home screen shows: a button mode, several texts, a primary and a secondary
 * driving indicator, optional prospect data and a confirmation flag. It is built through the
 * nested Builder. Buttons, title, both indicators, prospect and confirmed are fixed at build time,
 * while loading, message, subtitle, footer and dismissible can be changed afterwards through
 * setters.
 */
package it.allianz.bonusdrive.model;

import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenDataWrapper;

public class HomeScreenState {

    private ButtonMode buttons;
    private String title;
    private DrivingIndicator primaryStatus;
    private DrivingIndicator secondaryStatus;
    private ProspectHomeScreenDataWrapper prospect;
    /**
     * A Boolean object, so it has three states: null when withConfirmed was never called or was
     * given null, otherwise true or false.
     */
    private Boolean confirmed;
    private boolean loading;
    private String message;
    private String subtitle;
    private String footer;
    private boolean dismissible;

    public ButtonMode getButtons() {
        return buttons;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public String getMessage() {
        return message;
    }

    public String getFooter() {
        return footer;
    }

    public DrivingIndicator getSecondaryStatus() {
        return secondaryStatus;
    }

    public DrivingIndicator getPrimaryStatus() {
        return primaryStatus;
    }

    public ProspectHomeScreenDataWrapper getProspect() {
        return prospect;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Copies every builder field to the field of the same name; the mutable ones go through their
     * setters. Builder values never set arrive as null or false.
     */
    private HomeScreenState(Builder builder) {
        buttons = builder.buttons;
        title = builder.title;
        primaryStatus = builder.primaryStatus;
        secondaryStatus = builder.secondaryStatus;
        prospect = builder.prospect;
        confirmed = builder.confirmed;
        setLoading(builder.loading);
        setMessage(builder.message);
        setSubtitle(builder.subtitle);
        setFooter(builder.footer);
        setDismissible(builder.dismissible);
    }

    /**
     * Each with-method stores one value and returns the same builder for chaining, and a later
     * call replaces the earlier value. build can be repeated, and each call yields a separate
     * state from the current values.
     */
    public static final class Builder {
        private ButtonMode buttons;
        private String title;
        private DrivingIndicator primaryStatus;
        private DrivingIndicator secondaryStatus;
        private ProspectHomeScreenDataWrapper prospect;
        private Boolean confirmed;
        private boolean loading;
        private String message;
        private String subtitle;
        private String footer;
        private boolean dismissible;

        public Builder() {
        }

        public Builder withMessage(String val) {
            message = val;
            return this;
        }

        public Builder withLoading(boolean val) {
            loading = val;
            return this;
        }

        public Builder withFooter(String val) {
            footer = val;
            return this;
        }

        public Builder withConfirmed(Boolean val) {
            confirmed = val;
            return this;
        }

        public Builder withButtons(ButtonMode val) {
            buttons = val;
            return this;
        }

        public Builder withTitle(String val) {
            title = val;
            return this;
        }

        public Builder withSecondaryStatus(DrivingIndicator val) {
            secondaryStatus = val;
            return this;
        }

        public Builder withPrimaryStatus(DrivingIndicator val) {
            primaryStatus = val;
            return this;
        }

        public Builder withProspect(ProspectHomeScreenDataWrapper val) {
            prospect = val;
            return this;
        }

        public Builder withDismissible(boolean val) {
            dismissible = val;
            return this;
        }

        public Builder withSubtitle(String val) {
            subtitle = val;
            return this;
        }

        public HomeScreenState build() {
            return new HomeScreenState(this);
        }
    }

    /**
     * Layout of the button area: two buttons, one button, a progress view, or disabled.
     */
    public enum ButtonMode {
        TWO_BUTTONS, ONE_BUTTON, PROGRESS_VIEW, DISABLED

    }
}
