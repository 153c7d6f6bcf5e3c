/*
 * Lists the verdicts the report service can send back, each with a console message. A constant's
 * name must match the reply's first word exactly for valueOf to find it.
 */
package de.brinotro.util.exception;

public enum ReportStatus {
    REPORT_ACCEPTED("We have received your report and will get to it as soon as possible"),
    REPORT_DENIED("We couldn't accept your report. Please contact the author(s)"),
    BUG_ALREADY_REPORTED("This exception is already in our database. We will get to it as soon as possible"),
    WORK_IN_PROGRESS("We're already working on fixing that bug. A new update might be out in the next few days"),
    BUG_FIXED("This bug has already been fixed. Please update to version %comment%")
    ;

    String message;

    ReportStatus(String message) {
        this.message = message;
    }

    /**
     * Only BUG_FIXED contains %comment%, so the others ignore the comment. An empty comment leaves
     * that text ending in 'version '.
     */
    public String getMessage(String comment) {
        return message.replace("%comment%", comment);
    }
}
