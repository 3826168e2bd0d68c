package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
	
	final FileTransfer transfer;

	MediaScanListener(FileTransfer transfer) {
		this.transfer = transfer;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}

	@Override
	public void onMediaScannerConnected() {
	}
}
