/*
 * Moves database records through packet-sized byte buffers in both directions. For backup (brType
 * 1) it reads items from a DatabaseController and packs them into outgoing buffers; for restore it
 * parses incoming buffers and hands each complete item to the controller. Each item travels as an
 * 8-byte header (index, then content length) followed by its content, and either part may be split
 * across buffers, so the header and content positions persist in fields between calls. The
 * expected order is construct, init to allocate the header buffer, setup to create the controller,
 * buildStartPacket, then repeated fillDataChunk or receiveData calls, ending with cancel,
 * resetState or release.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

public final class DbBlockTransfer implements BlockTransfer {

	protected Context mContext = null;
	protected DatabaseController dbController = null;

	protected int brType = 0;		// 백업(1)or리스토어(2)
	protected int itemType = 0; 	// 미디어 종류 비트(1 또는 2)

	/**
	 * Written as the 8-byte offset in the backup start packet.
	 */
	private long offset = 0;
	/**
	 * Item count reported by the controller in buildStartPacket; fillDataChunk stops once
	 * currentIndex reaches it.
	 */
	private int  totalCount = 0;
	/**
	 * Index of the next item to send; it advances only after the item's header and content have
	 * both been copied out completely.
	 */
	private int  currentIndex = 0;
	private boolean cancelled = false;

	// 블러오기 시 데이터베이스 초기화 완료 플래그
	private boolean databaseCleared = false;

	/**
	 * Item currently being sent or received. A non-null value between calls means that item is
	 * only partly transferred, and both directions resume it rather than starting a new one.
	 */
	private byte[] contentBuffer = null;
	private int contentPosition = 0;
	/**
	 * Allocated by init, which must run before either direction, because every chunk helper
	 * dereferences it.
	 */
	private byte[] headerBuffer = null;
	/**
	 * Number of header bytes already copied, 0 to 8; it persists across calls so a header split
	 * between two buffers resumes where it stopped.
	 */
	private int headerPosition = 0;

	private final int headerLength = 8;
	/**
	 * Returned in place of a buffer offset to signal failure; real offsets are never negative, so
	 * the two cannot be confused.
	 */
	private final int errorResult = -99;

	@Override
	public final boolean cancel() {
		// For a restore, the controller's isReady is called again, the same call clearDatabaseOnce
		// makes before the first write, before state is reset and the controller is destroyed and
		// dropped.
		cancelled = true;
		if (brType == 2) {
			dbController.isReady();
		}
		resetState();
		releaseController();
		return true;
	}

	@Override
	public final boolean isCancelled() { return cancelled; }

	public DbBlockTransfer(Context context) {
		mContext = context;
	}

	// 항목 헤더: 인덱스(4) + 길이(4)
	public final boolean init() {
		headerBuffer = new byte[8];
		return true;
	}

	/**
	 * Destroys the controller and clears the context and counters, but leaves cancelled and
	 * databaseCleared alone; setup is what clears those two.
	 */
	public final boolean release() {
		if (dbController != null) {
			dbController.destroy();
		}
		dbController = null;
		mContext = null;
		brType = 0;
		itemType = 0;
		offset = 0;
		totalCount = 0;
		currentIndex = 0;
		return true;
	}

	@Override
	public final boolean setup(int brType, int itemType) {
		// Clearing databaseCleared makes the next receiveData call run clearDatabaseOnce again for
		// this transfer.
		cancelled = false;
		databaseCleared = false;
		// An existing controller is reused, so repeated setup calls without a release share one
		// controller.
		if (dbController == null) {
			dbController = new DatabaseManager(mContext);
		}
		this.brType = brType;
		this.itemType = itemType;
		return true;
	}

	/**
	 * Packet layout is a status byte at 0, then little-endian fields written by ByteConverter:
	 * backup adds the 8-byte offset at 1..8 and the 4-byte count at 9..12 and returns 13, while
	 * restore adds only the start offset from BundleUtil and returns 9.
	 */
	@Override
	public final int buildStartPacket(byte[] buffer) {
		dbController.createDatabase(toMediaIndex(itemType));
		totalCount = dbController.getCount();
		// A negative count produces a one-byte packet whose status byte is 1 instead of 0.
		if (totalCount < 0) {
			logMessage("Total count is " + totalCount);
			buffer[0] = 1;
			return 1;
		}
		if (brType == 1) {
			return writeOffsetAndSize(offset, totalCount, buffer);
		}
		return writeOffset(BundleUtil.getStartOffset(), buffer);
	}

	@Override
	public final int fillDataChunk(byte[] buffer) {
		// Items are packed from position 2, because the first two bytes receive the count of items
		// completed in this buffer. For example, with a 100-byte buffer and two 50-byte items,
		// item one fills 2..59 and is counted; item two's header fills 60..67 and 32 content bytes
		// fill 68..99, so count 1 is written and 100 returned. The next call resumes item two and
		// finishes its last 18 bytes at 2..19. Returns -1 once every item has gone and errorResult
		// when an item cannot be fetched.
		if (currentIndex < totalCount) {
			int count = 0;
			int bufferPosition = 2;
			int length = buffer.length;
			boolean[] ready = new boolean[1];

			while (currentIndex < totalCount) {
				if (!prepareContent()) {
					return errorResult;
				}

				writeItemHeader();

				// A header that was already sent completely in an earlier buffer is skipped, so
				// only the remaining content follows.
				if (headerPosition >= headerBuffer.length) {
					ready[0] = true;
				} else {
					bufferPosition = copyHeaderChunk(buffer, length, bufferPosition, ready);
				}
				// The buffer ran out inside the header; the loop stops, and the next call finishes
				// the header from headerPosition.
				if (!ready[0]) {
					break;
				}

				ready[0] = false;

				bufferPosition = copyContentChunk(buffer, length, bufferPosition, ready);
				// The buffer filled up mid-content; contentBuffer and contentPosition are kept so
				// the next call continues this item.
				if (!ready[0]) {
					break;
				}
				ready[0] = false;

				count += 1;
				currentIndex += 1;

				// Clearing these makes prepareContent fetch the next item and writeItemHeader
				// build a fresh header.
				contentBuffer = null;
				contentPosition = 0;
				headerPosition = 0;
			}

			// The count is cast to short, so only its low 16 bits reach the buffer.
			writeShort(count, buffer);
			return bufferPosition;
		}

		return -1;
	}

	@Override
	public final boolean checkResponse(byte[] buffer, int size) {
		return true;
	}

	@Override
	public final boolean receiveData(byte[] buffer, int length) {
		// The database is cleared only on the first received buffer after setup; a failure there
		// rejects this buffer.
		if (!clearDatabaseOnce()) {
			return false;
		}

		int[] itemIndex = new int[1];
		int[] itemLength = new int[1];
		boolean[] ready = new boolean[1];
		boolean keepReading = true;

		int offset = 0;

		// Each pass consumes one header and then as much content as the buffer holds. The loop
		// stops when either part is still incomplete at the end of the buffer, and leaves the
		// positions for the next call.
		while (offset < length) {
			offset = readHeaderChunk(buffer, length, offset, itemIndex, itemLength, ready);
			if (offset == errorResult) {
				return false;
			}

			if (!ready[0]) {
				break;
			}

			ready[0] = false;

			offset = readContentChunk(buffer, length, offset, itemIndex, itemLength, ready);
			if (offset == errorResult) {
				return false;
			}

			if (!ready[0]) {
				break;
			}

			ready[0] = false;
		}
		return keepReading;
	}

	@Override
	public final boolean releaseDatabase() {
		dbController.destroy();
		return true;
	}

	@Override
	public final boolean resetState() {
        brType = 0;
        itemType = 0;
        offset = 0;
        totalCount = 0;
        currentIndex = 0;
		return true;
	}

	@Override
	public final boolean releaseController() {
        if (dbController != null) {
            dbController.destroy();
        }
        dbController = null;
		return true;
	}

    private void logError(Throwable error) {
        Logger2.error(
                new StringBuilder("BRType:")
                .append(brType)
                .append(",").append("ItemType:")
                .append(itemType)
                .append(",").append("cause:")
                .append(Log.getStackTraceString(error))
                .toString());
    }

    private void logMessage(String message) {
        Logger2.error(
                new StringBuilder("BRType:")
                        .append(brType)
                        .append(",").append("ItemType:")
                        .append(itemType)
                        .append(",").append("cause:")
                        .append(message)
                        .toString());
    }

	/**
	 * Bit 1 takes precedence over bit 2, so itemType 3 maps to 0, 2 maps to 1, and a value with
	 * neither bit is logged and also mapped to 0.
	 */
	private int toMediaIndex(int itemType) {
		if ((itemType & 1) > 0) {
			return 0;
		}
		if ((itemType & 2) > 0) {
			return 1;
		}
		logMessage("Not defined Media type.");
		return 0;
	}

	private static int writeOffsetAndSize(long offset, int size, byte[] buffer) {
		buffer[0] = 0;
		System.arraycopy(ByteConverter.longToBytesLE(offset), 0, buffer, 1, 8);
		System.arraycopy(ByteConverter.intToBytesLE(size), 0, buffer, 9, 4);
		return 13;
	}

	private static int writeOffset(long offset, byte[] buffer) {
		buffer[0] = 0;
		System.arraycopy(ByteConverter.longToBytesLE(offset), 0, buffer, 1, 8);
		return 9;
	}

	/**
	 * Fetches the item at currentIndex only when no item is in progress, so a resumed call keeps
	 * the partly sent bytes. It rejects a null result or content over 1 MiB (1048576 bytes), and
	 * also returns false on any exception from the controller.
	 */
	private boolean prepareContent() {
		if (contentBuffer != null) {
			return true;
		}
		try {
			contentBuffer = dbController.getBytes(currentIndex);
			if (contentBuffer == null || contentBuffer.length > 1048576) {
				logMessage(
						new StringBuilder("db_content is error.(index):")
						.append(currentIndex)
						.append(",len:")
						.append(contentBuffer != null ? contentBuffer.length : "")
                		.toString());
				return false;
			}
		} catch (Exception error) {
			logMessage(
					new StringBuilder("mDBController.getBytes(")
					.append(currentIndex)
					.append(")")
					.append(" : ")
					.append(Log.getStackTraceString(error))
					.toString());
			return false;
		}
		return true;
	}

	private void writeItemHeader() {
		// Once any header bytes have been copied out, the header is left as it is, so a split
		// header is not rebuilt midway.
		if (headerPosition != 0) {
			return;
		}

		writeIndexAndLength(currentIndex, contentBuffer.length, headerBuffer);
	}

	private int copyHeaderChunk(byte[] buffer, int length, int offset, boolean[] ready) {
		if (headerPosition < headerBuffer.length) {
			// Copies whichever is smaller, the free space or the header bytes left: with 3 bytes
			// free and headerPosition 0, it copies 3, headerPosition becomes 3, and ready stays
			// false.
			int copyLength = (length - offset < headerBuffer.length - headerPosition)
					? length - offset
					: headerBuffer.length - headerPosition;

			System.arraycopy(headerBuffer, headerPosition, buffer, offset, copyLength);
			offset += copyLength;
			headerPosition += copyLength;

			if (headerPosition == headerBuffer.length) {
				ready[0] = true;
			}
		} else {
			ready[0] = true;
		}
		return offset;
	}

	/**
	 * Follows the same min rule as the header copy; an empty item with 0 bytes is marked ready at
	 * once, even when the buffer is already full.
	 */
	private int copyContentChunk(byte[] buffer, int length, int offset, boolean[] ready) {
		int copyLength = (length - offset < contentBuffer.length - contentPosition)
				? length - offset
				: contentBuffer.length - contentPosition;

		System.arraycopy(contentBuffer, contentPosition, buffer, offset, copyLength);
		offset += copyLength;
		contentPosition = copyLength + contentPosition;

		if (contentPosition == contentBuffer.length) {
            ready[0] = true;
		}
		return offset;
	}

	private int readHeaderChunk(byte[] buffer, int length, int offset, int[] itemIndex, int[] itemLength, boolean[] ready) {
		// A non-null contentBuffer means the previous call stopped inside an item's content, so no
		// header is read and control passes straight to the content step.
		if (contentBuffer == null) {
			int copyLength = (length - offset < headerBuffer.length - headerPosition)
					? length - offset
					: headerBuffer.length - headerPosition;

			int newOffset = copyBytesChecked(buffer, offset, headerBuffer, headerPosition, copyLength);
			offset = newOffset;
			headerPosition += copyLength;

			if (offset == errorResult) {
				return errorResult;
			}

			// The header is parsed only once all 8 bytes are in, and headerPosition is reset right
			// away so the next item's header starts at 0. Lengths over 1 MiB are rejected before
			// any buffer is allocated.
			if (headerPosition == headerBuffer.length) {
				int parsedOffset = extractHeader(headerBuffer, 0, itemIndex, itemLength);
				headerPosition = 0;

				if (parsedOffset == errorResult) {
					itemLength[0] = 0;
					return errorResult;
				}

				if (itemLength[0] > 1048576) {
					logMessage(new StringBuilder("Content_Length_Error : ").append(itemLength[0]).toString());
					itemLength[0] = 0;
					return errorResult;
				}
				ready[0] = true;
			}
		} else {
			ready[0] = true;
		}

		return offset;
	}

	private int readContentChunk(byte[] buffer, int length, int offset, int[] itemIndex, int[] itemLength, boolean[] ready) {
		// The content buffer is allocated before the end-of-input check, so a header that ends
		// exactly at the buffer's end still leaves a non-null contentBuffer, and the next call
		// skips reading another header.
		if (contentBuffer == null) {
			contentBuffer = new byte[itemLength[0]];
		}

		if (offset == length) {
			return offset;
		}

		int copyLength = (length - offset < contentBuffer.length - contentPosition)
				? length - offset
				: contentBuffer.length - contentPosition;

		int newOffset = copyItemContent(buffer, length, offset, contentBuffer, contentPosition, copyLength);
		offset = newOffset;
		contentPosition += copyLength;

		if (offset == errorResult) {
			return errorResult;
		}

		// When the record is complete it is passed to restoreRecord, and the buffer is dropped
		// whether or not that succeeds, so the following bytes are read as a new header. A false
		// result or an exception becomes errorResult.
		if (contentPosition == contentBuffer.length) {
			try {
				boolean restoredRecord = dbController.restoreRecord(contentBuffer);
				contentPosition = 0;
				contentBuffer = null;

				if (!restoredRecord) {
					logMessage(new StringBuilder("AddDataBase fail : ").append(itemIndex[0]).toString());
					return errorResult;
				}
				ready[0] = true;
			} catch (Exception error) {
				logMessage(
						new StringBuilder("mDBController.addDataBase(")
								.append(itemIndex[0])
								.append(") : ")
								.append(Log.getStackTraceString(error))
								.toString());
				return errorResult;
			}
		}
		return offset;
	}

	private static int copyBytes(byte[] input, int inputOffset, byte[] output, int position, int outputOffset) {
		System.arraycopy(input, inputOffset, output, position, outputOffset);
		return inputOffset + outputOffset;
	}

	private static int writeIndexAndLength(int index, int length, byte[] output) {
		System.arraycopy(ByteConverter.intToBytesLE(index), 0, output, 0, 4);
		System.arraycopy(ByteConverter.intToBytesLE(length), 0, output, 4, 4);
		return 8;
	}

	private static int copyBytesRange(byte[] buffer, int position, byte[] source, int offset, int inputOffset) {
		System.arraycopy(buffer, position, source, offset, inputOffset);
		return position + inputOffset;
	}

	/**
	 * After the first successful isReady call in a transfer, later buffers skip the call; a failed
	 * call leaves the flag false, so the next buffer tries again.
	 */
	private boolean clearDatabaseOnce() {
		if (databaseCleared) {
			return true;
		}

		if (!dbController.isReady()) {
			logMessage("ClearDataBase fail");
			return false;
		}
		databaseCleared = true;
		return true;
	}

	/**
	 * An out-of-range copy is caught, logged with the received buffer's size and offset, and
	 * reported as errorResult instead of propagating.
	 */
	private int copyBytesChecked(byte[] input, int position, byte[] output, int offset, int inputOffset) {
		try {
			System.arraycopy(input, position, output, offset, inputOffset);
			return position + inputOffset;
		} catch (Exception error) {
			logMessage("getBRDBItemHeader error");
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : receive_size : (")
							.append(input.length)
							.append(")")
							.toString());
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : offset       : (")
							.append(position)
							.append(")")
							.toString());
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : log          : (")
							.append(Log.getStackTraceString(error))
							.append(")")
							.toString());
			return errorResult;
		}
	}

	/**
	 * Reads the index and length at fixed positions 0 and 4 whatever offset is passed; the offset
	 * only feeds the error log.
	 */
	private int extractHeader(byte[] buffer, int offset, int[] indexOut, int[] lengthOut) {
		try {
			indexOut[0] = ByteConverter.bytesToIntLE(buffer, 0);
			offset += 4;
			lengthOut[0] = ByteConverter.bytesToIntLE(buffer, 4);
			return 8;
		} catch (Exception error) {
			logMessage("extractItemHeaderInfo error");
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : receive_size : (")
							.append(buffer.length)
							.append(")")
							.toString());
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : offset       : (")
							.append(offset)
							.append(")")
							.toString());
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : log          : (")
							.append(Log.getStackTraceString(error))
							.append(")")
							.toString());
			return errorResult;
		}
	}

	/**
	 * Catches a failed copy the same way as copyBytesChecked, but logs the length the caller
	 * passed in rather than the array's own size.
	 */
	private int copyItemContent(byte[] buffer, int length, int offset, byte[] output, int position, int outputOffset) {
		try {
			System.arraycopy(buffer, offset, output, position, outputOffset);
			return offset + outputOffset;
		} catch (Exception error) {
			logMessage("getBRDBItemContent error");
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : receive_size : (")
							.append(length)
							.append(")")
							.toString());
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : offset       : (")
							.append(offset)
							.append(")")
							.toString());
			logMessage(
					new StringBuilder("ReceivedBuffer offset error")
							.append(" : log          : (")
							.append(Log.getStackTraceString(error))
							.append(")")
							.toString());
			return errorResult;
		}
	}

	private static void writeShort(int value, byte[] buffer) {
		System.arraycopy(ByteConverter.shortToBytesLE((short) value), 0, buffer, 0, 2);
	}
}
