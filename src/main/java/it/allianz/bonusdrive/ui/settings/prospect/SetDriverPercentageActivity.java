/*
 * Lets a prospect pick their share of driving with a SeekBar whose thumb shows the current value
 * as text, then stores it. The bar starts at half its max with a disabled-style track and the
 * confirm button off. Any touch or progress change switches to the enabled track, redraws the
 * labelled thumb and enables confirm. Confirm sends a session without a prospect to
 * MonoDeviceOfflineActivity; otherwise it logs and saves the percentage and opens the prospect
 * home.
 */
package it.allianz.bonusdrive.ui.settings.prospect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.authentication.prospect.MonoDeviceOfflineActivity;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;
import androidx.core.content.ContextCompat;

public class SetDriverPercentageActivity extends BaseActivity implements View.OnClickListener, ActionBarListener {

    private SeekBar percentageSeekBar;

    /**
     * A BitmapDrawable yields its own bitmap, not a copy. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size, which must be positive.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private int getSelectedPercentage() {
        // The raw progress value is used as the percentage for both logging and saving.
        return percentageSeekBar.getProgress();
    }

    // Draws the label centred on a mutable copy of the thumb bitmap
    private BitmapDrawable drawPercentageLabel(Bitmap thumbBitmap, final String label) {

        // Canvas drawing needs a mutable bitmap, and the source may be the resource's own bitmap,
        // so the label goes on a copy.
        final Bitmap bmp = thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#223d7c"));
        // Text is a third of the thumb height, and its baseline sits a ninth of the height below
        // centre. For a 90 px thumb that gives 30 px text at baseline 55, with Align.CENTER
        // centring it on x = width / 2.
        paint.setTextSize(bmp.getHeight() / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(label, bmp.getWidth() / 2,
                bmp.getHeight() / 2 + bmp.getHeight() / 9, paint);
        return new BitmapDrawable(getResources(), bmp);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_driver_percentage_confirm) {
            // Without a prospect in the session, nothing is logged or saved and the offline screen
            // opens.
            if (SessionManager.getInstance().getSession().getProspect() == null){
                startActivity(new Intent(this, MonoDeviceOfflineActivity.class));
                finish();
            }else {
                AnalyticsTracker.trackHowMuchDriveOk();
                // The same progress value is sent to MqttSessionHelper and stored in
                // SessionManager.
                MqttSessionHelper.logDriverPercentage(getSelectedPercentage());
                SessionManager.getInstance().setDriverPercentage(getSelectedPercentage());
                Intent intent = new Intent(this, ProspectHomeScreenActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_driver_percentage);
        ActionBarView actionBarView = findViewById(R.id.prospect_set_driver_percentage_actionbar);
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.prospect_set_driver_percentage_toolbar_title));
        AnalyticsTracker.showHowMuchDriveSetup();
        final Button confirmButton = findViewById(R.id.set_driver_percentage_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        percentageSeekBar = findViewById(R.id.set_driver_percentage_seekbar);
        percentageSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.set_driver_percenter_progress_disabled));
        // Set before the listener is attached, so this starting value (50 for a max of 100) does
        // not trigger onProgressChanged. Confirm therefore stays disabled until the user touches
        // or moves the bar.
        percentageSeekBar.setProgress(percentageSeekBar.getMax() / 2);
        percentageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(SetDriverPercentageActivity.this, R.drawable.set_driver_percentage_progress));
                final BitmapDrawable label = drawPercentageLabel(toBitmap(ContextCompat.getDrawable(SetDriverPercentageActivity.this, R.drawable.set_driver_percentage_thumb_enabled)),
                        seekBar.getProgress() + "%");
                seekBar.setThumb(label);
                confirmButton.setEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start redraws exactly as a progress change does, so a tap without movement
                // still enables confirm.
                seekBar.setProgressDrawable(ContextCompat.getDrawable(SetDriverPercentageActivity.this, R.drawable.set_driver_percentage_progress));
                final BitmapDrawable label = drawPercentageLabel(toBitmap(ContextCompat.getDrawable(SetDriverPercentageActivity.this, R.drawable.set_driver_percentage_thumb_enabled)),
                        seekBar.getProgress() + "%");
                seekBar.setThumb(label);
                confirmButton.setEnabled(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Runs for any progress change, whether or not it comes from the user, and each
                // call builds a fresh labelled thumb bitmap.
                seekBar.setProgressDrawable(ContextCompat.getDrawable(SetDriverPercentageActivity.this, R.drawable.set_driver_percentage_progress));
                final BitmapDrawable label = drawPercentageLabel(toBitmap(ContextCompat.getDrawable(SetDriverPercentageActivity.this, R.drawable.set_driver_percentage_thumb_enabled)),
                        progress + "%");
                seekBar.setThumb(label);
                confirmButton.setEnabled(true);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back just closes the screen, as the action bar back arrow does.
        finish();
    }
}
