/*
 * Counts the discount responses and tells its Callback once the set for the current kind of user
 * has arrived. In the customer flow, checkDiscountsDone reports only when the trip list, the last
 * trip and the number of target calls given to setExpectedCalls have all finished. In the prospect
 * flow, checkProspectDone needs only the single prospect response. Each loaded, error or finished
 * event sets flags or raises the count and then rechecks, so whichever event arrives last triggers
 * the report. The report goes to onError if a tracked request failed, and to onComplete otherwise.
 */
package it.allianz.bonusdrive.discount;

import com.android.volley.VolleyError;
import timber.log.Timber;

import it.allianz.bonusdrive.backend.BackendManager;


/**
 * Tracks the asynchronous discount requests and reports once all of them have finished.
 */
public class DiscountLoadTracker {
  private static final String TAG = DiscountLoadTracker.class.getSimpleName();
  private final Callback callback;

  private boolean discountLoaded;
  private boolean lastLoaded;
  private boolean prospectLoaded;
  /**
   * Stays 0 unless it is set, which lets the prospect check pass without any target calls.
   */
  private int expectedCalls;
  private int completedCalls = 0;
  private boolean discountFailed;
  private boolean lastFailed;
  private boolean prospectFailed;

  public DiscountLoadTracker(final Callback callback) {
    this.callback = callback;
  }

  /**
   * Example: with 11 expected calls, the report waits for the eleventh onTargetCallFinished and
   * for both discountLoaded and lastLoaded to be true. A failed trip list still counts as loaded,
   * so that case ends in onError and the report still happens.
   */
  private synchronized void checkDiscountsDone(final VolleyError e) {
    if (BackendManager.handleCertificateError(e)) {
      if (completedCalls >= expectedCalls) {
        if (discountLoaded && lastLoaded) {
          if (discountFailed || lastFailed) {
            callback.onError(e);
            Timber.d("data error");
          } else {
            callback.onComplete();
            Timber.d("Completly loaded");
          }
        }
      }
    }
  }

  private synchronized void checkProspectDone(final VolleyError e) {
    if (BackendManager.handleCertificateError(e)) {
      if (completedCalls >= expectedCalls) {
        if (prospectLoaded) {
          if (prospectFailed) {
            callback.onError(e);
            Timber.d("data error");
          } else {
            callback.onComplete();
            Timber.d("Completly loaded");
          }
        }
      }
    }
  }

  public synchronized void onDiscountsLoaded() {
    discountLoaded = true;
    Timber.d("DiscountArray loaded");
    checkDiscountsDone(null);
  }

  public void onDiscountsError(final VolleyError e) {
    if (BackendManager.handleCertificateError(e)) {
      Timber.tag(TAG).e(e, "DiscountArray error");
      discountLoaded = true;
      discountFailed = true;
      checkDiscountsDone(e);
    }
  }

  public synchronized void onLastLoaded() {
    lastLoaded = true;
    lastFailed = false;
    Timber.d("LastDiscount loaded");
    checkDiscountsDone(null);
  }

  public synchronized void setExpectedCalls(final int expectedCalls) {
    this.expectedCalls = expectedCalls;
  }

  public void onProspectError(final VolleyError e) {
    if (BackendManager.handleCertificateError(e)) {
      Timber.tag(TAG).e(e, "ProspectDiscount error");
      prospectLoaded = true;
      prospectFailed = true;
      checkProspectDone(e);
    }
  }

  public void onProspectLoaded() {
    prospectLoaded = true;
    prospectFailed = false;
    Timber.d("ProspectDiscount loaded");
    checkProspectDone(null);
  }

  public synchronized void onTargetCallFinished() {
    completedCalls++;
    Timber.d("targetDistanceCall finished");
    checkDiscountsDone(null);
  }

  interface Callback {
    void onComplete();

    void onError(final VolleyError e);
  }
}
