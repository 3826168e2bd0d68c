/*
 * Static Android logger that drops messages below a global level, prefixes each with a level mark
 * and the caller's file and line, and sends the text to logcat. Every wrapper, public or private,
 * funnels into the synchronized log method, which reuses one StringBuffer, so formatting is
 * serialized across threads. setLevel and setTag change global state seen by all later calls.
 * Exception helpers print the stack trace to standard error and log its text.
 */
package unnamed;

import android.util.Log;

public final class Logger2 {

    /**
     * Lowest threshold: every real level is at least 0, so this lets all messages through.
     */
    public static final int levelAll = -1;

    public static final int levelVerbose = 0;

    public static final int levelDebug = 1;

    public static final int levelInfo = 2;

    public static final int levelWarn = 3;

    public static final int levelError = 4;

    /**
     * Above every real level, so setLevel(levelOff) suppresses all output.
     */
    public static final int levelOff = 99;

    /**
     * Scratch buffer shared by all calls; only log touches it, under the class lock, and log
     * clears it first.
     */
    private static StringBuffer buffer = new StringBuffer();

    private static String tag = "MVAgent";

    /**
     * A message is printed when its level is greater than or equal to this value.
     */
    private static int level = levelAll;

    private static boolean recordEnabled = false;

    private static LogcatReader recordFile = null;

    /**
     * 생성자
     */
    protected Logger2() {
    }

    /**
     * Logs the change at info level before clearing the flag.
     */
    public static void stopRecording() {
    	log(levelInfo, null, "setRecordFile : false");
    	recordEnabled = false;
    }
    
    public static void setLevel(int aLevel) {
        level = aLevel;
    }

    public static void setTag(String aTag) {
        tag = aTag;
    }

    ///////////////////////// verbose //////////////////////////////
    public static void verbose(String text) {
        log(levelVerbose, null, text);
    }

    private static void verboseException(Exception ex) {
        log(levelVerbose, null, formatException(ex));
    }

    private static void verboseValue(int val) {
        log(levelVerbose, null, String.valueOf(val));
    }

    private static void verboseTagged(String tag, String text) {
        log(levelVerbose, tag, text);
    }

    private static void verboseTaggedException(String tag, Exception ex) {
        log(levelVerbose, tag, formatException(ex));
    }

    private static void verboseTaggedValue(String tag, int val) {
        log(levelVerbose, tag, String.valueOf(val));
    }

    ///////////////////////// debug ////////////////////////////////
    public static void debug(String text) {
        log(levelDebug, null, text);
    }

    public static void debugException(Exception ex) {
        log(levelDebug, null, formatException(ex));
    }

    private static void debugValue(int val) {
        log(levelDebug, null, String.valueOf(val));
    }

    private static void debugTagged(String tag, String text) {
        log(levelDebug, tag, text);
    }

    private static void debugTaggedException(String tag, Exception ex) {
        log(levelDebug, tag, formatException(ex));
    }

    private static void debugTaggedValue(String tag, int val) {
        log(levelDebug, tag, String.valueOf(val));
    }

    ///////////////////////// info /////////////////////////////////
    public static void info(String text) {
        log(levelInfo, null, text);
    }

    private static void infoException(Exception ex) {
        log(levelInfo, null, formatException(ex));
    }

    private static void infoValue(int val) {
        log(levelInfo, null, String.valueOf(val));
    }

    private static void infoTagged(String tag, String text) {
        log(levelInfo, tag, text);
    }

    private static void infoTaggedException(String tag, Exception ex) {
        log(levelInfo, tag, formatException(ex));
    }

    private static void infoTaggedValue(String tag, int val) {
        log(levelInfo, tag, String.valueOf(val));
    }

    ///////////////////////// warn /////////////////////////////////
    public static void warn(String text) {
        log(levelWarn, null, text);
    }

    public static void warnException(Exception ex) {
        log(levelWarn, null, formatException(ex));
    }

    private static void warnValue(int val) {
        log(levelWarn, null, String.valueOf(val));
    }

    private static void warnTagged(String tag, String text) {
        log(levelWarn, tag, text);
    }

    private static void warnTaggedException(String tag, Exception ex) {
        log(levelWarn, tag, formatException(ex));
    }

    private static void warnTaggedValue(String tag, int val) {
        log(levelWarn, tag, String.valueOf(val));
    }

    ///////////////////////// error ////////////////////////////////
    public static void error(String text) {
        log(levelError, null, text);
    }

    public static void errorException(Exception ex) {
        log(levelError, null, formatException(ex));
    }

    private static void errorValue(int val) {
        log(levelError, null, String.valueOf(val));
    }

    private static void errorTagged(String tag, String text) {
        log(levelError, tag, text);
    }

    private static void errorTaggedException(String tag, Exception ex) {
        log(levelError, tag, formatException(ex));
    }

    private static void errorTaggedValue(String tag, int val) {
        log(levelError, tag, String.valueOf(val));
    }

    ///////////////////////// logging //////////////////////////////
    private synchronized static void log(int level, String tag, String text) {
        StackTraceElement target, stacks[];
        // The parameter shadows the field, so Logger2.level is the threshold: with levelWarn (3)
        // set, debug (1) is dropped and error (4) printed.
        if (level >= Logger2.level) {
            buffer.setLength(0);
            target = null;
            // Frame 0 is log and frame 1 the wrapper such as warn, so frame 2 is the code that
            // called the wrapper, and its file and line are printed. Calling a wrapper through
            // another helper would report that helper instead.
            stacks = (new Throwable()).getStackTrace();
            if (stacks != null && stacks.length > 2) {
                target = stacks[2];
            }

            // Each mark is seven characters, so the prefix keeps a fixed width.
            switch (level) {
            case levelVerbose:
                buffer.append("[VERV_]");
                break;

            case levelDebug:
                buffer.append("[DEBUG]");
                break;

            case levelInfo:
                buffer.append("[INFO_]");
                break;

            case levelWarn:
                buffer.append("[WARN_]");
                break;

            case levelError:
                buffer.append("[ERROR]");
                break;
            }

            if (tag == null || tag.equals("")) {
                target.getFileName();
            }

            if (target != null) {
                buffer.append("(").append(target.getFileName()).append(", ")
                        .append(target.getLineNumber()).append(") ")
                        .append(text);
            } else {
                buffer.append("(unknown, -1) ").append(text);
            }

            // Every message goes to logcat under Logger2.tag, whatever tag argument a helper
            // passed. A level outside the five known values passes the filter but matches no case,
            // so nothing is sent.
            switch (level) {
            case levelVerbose:
                android.util.Log.v(Logger2.tag, buffer.toString());
                break;

            case levelDebug:
                android.util.Log.d(Logger2.tag, buffer.toString());
                break;

            case levelInfo:
                android.util.Log.i(Logger2.tag, buffer.toString());
                break;

            case levelWarn:
                android.util.Log.w(Logger2.tag, buffer.toString());
                break;

            case levelError:
                android.util.Log.e(Logger2.tag, buffer.toString());
                break;
            }
        }
    }

    /**
     * Prints the trace to standard error as a side effect, then returns the same trace as text for
     * the log line.
     */
    private static String formatException(Exception e) {
        e.printStackTrace();
        return android.util.Log.getStackTraceString(e);
    }
}
