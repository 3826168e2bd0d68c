/*
 * Scans one stripe of a sorted file array for FileSearcher. Starting at startIndex, it visits
 * every step-th entry, with step taken from the owner's threadCount, recurses into directories and
 * adds plain files. It then reports its start index so the owner can tell when all stripes are
 * done.
 */
package unnamed;

import com.raltetix.common.threadpool.Task;

import java.io.File;
import java.io.FileFilter;

final class FileSearchTask extends Task {
    private final File[] files;
    private final int startIndex;
    private final FileFilter filter;
    private final int step;
    
    FileSearchTask( FileSearcher owner, String name, File[] files, int from, FileFilter filter ) {
        super(name);
        this.owner = owner;
        this.files = files;
        this.startIndex = from;
        this.filter = filter;
        step = owner.threadCount;
    }
    
    @Override
    public final void run()
    {
        int length = files.length;
        // With two threads and five files, task 0 takes entries 0, 2 and 4, and task 1 takes 1 and
        // 3.
        for( int i = startIndex; i < length; i += step ) {
            if( files[i].isDirectory() ) {
                owner.searchDirectory( files[i], filter );
            } else {
                owner.addFile( files[i] );
            }
        }
        
        owner.onThreadDone( startIndex );
    }
    
    final FileSearcher owner;
}
