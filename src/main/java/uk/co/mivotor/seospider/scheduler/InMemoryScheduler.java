package uk.co.mivotor.seospider.scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/** A {@link Scheduler} implementation that stores tasks in memory using a List */
public class InMemoryScheduler extends AbstractTaskScheduler {

    /**
     * This is a plain ArrayList. It is only touched through the AsyncScheduler's single thread,
     * which create enforces.
     */
    private final List<Task> tasks = new ArrayList<>();

    private InMemoryScheduler(SchedulerContext handler) {
        super(handler);
    }

    /**
     * This is the only way to obtain an instance, always wrapped in an AsyncScheduler.
     */
    public static Scheduler create(SchedulerContext context) {
        return new AsyncScheduler(new InMemoryScheduler(context));
    }

    @Override
    public List<Schedule.Interval> getIntervals() {
        return Arrays.asList(Schedule.Interval.values());
    }


    @Override
    protected BooleanWithReason collectTasks(List<Task> foundTasks) {
        foundTasks.addAll(tasks);
        return new BooleanWithReason(true);
    }

    @Override
    protected BooleanWithReason storeTask(Task task) {
        // Duplicates are allowed, and adding the same task twice keeps two entries.
        tasks.add(task);
        return new BooleanWithReason(true);
    }

    @Override
    protected BooleanWithReason deleteTask(Task task) {
        // This removes the first entry equal to task by Task.equals. It reports success even when
        // nothing matched.
        tasks.remove(task);
        return new BooleanWithReason(true);
    }
}
