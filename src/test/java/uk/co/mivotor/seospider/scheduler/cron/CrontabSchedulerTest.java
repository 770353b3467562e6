package uk.co.mivotor.seospider.scheduler.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Scheduler;
import uk.co.mivotor.seospider.scheduler.SchedulerContext;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.utils.utils.OSUtils;
import uk.co.mivotor.utils.utils.ProcessResult;

/**
 * Schedules through the crontab of the user running the test; the crontab is put back afterwards.
 */
class CrontabSchedulerTest {

    @TempDir
    Path dir;

    private ProcessResult savedCrontab;

    private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();

    @BeforeEach
    void saveCrontab() throws Exception {
        savedCrontab = OSUtils.runCommand(Arrays.asList("crontab", "-l"));
        // A user who has never had a crontab.
        OSUtils.runCommand(Arrays.asList("crontab", "-r"));
    }

    @AfterEach
    void restoreCrontab() throws Exception {
        if (savedCrontab.isSuccessful()) {
            installCrontab(savedCrontab.getResult() + "\n");
        } else {
            OSUtils.runCommand(Arrays.asList("crontab", "-r"));
        }
    }

    @Test
    void scheduledCrawlIsWrittenToTheCrontabReadBackAndDeleted() throws Exception {
        Scheduler scheduler = CrontabScheduler.create(new RecordingContext());
        LocalDateTime start = LocalDateTime.of(2030, 1, 8, 6, 30);
        Task task = Task.newBuilder()
                .setName("Weekly crawl")
                .setDescription("Every Tuesday\nbefore work")
                .setCrawlSeed("http://127.0.0.1:8080/")
                .setSpiderMode(SpiderMode.SPIDER)
                .setSchedule(new Schedule(start.atZone(ZoneId.systemDefault()).toInstant(), Schedule.Interval.WEEKLY))
                .setHeadless(true)
                .setOutputFolder(dir.toString())
                .setTabExports(Arrays.asList("Internal:All", "Page Titles:Missing"))
                .setOutputFormat("csv")
                .build();

        scheduler.addTask(task);
        assertEquals(task, next());
        String crontab = OSUtils.runCommand(Arrays.asList("crontab", "-l")).getResult();
        // 2030-01-08 is a Tuesday, day 2 of the week for cron.
        assertTrue(crontab.contains("30 6 * * 2 export DISPLAY=:0 && "), crontab);
        assertTrue(crontab.contains("--crawl \"http://127.0.0.1:8080/\" --headless --output-folder \"" + dir
                + "\" --export-tabs \"Internal:All,Page Titles:Missing\" --export-format csv"), crontab);

        scheduler.fetchTasks();
        assertEquals(Collections.singletonList(task), next());

        // The user's own jobs are kept when the task is deleted.
        installCrontab(crontab + "\n0 1 * * * /bin/true\n");
        scheduler.deleteTasks(Collections.singletonList(task));
        assertEquals(Collections.singletonList(task), next());
        crontab = OSUtils.runCommand(Arrays.asList("crontab", "-l")).getResult();
        assertFalse(crontab.contains("Weekly crawl"), crontab);
        assertTrue(crontab.contains("0 1 * * * /bin/true"), crontab);
    }

    private Object next() throws InterruptedException {
        Object outcome = outcomes.poll(30, TimeUnit.SECONDS);
        assertFalse(outcome instanceof String, "operation failed: " + outcome);
        return outcome;
    }

    private void installCrontab(String content) throws Exception {
        File file = dir.resolve("crontab.txt").toFile();
        Files.writeString(file.toPath(), content);
        assertTrue(OSUtils.runCommand(Arrays.asList("crontab", file.getAbsolutePath())).isSuccessful());
    }

    /** Each outcome is queued: the task or tasks on success, the message on failure. */
    private class RecordingContext implements SchedulerContext {
        @Override
        public void onTasksFetched(List<Task> tasks) {
            outcomes.add(tasks);
        }

        @Override
        public void onTaskAdded(Task task) {
            outcomes.add(task);
        }

        @Override
        public void onTasksDeleted(List<Task> tasks) {
            outcomes.add(tasks);
        }

        @Override
        public void onTaskEdited(Task oldTask, Task newTask) {
            outcomes.add(newTask);
        }

        @Override
        public void onOperationFailed(String message) {
            outcomes.add(message);
        }
    }
}
