/*
 * Two-way contract for rewriting an SMS field map in place between device and backup formats.
 */
package unnamed;

import java.util.HashMap;

public interface SmsConverter
{
    boolean toAndroidFormat(HashMap smsData);
    boolean toBackupFormat(HashMap smsData);
}
