package unnamed;

/**
 * Int constants for AlarmSyncStep's state field: the phase of the alarm slot sync.
 */
final class StepState {
    /** First read: the slot count. */
    static final int START = 0;
    /** Reading the stored slots one by one. */
    static final int COLLECTING = 1;
    /** Clearing stale slots. */
    static final int REMOVING = 2;
    /** Writing the alarms due within a day. */
    static final int ADDING = 3;
    /** Nothing left to send. */
    static final int DONE = 4;

    private StepState() {
    }
}
