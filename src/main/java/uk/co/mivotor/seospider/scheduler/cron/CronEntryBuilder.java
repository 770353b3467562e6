/*
 * Collects the fields of a CronEntry through chained setters and passes itself to the CronEntry
 * constructor on build, which copies the current values; calling build again gives a new, separate
 * entry.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import org.apache.commons.text.StringEscapeUtils;

public class CronEntryBuilder {

    /**
     * The five time fields default to "*", so an entry with unset day fields is read as daily by
     * CronScheduleConverter; the remaining fields default to empty strings, not null.
     */
    String minute = "*";
    String hour = "*";
    String dayOfMonth = "*";
    String month = "*";
    String dayOfWeek = "*";
    String command = "";
    String commandArgs = "";
    String name = "";
    String sfStartTime = "";
    String sfDescription = "";

    CronEntryBuilder() {
    }

    public CronEntry build() {
        return new CronEntry(this);
    }

    public CronEntryBuilder setMinute(String value) {
        this.minute = value;
        return this;
    }

    public CronEntryBuilder setHour(String value) {
        this.hour = value;
        return this;
    }

    public CronEntryBuilder setDayOfMonth(String value) {
        this.dayOfMonth = value;
        return this;
    }

    public CronEntryBuilder setMonth(String value) {
        this.month = value;
        return this;
    }

    public CronEntryBuilder setDayOfWeek(String value) {
        this.dayOfWeek = value;
        return this;
    }

    public CronEntryBuilder setCommand(String value) {
        this.command = value;
        return this;
    }

    public CronEntryBuilder setCommandArgs(String value) {
        this.commandArgs = value;
        return this;
    }

    public CronEntryBuilder setName(String value) {
        this.name = value;
        return this;
    }

    public CronEntryBuilder setSfStartTime(String value) {
        this.sfStartTime = value;
        return this;
    }

    /**
     * escapeJava turns line breaks into backslash sequences, so a multi-line description stays on
     * its one sf_description line; the parser uses setSfDescription instead because the text it
     * reads is already escaped.
     */
    public CronEntryBuilder setEscapedSfDescription(String value) {
        this.sfDescription = escape(value);
        return this;
    }

    public CronEntryBuilder setSfDescription(String value) {
        this.sfDescription = value;
        return this;
    }

    private String escape(String value) {
        return StringEscapeUtils.escapeJava(value);
    }


}
