package it.allianz.bonusdrive.ui.homescreen;

public interface HomeHostCallbacks {
    void selectTab(int tabIndex);

    void showAlert(String title, String message);

    /**
     * HomeFragment calls this before inflating its layout.
     */
    void prepareFragment();
}
