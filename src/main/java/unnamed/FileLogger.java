/*
 * Singleton logger that appends queued text messages to numbered files in a dated folder on
 * external storage, using one worker thread. write adds a message to a list under a shared lock.
 * The worker first deletes every other entry in the log root, reopens the newest file in today's
 * folder, then drains the list one message at a time, moving to the next numbered file once the
 * current one passes 5 MiB. When storage is not mounted no thread or list is made and write does
 * nothing. Any error in the worker loop tears everything down, and the next getInstance builds a
 * new logger.
 */
package unnamed;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.raltetix.common.misc.PooledByteBuffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public final class FileLogger implements Runnable
{
	private final String tag = "RFileLog";
	
	/**
	 * 5 MiB is 5,242,880 bytes; the size is checked with > before each write, so a file can grow
	 * past it by one message.
	 */
	private final int maxFileSize = 1024 * 1024 * 5;
	private final String logDirName = "Mobizen" + File.separator + "log" + File.separator;
	
	/**
	 * %d is the file index, raised by one on each rotation.
	 */
	private final String fileNamePattern = "mobizen_log_%d.txt";
	
	private static FileLogger instance = null;	
	
	private static String getTodayDate()
	{
		return DateFormat.format( "yyyyMMdd", System.currentTimeMillis() ).toString();
	}
	
	/**
	 * Off by default; when on, each line gets a local date and time prefix.
	 */
	private static boolean timestampEnabled = false;
	/**
	 * Guards the singleton, queue additions and teardown.
	 */
	private static Object lock = new Object();
	
	
	/**
	 * Builds the logger lazily; after destroy clears the instance, the next call builds a fresh
	 * one.
	 */
	public static FileLogger getInstance()
	{
		synchronized( lock )
		{
			if( instance == null )
			{
				instance = new FileLogger();
			}
			
			return instance;
		}
	}
	
	private static void disableTimestamp()
	{
		timestampEnabled = false;
	}
	
	/**
	 * Stops the loop, interrupts the worker and closes the file, then clears the queue and the
	 * singleton so getInstance starts over. The worker's own catch block calls it, and running set
	 * to false ends the loop.
	 */
	private void destroy()
	{
		synchronized( lock )
		{
			running = false;
			
			if( worker != null )
			{
				worker.interrupt();
				worker = null;
			}
			
			close();
			
			if( queue != null )
			{
				queue.clear();
				queue = null;
			}
			
			channel = null;
			FileLogger.instance = null;
			currentFilePattern = null;
			count = 0;
		}
	}
	
	/**
	 * Drops the message unless running is true, which the worker sets only after cleanup and file
	 * resume; messages sent earlier, and all messages when storage is unmounted, are lost.
	 */
	public final void write( String message )
	{
		synchronized( lock )
		{
			if( queue != null && running )
			{
				queue.add( message );
			}
		}
	}
	
	private FileLogger()
	{
		if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
		{
			this.enabled = true;
		}
		else
		{
			this.enabled = false;
		}
		
		if( this.isEnabled() )
		{
			this.queue = new ArrayList<String>();
			
			this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			// The folder name uses the date at construction, so one instance keeps writing into
			// that day's folder.
			this.logDir = this.storageRoot + File.separator + this.logDirName + FileLogger.getTodayDate() + File.separator;
			
			this.currentFilePattern = this.logDir + this.fileNamePattern;
			
			this.buffer = new StringBuffer();
			
			this.worker = new Thread( this, "RFileLog" );
			this.worker.start();
		}
	}
	
	private boolean enabled = false;
	
	@Override
	public final void run()
	{
		Thread.yield();

		// last 1 days logs 
		String[] directories = {
									this.logDir 
								};
		
		// delete directory
		File root = new File( this.storageRoot + File.separator + this.logDirName + File.separator );
		
		// Entries other than today's folder are deleted, files and folders alike; the trailing
		// separator is stripped from logDir so it matches getAbsolutePath.
		File[] files = root.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				boolean teDelete = true;
				for (String dir : directories) {
					String path = files[i].getAbsolutePath();
					
					if( path.equals(dir.substring(0, dir.length() - 1)) ) {
						teDelete = false;
						break;
					}
				}
				if (teDelete) {
					deleteRecursively(files[i]);
				}
			}
		}
		
		this.count = this.resumeLastFile();
		
		this.running = true;

		while( this.running )
		{
			try
			{
				// Takes one message per pass from the head of the list; an empty list sleeps 200
				// ms before looking again.
				if( this.queue.size() > 0 )
				{
					this.buffer.setLength( 0 );
					
					if( FileLogger.timestampEnabled )
					{
						this.buffer.append( "(" );
						this.buffer.append( DateFormat.format( "yyyy.MM.dd - hh:mm:ss", System.currentTimeMillis() ).toString() );
						this.buffer.append( ") " );
					}

					this.buffer.append( ( String ) this.queue.remove( 0 ) );
					
					// Opens file count when there is no channel, or closes the full file and opens
					// the next index.
					if( this.currentFilePattern != null )
					{
						if( this.channel == null )
						{
							this.openFile( this.count );
						}
						else if( this.channel.size() > this.maxFileSize )
						{
							this.close();
							
							this.count += 1;
							
							this.openFile( this.count );
						}
					}

					if( this.channel != null )
					{
						// getBytes uses the platform default charset; the bytes are copied into a
						// pooled buffer, flipped for reading, written, then given back with
						// recycle.
						byte[] array = this.buffer.toString().getBytes();
						PooledByteBuffer pooled = PooledByteBuffer.obtain( array.length );
						pooled.put( array );
						pooled.flip();
						this.channel.write( pooled.getByteBuffer() );
						pooled.recycle();
					}
				}
				else
				{
					Thread.sleep( 200 );
				}
			}
			catch( Exception e )
			{
				// Any failure, including an interrupt during sleep, shuts the logger down.
				this.destroy();
			}
		}
	}
	
	private boolean isEnabled()
	{
		return this.enabled;
	}
	
	private FileChannel channel = null;
	private int count = 0;
	private String storageRoot = null;
	private String currentFilePattern = null;
	
	private Thread worker = null;
	private boolean running = false;
	private volatile ArrayList queue = null;
	private StringBuffer buffer = null;
	private String logDir = null;
	
	/**
	 * Closes the channel, then the file; an IO error is printed and the next close still runs.
	 */
	private void close()
	{
		if( this.channel != null )
		{
			try
			{
				this.channel.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
			
			this.channel = null;
		}
		
		if( randomFile != null )
		{
			try
			{
				randomFile.close();
				randomFile = null;
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	private void rotateIfNeeded() throws IOException
	{
		if( this.currentFilePattern != null )
		{
			if( this.channel == null )
			{
				this.openFile( this.count );
			}
			else if( this.channel.size() > this.maxFileSize )
			{
				this.close();
				
				this.count += 1;
				
				this.openFile( this.count );
			}
		}
	}
	
	/**
	 * Deletes children depth first, then the entry itself; the result is only that of the final
	 * delete.
	 */
	private boolean deleteRecursively(File f) {
	    if (f.exists()) {
	        File[] files = f.listFiles();
	        if (files != null) {
	            for (int i = 0; i < files.length; i++) {
	                if (files[i].isDirectory()) {
	                    deleteRecursively(files[i]);
	                } else {
	                    files[i].delete();
	                }
	            }
	        }
	    }
	    return (f.delete());
	}
	
	private void deleteOldLogs( String exceptCurrent )
	{
		File root = new File( this.storageRoot + File.separator + this.logDirName + File.separator );
		
		File[] files = root.listFiles();
		
		if( files != null )
		{
			for( int i = 0; i < files.length; i += 1 )
			{
				boolean exceptThis = false;
				
				String path = files[ i ].getAbsolutePath();
				
				if( path.equals( exceptCurrent.substring( 0, exceptCurrent.length() - 1 ) ) )
				{
					exceptThis = true;
				}
				
				if( exceptThis == false )
				{
					deleteRecursively(files[ i ]);
				}
			}
		}
	}
	
	private RandomAccessFile randomFile = null;
	
	/**
	 * Positions at byte 0, so writing starts at the beginning of the file with this index.
	 */
	private void openFile( int count ) throws IOException
	{
		String path = String.format( this.currentFilePattern, count );
		
		randomFile = new RandomAccessFile( path, "rw" ); 
		
		randomFile.seek( 0 );
		
		this.channel = randomFile.getChannel();
	}
	
	/**
	 * Creates today's folder if needed and takes the file count minus one as the index. Example:
	 * three files give index 2; if that file is under 5 MiB the channel is kept at its end so
	 * lines append, otherwise the file is closed and no channel is kept. With an empty folder the
	 * index keeps its current value.
	 */
	private int resumeLastFile()
	{
		File logsDir = new File( this.logDir );
		
		if( logsDir.exists() == false )
		{
			logsDir.mkdirs();
		}
		
		File[] files = logsDir.listFiles();
		
		if( files != null && files.length > 0 )
		{
			this.count = files.length - 1;
			
			try
			{
				String path = String.format( this.currentFilePattern, this.count );
				
				randomFile = new RandomAccessFile( path, "rw" ); 
				
				long size = randomFile.length();
				
				if( size < this.maxFileSize )
				{
					randomFile.seek( size );
					
					this.channel = randomFile.getChannel();
				}
				else
				{
					randomFile.close();
				}
			}
			catch( Exception e )
			{
				Log.w( this.tag, Log.getStackTraceString( e ) );
			}
		}
		
		return this.count;
	}
}
