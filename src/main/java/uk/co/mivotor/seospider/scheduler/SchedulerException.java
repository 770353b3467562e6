package uk.co.mivotor.seospider.scheduler;

/**
 * A scheduled task could not be read from, or written to, the system's scheduler.
 */
public class SchedulerException extends RuntimeException {

    /**
     * Carries only a message; no cause is attached.
     */
    public SchedulerException(String message) {
        super(message);
    }
}
