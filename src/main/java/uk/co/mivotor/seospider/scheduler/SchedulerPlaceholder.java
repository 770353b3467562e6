/*
 * Declares an empty class that is visible only within this package.
 */
package uk.co.mivotor.seospider.scheduler;

class SchedulerPlaceholder
{
}
