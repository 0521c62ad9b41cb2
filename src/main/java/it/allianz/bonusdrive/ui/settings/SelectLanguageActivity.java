/*
 * Read-only language screen that shows the flag and name of the language reported by
 * LocaleProvider under a white action bar, with the language row made unclickable. initViews must
 * run before updateLanguageDisplay, since it assigns the two views the display writes into. The
 * bar's back button and the system back key both finish the activity.
 */
package it.allianz.bonusdrive.ui.settings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.connectivity.LocaleProvider;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import androidx.core.content.ContextCompat;

/**
 * Select language activity. Shows the current app language.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SelectLanguageActivity extends BaseActivity implements ActionBarListener {
    private ImageView languageFlag;
    private TextView languageText;

    private void updateLanguageDisplay() {
        String currentLanguage = LocaleProvider.getLanguage(this);

        // Only the exact code "de" selects German; any other value, such as "en", falls through to
        // the Italian flag and name.
        if (currentLanguage.equals("de")) {
            this.languageText.setText(getString(R.string.select_language_german));
            this.languageFlag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flag_deustch));
        }
        else {
            this.languageFlag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flag_italiano));
            this.languageText.setText(getString(R.string.select_language_italian));
        }
    }

    private void initViews() {
        // the language field is not clickable
        LinearLayout selectLanguage = this.findViewById(R.id.select_language_field);
        selectLanguage.setClickable(false);

        this.languageText = this.findViewById(R.id.language_text);
        this.languageFlag = this.findViewById(R.id.language_flag);
    }

    // The right action is ignored.
    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackClick() {

        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        ActionBarView actionBarView = findViewById(R.id.select_language_actionbar);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        // Registering this activity routes the bar's back press to onBackClick.
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.select_language_toolbar_title));

        this.initViews();
        this.updateLanguageDisplay();
    }
}
