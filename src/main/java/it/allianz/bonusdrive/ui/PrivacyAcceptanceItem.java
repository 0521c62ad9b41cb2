/*
 * Compound view for one privacy consent: a title, a collapsible description and a yes/no radio
 * group. Layout attributes set the title, the description and whether the item starts expanded. An
 * item that starts expanded hides its indicator icon, so tapping cannot collapse it. Tapping the
 * icon toggles the description and turns the icon to 270 degrees when open or 90 when closed.
 * Answers are passed as a tri-state Boolean, where null means no choice.
 */
package it.allianz.bonusdrive.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.Styleables;

public class PrivacyAcceptanceItem extends RelativeLayout implements View.OnClickListener {

    private TextView descriptionView;
    private TextView titleView;
    private RadioGroup choicesGroup;
    private ImageView indicatorIcon;

    /**
     * Changed only by setAccepted: true after setAccepted(null), false after a yes or no. It
     * starts false, and a user's own radio tap leaves it unchanged.
     */
    private boolean unanswered;

    private ExpandableRelativeLayout descriptionContainer;

    public PrivacyAcceptanceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflates with attach set to true, so the children become children of this view and
        // bindViews can find them directly.
        inflater.inflate(R.layout.privacy_acceptance_item_layout, this, true);
        bindViews();
        indicatorIcon.setOnClickListener(this);

        if (attrs != null) {
            final TypedArray attributesWrapper = context.obtainStyledAttributes(attrs, Styleables.PrivacyAcceptanceItem, 0, 0);
            // styleable indices: 3 = title, 0 = description, 1 = expanded flag
            String title = attributesWrapper.getString(3);
            setTitle(title);
            String description = attributesWrapper.getString(0);
            setDescription(description);
            boolean displayExpanded = attributesWrapper.getBoolean(1, false);
            // Recycled as soon as the three values are read, since the TypedArray is not needed
            // afterwards.
            attributesWrapper.recycle();
            // The icon's initial rotation is not set here, so it keeps the layout's value until
            // the first tap.
            if (displayExpanded) {
                indicatorIcon.setVisibility(GONE);
                descriptionContainer.setExpanded(true);
                invalidate();
            } else {
                indicatorIcon.setVisibility(VISIBLE);
                descriptionContainer.setExpanded(false);
                invalidate();
            }
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.privacy_acceptance_title);
        indicatorIcon = findViewById(R.id.acceptance_description_indicator_icon);
        descriptionContainer = findViewById(R.id.acceptance_description_container);
        descriptionView = findViewById(R.id.privacy_acceptance_description);
        choicesGroup = findViewById(R.id.acceptance_choices_container);
    }


    /**
     * Overloads View.setRotation(float) rather than overriding it: it turns the indicator icon,
     * not this view.
     */
    private void setRotation(boolean rotated) {
        if (rotated) {
            indicatorIcon.setRotation(270);
        } else {
            indicatorIcon.setRotation(90);
        }
    }

    /**
     * Acts only when the state would change; expandDescription below follows the same rule.
     */
    public void collapseDescription() {
        if (descriptionContainer.isExpanded()) {
            descriptionContainer.collapse();
        }
    }

    public void expandDescription() {
        if (!descriptionContainer.isExpanded()) {
            descriptionContainer.expand();
        }
    }

    /**
     * Returns null when nothing is checked (-1 is RadioGroup's no-selection id), true for
     * choice_yes, and false for any other checked id.
     */
    public Boolean getAccepted() {
        int selectedId = choicesGroup.getCheckedRadioButtonId();
        if (selectedId == -1) {
            return null;
        }
        return selectedId == R.id.choice_yes;
    }

    public boolean isUnanswered() {
        return unanswered;
    }

    public RadioGroup getRadioGroup() {
        return choicesGroup;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.acceptance_description_indicator_icon) {
            if (!descriptionContainer.isExpanded()) {
                setRotation(true);
                expandDescription();
            } else {
                setRotation(false);
                collapseDescription();
            }
        }
    }

    /**
     * Inverse of getAccepted: true checks choice_yes, false checks choice_no, and null clears the
     * group.
     */
    public void setAccepted(Boolean status) {
        if (status != null) {
            unanswered = false;
            if (status) {
                choicesGroup.check(R.id.choice_yes);
            } else {
                choicesGroup.check(R.id.choice_no);
            }
        } else {
            choicesGroup.clearCheck();
            unanswered = true;
        }
    }

    /**
     * Shows the answer set by setAccepted at once, without the radio buttons' check animation.
     */
    public void refreshAnswer() {
        choicesGroup.jumpDrawablesToCurrentState();
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
