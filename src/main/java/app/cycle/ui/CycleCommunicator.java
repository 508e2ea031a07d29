/*
 * A single callback by which a fragment passes its host a string.
 */
package app.cycle.ui;

/**
 * Implemented by the host activity: the fragments ask it through this to show the calendar tab.
 */
public interface CycleCommunicator {
    void openCalendar(String data);
}
