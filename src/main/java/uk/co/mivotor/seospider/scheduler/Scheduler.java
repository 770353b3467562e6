/*
 * Declares the task operations a scheduler offers and the intervals it supports.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.List;

public interface Scheduler {

    void fetchTasks();
    void addTask(Task task);

    void deleteTasks(List<Task> tasks);

    void replaceTask(Task oldTask, Task newTask);

    List<Schedule.Interval> getIntervals();

}
