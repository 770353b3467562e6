/*
 * Tests the cron-based scheduler against the real crontab of the current user, and tests
 * OSUtils.runCommand directly. Before each test the existing crontab is saved and removed, and
 * afterwards it is put back or removed again. Scheduler callbacks are queued by RecordingContext
 * and taken one at a time by next(), so each asynchronous operation is awaited before the crontab
 * is checked. The scheduling test also runs the written cron command itself and checks the CSV
 * files the crawl exports.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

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

    /**
     * Holds the crawl output, the crontab file given to crontab and the home folder the cron
     * command runs in.
     */
    @TempDir
    Path dir;

    /**
     * The result of crontab -l from before the test. It is unsuccessful when the user had no
     * crontab.
     */
    private ProcessResult savedCrontab;

    /**
     * Filled by RecordingContext and drained by next(), one outcome per scheduler operation.
     */
    private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();

    @BeforeEach
    void saveCrontab() throws Exception {
        savedCrontab = OSUtils.runCommand(Arrays.asList("crontab", "-l"));
        // A user who has never had a crontab.
        OSUtils.runCommand(Arrays.asList("crontab", "-r"));
    }

    @AfterEach
    void restoreCrontab() throws Exception {
        // A newline is added so the last saved entry is a complete line for crontab.
        if (savedCrontab.isSuccessful()) {
            installCrontab(savedCrontab.getResult() + "\n");
        } else {
            OSUtils.runCommand(Arrays.asList("crontab", "-r"));
        }
    }

    @Test
    void scheduledCrawlIsWrittenToTheCrontabReadBackAndDeleted() throws Exception {
        // Every path gets a page with no title, so the Page Titles:Missing export lists the site.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html><head></head><body>No title</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(body);
            }
        });
        server.start();
        // site ends with "/", matching the seed as written into the command.
        String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Scheduler scheduler = CrontabScheduler.create(new RecordingContext());
        // The cron fields come from this time: minute 30, hour 6, and Tuesday as the weekday.
        LocalDateTime start = LocalDateTime.of(2030, 1, 8, 6, 30);
        // The description contains a line break, and fetchTasks must still read back a task equal
        // to this one.
        Task task = Task.newBuilder()
                .setName("Weekly crawl")
                .setDescription("Every Tuesday\nbefore work")
                .setCrawlSeed(site)
                .setSpiderMode(SpiderMode.SPIDER)
                .setSchedule(new Schedule(start.atZone(ZoneId.systemDefault()).toInstant(), Schedule.Interval.WEEKLY))
                .setHeadless(true)
                .setOutputFolder(dir.toString())
                .setTabExports(Arrays.asList("Internal:All", "Page Titles:Missing"))
                .setOutputFormat("csv")
                .build();

        // addTask completes asynchronously. next() waits for the onTaskAdded callback.
        scheduler.addTask(task);
        assertEquals(task, next());
        String crontab = OSUtils.runCommand(Arrays.asList("crontab", "-l")).getResult();
        // 2030-01-08 is a Tuesday, day 2 of the week for cron.
        assertTrue(crontab.contains("30 6 * * 2 export DISPLAY=:0 && " + CronEntry.launcher + " --crawl \"" + site
                + "\" --headless --output-folder \"" + dir + "\" --export-tabs \"Internal:All,Page Titles:Missing\" --export-format csv"), crontab);
        // Runs the entry while the server is still up. The server stops right after.
        assertCommandCrawls(crontab, site);
        server.stop(0);

        // Reads the entries back from the crontab. The task must equal the one added, description
        // included.
        scheduler.fetchTasks();
        assertEquals(Collections.singletonList(task), next());

        // The user's own jobs are kept when the task is deleted.
        installCrontab(crontab + "\n0 1 * * * /bin/true\n");
        // Deletes the task from a crontab that also holds an unrelated job.
        scheduler.deleteTasks(Collections.singletonList(task));
        assertEquals(Collections.singletonList(task), next());
        crontab = OSUtils.runCommand(Arrays.asList("crontab", "-l")).getResult();
        assertFalse(crontab.contains("Weekly crawl"), crontab);
        // Only the scheduler's own line is removed.
        assertTrue(crontab.contains("0 1 * * * /bin/true"), crontab);
    }

    @Test
    void aCommandThatFailsSilentlyOrFillsItsErrorStreamIsReportedRightly() {
        // A million bytes on standard error is more than a pipe buffer usually holds, so
        // runCommand must drain that stream while the command runs. If it does not, the command
        // blocks and the preemptive timeout fails the test after 30 seconds.
        ProcessResult noisy = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> OSUtils.runCommand(
                Arrays.asList("sh", "-c", "head -c 1000000 /dev/zero | tr '\\0' x >&2; echo done")));
        // The result is only the standard output, "done", without its trailing newline and without
        // the bytes sent to standard error.
        assertEquals("done", noisy.getResult());
        // Exit code 3 with no output still counts as a failure.
        assertFalse(OSUtils.runCommand(Arrays.asList("sh", "-c", "exit 3")).isSuccessful());
    }

    /**
     * Runs the schedule line's command as cron does, on display :0 (a virtual one when there is
     * none), with the EULA accepted in the home folder it runs in.
     */
    private void assertCommandCrawls(String crontab, String site) throws Exception {
        // createDirectories returns the config folder, and getParent gives the home folder above
        // it.
        Path home = Files.createDirectories(dir.resolve("home").resolve(".mivotor-spider")).getParent();
        Files.writeString(home.resolve(".mivotor-spider").resolve("spider.config"), "eula.accepted=8\n");
        // /tmp/.X11-unix/X0 is the socket of display :0. Xvfb is started only if that socket is
        // missing, and only then is it stopped at the end.
        Process display = new File("/tmp/.X11-unix/X0").exists() ? null : new ProcessBuilder("Xvfb", ":0", "-nolisten", "tcp").start();
        String line = crontab.lines().filter(l -> l.contains("export DISPLAY")).findFirst().get();
        // Splitting on the first five spaces drops the five schedule fields and keeps the command
        // whole: "30 6 * * 2 export DISPLAY=:0 && ..." becomes "export DISPLAY=:0 && ...". The log
        // redirect is removed so the output goes to run.log, which feeds the failure message.
        ProcessBuilder cron = new ProcessBuilder("sh", "-c", line.split(" ", 6)[5].replace(CronEntry.logRedirect, ""))
                .redirectErrorStream(true).redirectOutput(dir.resolve("run.log").toFile());
        // HOME and user.home both point at the temporary home, so the program reads the config
        // written above and not the real user's.
        cron.environment().put("HOME", home.toString());
        cron.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home);
        try {
            // Waits up to 100 times 100 ms, about 10 seconds, for the display socket to appear.
            for (int wait = 0; wait < 100 && !new File("/tmp/.X11-unix/X0").exists(); wait++) {
                Thread.sleep(100);
            }
            Process process = cron.start();
            // Passes only if the command ends within 180 seconds with exit code 0. Otherwise the
            // log is shown.
            assertTrue(process.waitFor(180, TimeUnit.SECONDS) && process.exitValue() == 0, Files.readString(dir.resolve("run.log")));
        } finally {
            if (display != null) {
                display.destroy();
            }
        }
        // Each tab export is written to its own CSV file in the output folder, and the page's URL
        // appears in quotes.
        assertTrue(Files.readString(dir.resolve("internal_all.csv")).contains("\"" + site + "\""));
        assertTrue(Files.readString(dir.resolve("page_titles_missing.csv")).contains("\"" + site + "\""));
    }

    private Object next() throws InterruptedException {
        // poll gives null after 30 seconds. null is not a String, so it is returned and the
        // caller's equality check fails.
        Object outcome = outcomes.poll(30, TimeUnit.SECONDS);
        // A String can only come from onOperationFailed.
        assertFalse(outcome instanceof String, "operation failed: " + outcome);
        return outcome;
    }

    private void installCrontab(String content) throws Exception {
        File file = dir.resolve("crontab.txt").toFile();
        Files.writeString(file.toPath(), content);
        // crontab given a file replaces the user's whole crontab with that file's contents.
        assertTrue(OSUtils.runCommand(Arrays.asList("crontab", file.getAbsolutePath())).isSuccessful());
    }

    /** Each outcome is queued: the task or tasks on success, the message on failure. */
    private class RecordingContext implements SchedulerContext {
        /**
         * Fetched and deleted tasks are both queued as a List, so outcomes are told apart only by
         * the order of the operations.
         */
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

        /**
         * Only the edited task's new version is queued.
         */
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
