package unnamed;

import com.raltetix.common.threadpool.Task;

final class BrowseLoopTask extends Task {

	final ProtocolHandler2 owner;

	BrowseLoopTask(ProtocolHandler2 owner, String protocolName) {
		super(protocolName);
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			int status = 0;
			
			while ( owner.fileTransfer.hasNextFile()) {
				owner.sendNextChunk();

				if (!owner.pumpEntries()) {
					status = 1;
					
					break;
				}
								
				if ( !owner.fileTransfer.isCurrentDirectory() && owner.fileTransfer.fileHeader.startTime > 0 ) 
				{
					owner.finishTransfer();            
				}
			}
			if (!owner.fileTransfer.isCancelled()) {
				owner.sendStatus(status);
			}
		}
		catch (NullPointerException e) {
			// TODO: null point exception occured
		}
	}
}
