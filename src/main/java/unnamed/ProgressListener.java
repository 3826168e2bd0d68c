package unnamed;

public interface ProgressListener {
  /**
   * Invoked whenever body data is available to read.
   * @param total the total number of bytes to read. -1 means unknown.
   * @param sum the number of bytes read so far.
   * @param len the number of bytes read.
   * @param buf the byte array that was read.
   */
  void onReadProgress(int total, int sum, int len, byte[] buf);
}
