/*
 * Fragment base that forwards progress-dialog show and hide calls to its host activity when the
 * host is a BaseActivity. While the fragment is detached, or under another activity, the calls do
 * nothing.
 */
package it.allianz.bonusdrive;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ProgressDialogFragment extends Fragment {

    public ProgressDialogFragment() {
    }

    synchronized public void hideProgress() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    synchronized public void showProgress() {
        showProgress("", "", false);
    }

    /**
     * Delegates to BaseActivity.showProgress, which replaces any dialog already showing.
     */
    synchronized public void showProgress(String title, String message, boolean cancellable) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(title, message, cancellable);
        }
    }
}
