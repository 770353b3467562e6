package uk.co.mivotor.seospider.scheduler.connection;

/**
 * Declares an empty package-private class with no members.
 */
class SchedulerHelper {
}
