/*
 * Shows a card with a title, a collapsible details box that holds an AzProgressView bar, a main
 * message, an optional second message and a support mail link. Callers build a ProgressContent
 * with its builder and pass it to bindContent. bindContent copies the texts into the views, hands
 * the progress model to the bar and can animate the bar up from zero. Clicking the title shows or
 * hides the details box and turns the arrow image. Clicking the mail view starts an agency email
 * to the address in a string resource.
 */
package it.allianz.bonusdrive.ui.smaas;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;

public class AzSmassProgressView extends LinearLayout {

    private TextView titleView;
    private ImageView titleLinkImage;
    private RelativeLayout progressDetailsBox;
    private AzProgressView progressView;
    private TextView messageView;
    private TextView alternativeMessageView;
    private TextView supportMailView;

    public AzSmassProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * The bar is set back to zero before anything else, so an animation always starts from an
     * empty bar. For a value of zero or less no animator is started and the bar stays at zero,
     * even though setModel already set the model value.
     */
    private void animateProgress(int value) {
        progressView.setProgressValue(0);
        if (value > 0) {
            DrivingAnimators.progressAnimator(progressView, value, 100).start();
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true adds the inflated children straight into this
        // LinearLayout. That is why the findViewById calls below, made on this view, find them.
        inflater.inflate(R.layout.layout_smass_progress_view, this, true);

        setOrientation(LinearLayout.VERTICAL);
        // Both clipping flags are turned off so children can draw past this layout's padding and
        // past their own bounds.
        setClipToPadding(false);
        setClipChildren(false);

        titleView = findViewById(R.id.title_view);
        titleLinkImage = findViewById(R.id.title_link_image);
        progressDetailsBox = findViewById(R.id.progress_details_box);
        progressView = findViewById(R.id.smass_progress_view);
        messageView = findViewById(R.id.message_view);
        alternativeMessageView = findViewById(R.id.alternative_message_view);
        supportMailView = findViewById(R.id.support_mail_view);

        // Clicking the title toggles the details box and rotates the arrow.
        titleLinkImage.setRotation(-90f);
        titleView.setOnClickListener(v -> {

            // The new visibility is the opposite of the current one. GONE rather than INVISIBLE
            // takes the box out of the layout, so the card shrinks when the box is closed.
            final int visibility = progressDetailsBox.getVisibility() == VISIBLE ? GONE : VISIBLE;
            progressDetailsBox.setVisibility(visibility);

            float rotationEndValue;
            // Visibility is read after it was set, so -90 goes with a box that is now shown and 90
            // with a hidden one.
            if (progressDetailsBox.getVisibility() == VISIBLE) {
                rotationEndValue = -90;
            } else {
                rotationEndValue = 90;
            }

            titleLinkImage.setRotation(rotationEndValue);
        });

        supportMailView.setOnClickListener(view ->
                ExternalIntents.composeAgencyEmail(getContext(), getContext().getString(R.string.smass_progress_support_mail)));
    }

    /**
     * The content's progress model must not be null, because setModel reads its value right away.
     * The order matters: setModel first shows the model value, then animateProgress, if enabled,
     * resets the bar to zero and animates it back up.
     */
    public void bindContent(ProgressContent content) {
        titleView.setText(content.getTitle());

        progressView.setModel(content.getProgressModel());

        if (content.isAnimated()) {
            animateProgress(content.getProgressModel().getValue());
        }

        messageView.setText(content.getMessage());

        String alternativeMessage = content.getAlternativeMessage();
        alternativeMessageView.setText(alternativeMessage);
        // TextUtils.isEmpty treats null and "" the same, so an alternative message that was never
        // set hides its view and leaves no empty gap.
        alternativeMessageView.setVisibility(TextUtils.isEmpty(alternativeMessage) ? GONE : VISIBLE);
    }

    /**
     * A mutable holder for everything bindContent shows. Its constructor copies each builder field
     * through the public setters.
     */
    public static class ProgressContent {

        private String title;

        private Spanned message;

        private String alternativeMessage;

        /**
         * Defaults to true here, but the builder's flag defaults to false and the constructor
         * always copies it. So content built without setAnimated(true) is not animated.
         */
        private boolean animate = true;

        private AzProgressView.ProgressModel progress;

        private ProgressContent(ProgressContentBuilder builder) {
            setTitle(builder.title);
            setMessage(builder.message);
            setAlternativeMessage(builder.alternativeMessage);
            setAnimated(builder.animate);
            setProgressModel(builder.progress);
        }

        public String getAlternativeMessage() {
            return alternativeMessage;
        }

        public Spanned getMessage() {
            return message;
        }

        public AzProgressView.ProgressModel getProgressModel() {
            return progress;
        }

        public String getTitle() {
            return title;
        }

        public boolean isAnimated() {
            return animate;
        }

        public void setAlternativeMessage(String alternativeMessage) {
            this.alternativeMessage = alternativeMessage;
        }

        public void setAnimated(boolean animated) {
            this.animate = animated;
        }

        public void setMessage(Spanned message) {
            this.message = message;
        }

        public void setProgressModel(AzProgressView.ProgressModel progress) {
            this.progress = progress;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Each setter returns the builder so calls can be chained. build() may be called with
         * fields unset, which leaves them null or false.
         */
        public static final class ProgressContentBuilder {

            private String title;
            private Spanned message;
            private String alternativeMessage;
            private boolean animate;
            private AzProgressView.ProgressModel progress;

            public ProgressContentBuilder() {

            }

            public ProgressContentBuilder setAlternativeMessage(String alternativeMessage) {
                this.alternativeMessage = alternativeMessage;
                return this;
            }

            public ProgressContentBuilder setAnimated(boolean animated) {
                this.animate = animated;
                return this;
            }

            public ProgressContent build() {
                return new ProgressContent(this);
            }

            public ProgressContentBuilder setMessage(Spanned message) {
                this.message = message;
                return this;
            }

            public ProgressContentBuilder setProgressModel(AzProgressView.ProgressModel progress) {
                this.progress = progress;
                return this;
            }

            public ProgressContentBuilder setTitle(String title) {
                this.title = title;
                return this;
            }
        }

    }
}
