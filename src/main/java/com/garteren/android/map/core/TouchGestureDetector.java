package com.garteren.android.map.core;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import geometry.PointD;

import java.util.HashMap;
import java.util.Set;

/**
 * The TouchGestureDetector detects and dispatches 'gestures' based on touch
 * events:<br/>
 * <ul>
 * <li>TAP</li>
 * <li>PINCH, i.e. movement of one or more points of contact. If multiple
 * pointers with different velocity are activated, the PINCH only gets
 * dispatched starting with the first pointer which left its tolerance area
 * (20 dp defined as TOLERANCE_DP).</li>
 * <li>LONG-PRESS</li>
 * </ul>
 */
public class TouchGestureDetector {

    /**
     * Kind codes passed as the first TouchEvent argument. The listener tells events apart only by
     * these values, so they must stay distinct.
     */
    private final int L_TOUCH_START = 1;

    private final int L_TAP = 2;

    private final int L_PINCH = 3;

    private final int L_POINTER_MOVE = 4;

    private final int L_TOUCH_END = 5;

    private final int L_LONG_PRESS = 6;

    /**
     * In dp, tolerance area relative to the point of a pointer down event where
     * a PINCH is not recognized.
     */
    private final float TOLERANCE_DP = 20f;

    /**
     * Tolerance radius in pixels: TOLERANCE_DP scaled by display density. For example, density 2.0
     * gives 40 px.
     */
    private double slopPx;

    /**
     * Squared radius (1600 for 40 px), so squared distances can be compared without a square root.
     */
    private double slopSquared;

    // max delay between the two taps of a doubletap (in ms)
    private static final int DOUBLETAP_MAX_DELAY = 400;

    // "snapshot" of pointer ids, stored while a PINCH is active
    private int[] pointerIds = null;

    // start positions of pointers
    private HashMap<Integer, PointD> startPoints = new HashMap<Integer, PointD>();

    // current positions of pointers
    private HashMap<Integer, PointD> currentPoints = new HashMap<Integer, PointD>();

    // true from the first DOWN event until the gesture ends
    private boolean gestureActive = false;

    // true, as long as no pointer has left its tolerance area
    private boolean tapAllowed = true;

    // time of the last time and position of the last tap, i.e. time and
    // position of second tap of doubletap
    private long lastTapTime;

    /**
     * Null until the first dispatched tap. It is read only when tapCount > 0, and tapCount reaches
     * that only after a tap has set this point.
     */
    private PointD lastTapPoint;

    // time of the first tap, i.e. first tap of doubletap
    private long firstTapTime;

    // event time of the currently running event
    private long eventTime;

    // true, if scaling is not possible
    private boolean fixedScale = false;

    /**
     * true, after a POINTER_UP event and before any subsequent action, i.e.
     * before the next MOVE, POINTER DOWN or UP event.
     */
    private boolean pendingPointerUp;

    // last non-POINTER_MOVE time. used for pending pointer up events.
    private long lastPointerTime;

    /**
     * Posted 500 ms after DOWN. POINTER DOWN, pinch start, UP, POINTER UP and CANCEL all remove
     * it, so it fires only for one finger held without leaving its tolerance area.
     */
    private Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            onLongPress();
        }
    };

    /**
     * Created without an explicit Looper, so it binds to the constructing thread's Looper and the
     * long press runs on that thread. The state fields are not synchronised, so touch events must
     * arrive on that same thread.
     */
    protected Handler handler = new Handler();

    // number of subsequent tap events. is reset when a PINCH starts or a tap
    // takes too long
    private int tapCount = 0;

    // event dispatcher to which all events are called back
    private GestureListener listener;

    /**
     * Constructs a GestureDetector with a GestureListener
     * 
     * @param listener
     *            The listener which will be called back in case an event
     *            occurs.
     */
    public TouchGestureDetector(Context context, GestureListener listener) {
        this.listener = listener;

        // Computed once, so a later density change is not picked up.
        slopPx = TOLERANCE_DP * context.getResources().getDisplayMetrics().density;
        slopSquared = slopPx * slopPx;
    }

    /**
     * Stores the pointer ids as "snapshot" which later on can be retrieved to
     * access current and previous positions during working on a gesture.
     */
    private void storePointerIds(MotionEvent ev) {
        // The id order fixes the index order of every point array in PINCH and POINTER_MOVE events
        // until the snapshot is cleared. A non-null snapshot is what marks a PINCH as active.
        int pointerCount = ev.getPointerCount();
        this.pointerIds = new int[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            pointerIds[i] = ev.getPointerId(i);
        }
    }

    /**
     * Calculates average point from a point list.
     * 
     * @param points
     *            List of points to calculate average point from.
     * @return Average point.
     */
    private PointD averagePoint(HashMap<Integer, PointD> points) {
        // An empty map leaves count at 0 and gives NaN coordinates. For example, (100,200) and
        // (300,400) average to (200,300).
        double avgX = 0;
        double avgY = 0;
        int count = 0;
        for (PointD p : points.values()) {
            avgX += p.getX();
            avgY += p.getY();
            count++;
        }

        avgX /= count;
        avgY /= count;

        return new PointD(avgX, avgY);
    }

    /**
     * Checks if one of the current pointers moved beyond its tolerance area.
     * 
     * @return true, if one of the current pointers moved beyond its tolerance
     *         area.
     */
    private boolean anyPointerMoved() {
        // Every id in currentPoints needs an entry in startPoints, otherwise p1 is null and the
        // distance call throws. Reaching exactly the radius counts as moved because of >=.
        boolean anyPointerMoved = false;

        // check if any pointer moved beyond its TOLERANCE_DP area
        Set<Integer> pointerIds = currentPoints.keySet();
        for (int id : pointerIds) {
            PointD p1 = startPoints.get(id);
            PointD p2 = currentPoints.get(id);
            if (p1.squaredDistanceTo(p2) >= this.slopSquared) {
                anyPointerMoved = true;
                break;
            }
        }
        return anyPointerMoved;
    }

    private void dispatchEnd() {
        // Sent once per gesture, after an UP, CANCEL or long press has reset the state.
        listener.onEvent(new TouchEvent(L_TOUCH_END, null, null, 0, this.eventTime));
    }

    private void dispatchStart() {
        // Uses firstTapTime, which equals eventTime at the DOWN that calls this.
        listener.onEvent(new TouchEvent(L_TOUCH_START, null, null, 0, firstTapTime));
    }

    /**
     * Recognizes and handles a LONG-PRESS event
     */
    private void onLongPress() {
        // Runs from the handler, not from a touch event, so eventTime still holds the time of the
        // last touch event received.
        this.handler.removeCallbacks(longPressRunnable);
        PointD[] startPointsArray = new PointD[startPoints.size()];
        int i = 0;
        for (PointD pointD : startPoints.values()) {
            startPointsArray[i++] = pointD;
        }
        listener.onEvent(new TouchEvent(L_LONG_PRESS, startPointsArray, null, 1, this.eventTime));

        // reset gesture state
        this.startPoints.clear();
        this.currentPoints.clear();
        // With gestureActive false, the MOVE and UP events of the still-held finger are ignored
        // until the next DOWN, so no TAP follows a long press.
        this.gestureActive = false;
        this.tapAllowed = true;
        this.fixedScale = false;

        dispatchEnd();
    }

    private void dispatchPointerMove() {
        // Requires an active snapshot and throws if pointerIds is null. A snapshot id missing from
        // currentPoints yields a null entry.
        PointD[] currentPointsArray = new PointD[pointerIds.length];
        for (int i = 0, n = currentPointsArray.length; i < n; i++) {
            Integer id = pointerIds[i];
            currentPointsArray[i] = currentPoints.get(id);
        }
        listener.onEvent(new TouchEvent(L_POINTER_MOVE, currentPointsArray, null, 0, this.eventTime));
    }

    /**
     * Recognizes and handles a PINCH event
     */
    private void dispatchPinch() {
        // Start and current arrays share the snapshot order, so index i in both belongs to the
        // same pointer.
        PointD[] startPointsArray = new PointD[pointerIds.length];
        PointD[] currentPointsArray = new PointD[pointerIds.length];
        for (int i = 0, n = currentPointsArray.length; i < n; i++) {
            Integer id = pointerIds[i];
            PointD startPoint = startPoints.get(id);
            PointD currentPoint = currentPoints.get(id);
            startPointsArray[i] = startPoint;

            // With fixedScale, every current point equals its start point.
            if (fixedScale) {
                currentPointsArray[i] = startPoint;
                continue;
            }

            double startx = startPoint.getX();
            double starty = startPoint.getY();
            double deltax = currentPoint.getX() - startx;
            double deltay = currentPoint.getY() - starty;
            double distSquared = deltax * deltax + deltay * deltay;

            PointD p;

            // Points within the radius pass unchanged. Points beyond it are pulled back onto the
            // circle of radius slopPx around their start, keeping direction. For example, with
            // radius 40, start (100,100) and current (160,180): delta (60,80), distance 100,
            // factor 0.4, result (124,132).
            if (distSquared <= this.slopSquared) {
                // pointer is inside of its tolerance area
                p = currentPoint;
            } else {
                // pointer moved beyond its tolerance area, therefore create
                // a new point on the virtual circle between start- and
                // end-point
                double dist = Math.sqrt(distSquared);
                double radius = this.slopPx;
                double factor = radius / dist;
                deltax *= factor;
                deltay *= factor;

                // Rounded to whole pixels, like recorded points.
                p = new PointD(Math.round(startx + deltax), Math.round(starty + deltay));
            }
            currentPointsArray[i] = p;
        }

        // Timestamp is the time of the last DOWN or POINTER UP, not of this MOVE.
        listener.onEvent(new TouchEvent(L_PINCH, startPointsArray, currentPointsArray, 0, this.lastPointerTime));
    }

    /**
     * Handles a TAP event
     */
    private void dispatchTap() {
        // Points come in HashMap iteration order, not pointer index order. tapCount is 1 for a
        // single tap, 2 for a double tap, and so on.
        PointD[] startPointsArray = new PointD[startPoints.size()];
        int i = 0;
        for (PointD pointD : startPoints.values()) {
            startPointsArray[i++] = pointD;
        }
        listener.onEvent(new TouchEvent(L_TAP, startPointsArray, null, tapCount, this.eventTime));
    }

    /**
     * Records the points of a touch event.
     * 
     * @param pointerList
     *            Pointer list to record points into.
     * @param ev
     *            Touch event to record points from.
     */
    private void recordPointers(HashMap<Integer, PointD> pointerList, MotionEvent ev) {
        // Entries are added or overwritten, never removed, so callers clear the map first where
        // ids of lifted pointers must not remain. Coordinates are rounded to whole pixels.
        int pointerCount = ev.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            pointerList.put(ev.getPointerId(i), new PointD(Math.round(ev.getX(i)), Math.round(ev.getY(i))));
        }
    }

    /**
     * Resets tap count.
     */
    public void resetTapCount() {
        // A following quick tap then gets tapCount 1, because the increment starts from 0.
        tapCount = 0;
    }

    public boolean isGestureActive() {
        return gestureActive;
    }

    public void onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        // ACTION_MASK drops the pointer index bits carried by POINTER DOWN and POINTER UP actions.
        final int actionCode = action & MotionEvent.ACTION_MASK;

        // ignore all events which are not DOWN when no gesture is active
        if (actionCode != MotionEvent.ACTION_DOWN && !gestureActive) {
            return;
        }

        // Wall-clock time, not event.getEventTime(). All tap timing below compares values of this
        // clock.
        eventTime = System.currentTimeMillis();

        /* ACTION_DOWN and ACTION_POINTER_DOWN setup a gesture context */
        if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {

            if (actionCode == MotionEvent.ACTION_DOWN) {
                gestureActive = true;
                firstTapTime = eventTime;
                handler.postDelayed(longPressRunnable, 500);
                dispatchStart();
            } else if (pointerIds != null) {
                // a later POINTER DOWN invalidates any current PINCH
                handler.removeCallbacks(longPressRunnable);
                // Only snapshot pointers appear in this final POINTER_MOVE. Once the snapshot is
                // dropped, a new PINCH needs some pointer to leave its tolerance area again.
                recordPointers(currentPoints, event);
                dispatchPointerMove();
                pointerIds = null;
            } else {
                // With two or more fingers down there is no long press.
                handler.removeCallbacks(longPressRunnable);
            }
            // Every DOWN restarts the tolerance areas of all current pointers at their present
            // positions.
            startPoints.clear();
            recordPointers(startPoints, event);
            lastPointerTime = eventTime;
            pendingPointerUp = false;

        } else if (actionCode == MotionEvent.ACTION_MOVE) {

            // Cleared first, so pointers lifted by an earlier POINTER UP drop out.
            currentPoints.clear();
            recordPointers(currentPoints, event);

            if (pointerIds != null) {
                // PINCH is active
                dispatchPointerMove();
            } else if (pendingPointerUp) {
                // previous up - multiple point gesture is turned into single
                // point
                // gesture
                recordPointers(startPoints, event);
                // The first MOVE after a POINTER UP re-bases start points at the remaining
                // pointers' positions. Without this, their distance from the old starts could
                // start a new PINCH at once. No PINCH check runs on this MOVE.
                pendingPointerUp = false;
            } else
            // check if tolerance gets left on any pointer - if so, dispatch a
            // PINCH
            if ((currentPoints.size() > 1 || !fixedScale) && anyPointerMoved()) {
                storePointerIds(event);
                // From here the gesture can no longer end in a TAP, and any tap sequence restarts.
                tapAllowed = false;
                tapCount = 0;
                handler.removeCallbacks(longPressRunnable);
                // PINCH first, carrying clamped start-relative points, then a POINTER_MOVE with
                // the actual positions.
                dispatchPinch();
                dispatchPointerMove();
            }

        } else if (actionCode == MotionEvent.ACTION_CANCEL
        
        || actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP) {

            // Any up or cancel ends the long-press wait.
            handler.removeCallbacks(longPressRunnable);

            if (pointerIds != null) {
                // finalise any started pinch
                currentPoints.clear();
                // On POINTER UP the event still contains the lifting pointer, so its last position
                // goes into this final POINTER_MOVE.
                recordPointers(currentPoints, event);
                dispatchPointerMove();
                pointerIds = null;
            }

            // flag first finger up - pending change to single pointer gesture
            if (actionCode == MotionEvent.ACTION_POINTER_UP) {
                // The gesture stays active; the next MOVE re-bases the start points.
                pendingPointerUp = true;
                lastPointerTime = eventTime;
            }

            // reset gesture state
            if (actionCode != MotionEvent.ACTION_POINTER_UP) {
                // CANCEL and POINTER UP never produce a TAP. A pointer that left its tolerance
                // area disables the TAP for the whole gesture.
                if (actionCode == MotionEvent.ACTION_UP && tapAllowed) {

                    // there was a TAP

                    // center of the start points
                    PointD p = averagePoint(startPoints);
                    // A press held 400 ms or longer dispatches no TAP and breaks any tap sequence.
                    // END is still sent below.
                    if (eventTime - firstTapTime >= DOUBLETAP_MAX_DELAY) {
                        // the tap took too long
                        tapCount = 0;
                    } else {
                        // the tap has not taken too long, now check if it
                        // follows the previous tap quickly enough to count as
                        // a multi-tap
                        if (eventTime - lastTapTime < DOUBLETAP_MAX_DELAY) {
                            // The distance check runs only while a sequence is running.
                            if (tapCount > 0) {
                                // a tap too far from the previous one starts
                                // a new tap sequence
                                final double deltax = p.getX() - lastTapPoint.getX();
                                final double deltay = p.getY() - lastTapPoint.getY();
                                double dist = deltax * deltax + deltay * deltay;
                                // Centres at least the tolerance radius apart restart the count,
                                // so the increment below yields 1.
                                if (dist >= slopSquared) {
                                    tapCount = 0;
                                }
                            }
                            tapCount++;
                        } else {
                            // The interval is measured between the UP events of consecutive taps.
                            // For example, with the previous tap's UP at t=1000, an UP at t=1350
                            // gives 350 < 400 and tapCount 2, while t=1400 restarts at 1.
                            // lastTapTime starts at 0, so the first tap gets 1.
                            tapCount = 1;
                        }
                        // Stored only for dispatched taps.
                        this.lastTapTime = eventTime;
                        this.lastTapPoint = p;
                        dispatchTap();
                    }
                }

                // Runs for every UP or CANCEL, tap or not, so END always closes the gesture.
                startPoints.clear();
                currentPoints.clear();
                gestureActive = false;
                tapAllowed = true;
                fixedScale = false;

                dispatchEnd();
            }
        }
    }

    /**
     * A single callback for all event kinds. Long-press events arrive from the handler's thread
     * rather than from onTouchEvent.
     */
    public static interface GestureListener {
        public void onEvent(TouchEvent event);
    }
}
