/*
 * Operations a record source offers: reload, count, read records as bytes, restore from bytes.
 */
package unnamed;

public interface DatabaseHandler {
    public void requery();

    public boolean isReady();

    public void destroy();

    public int getCount();

    public byte[] getBytes(int index);

    public boolean restoreRecord(byte[] chunk);
}
