package uk.co.mivotor.seospider.scheduler;

import java.util.List;

/**
 * Operations report their results through a SchedulerContext rather than return values.
 */
public interface Scheduler {

    void fetchTasks();
    void addTask(Task2 task);

    void deleteTasks(List<Task2> tasks);

    void replaceTask(Task2 oldTask, Task2 newTask);

    List<Schedule.Interval> getIntervals();

}
