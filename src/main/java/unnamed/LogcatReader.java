package unnamed;

/**
 * The log record file of Logger2 (its recordFile field). Logger2 keeps recording off
 * (stopRecording) and never opens one, so nothing here is called.
 */
public class LogcatReader {
}
