package unnamed;

import com.raltetix.common.threadpool.Task;

final class TransferChunkTask extends Task {
	
	final ProtocolHandler2 owner;
	
	private final byte[] data;
	private final int dataLength;

	TransferChunkTask(ProtocolHandler2 owner, String protocolName, byte[] data, int dataLength) {
		super(protocolName);
		this.owner = owner;
		
		this.data = data;
		this.dataLength = dataLength;
	}

	@Override
	public final void run () {
		try {		
		    long totalLength = owner.fileTransfer.getRemainingLength(data);
		    if ( totalLength >= 0 )
		    {
		        if( owner.pumpData(totalLength) )
	        	{
		            owner.finishTransfer();
	        	}
		        else if( !owner.fileTransfer.isCancelled() )
	        	{
		            owner.sendStatus(1);
	        	}
		    }
		    else
	    	{
		        owner.sendStatus(1);
	    	}
		}
		catch (NullPointerException e) {
			// TODO: null point exception occured
		}
	}
}
