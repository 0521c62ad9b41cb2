/*
 * Hosts ProspectRegistrationFragment on its own with a titled toolbar, then passes the
 * ProspectHandler singleton to MainController.initProspect. The HomeHostCallbacks methods only
 * write Timber debug logs, so fragment requests to change the toolbar have no visible effect here.
 * The toolbar's home item finishes the activity.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectRegistrationFragment;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;
import timber.log.Timber;

public class ProspectHomeScreenStandaloneActivity extends BaseActivity implements HomeHostCallbacks {

  //region Functionalities
  @Override
  public void prepareFragment() {

    // The toolbar is not touched. This only calls Timber.d.
    Timber.d("showLogo");
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_prospect_home_screen_standalone);

    // The toolbar must be the support action bar before setupActionBar configures its title and
    // home button.
    setSupportActionBar((Toolbar) findViewById(R.id.standalone_activity_toolbar));
    setupActionBar(R.string.standalone_activity_toolbar_title, true);

    final ProspectRegistrationFragment main = new ProspectRegistrationFragment();
    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.standalone_main, main, "main_fragment");
    ft.commit();

    // Runs on every creation, right after the registration fragment's transaction is committed.
    MainController.initProspect(ProspectHandler.getInstance());
  }

  /**
   * No menu is inflated; this only defers to the superclass.
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    final int id = item.getItemId();

    // The home item finishes the activity, returning to whatever started it; other items go to the
    // superclass.
    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showAlert(final String title, final String message) {

    // Only the message is logged; the title argument is not used.
    Timber.d("setSubtitle: %s", message);
  }

  @Override
  public void selectTab(@StringRes int tabId) {
    Timber.d("setTitleID: %s", tabId);
  }
  //endregion
}
