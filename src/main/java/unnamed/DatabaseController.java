/*
 * Contract for a backup controller that builds a handler per mode, copies its records out with
 * verify and writes them back with restore.
 */
package unnamed;

public interface DatabaseController {
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;

    public void createDatabase(int mode);

    public boolean isReady();

    public void destroy();

    public int getCount();

    public byte[] getBytes(int index);

    public boolean restoreRecord(byte[] record);

    public boolean verify();

    public boolean restore();
}
