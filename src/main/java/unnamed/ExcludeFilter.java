/*
 * Rejects hidden or dot-named files and, once a list has been set, files whose absolute path
 * equals an entry after its first; setExcludedPaths ignores lists with fewer than two entries.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class ExcludeFilter implements FileFilter
{

    public ExcludeFilter(FileSearcher owner)
    {
        this.owner = owner;
        excludedPaths = null;
    }

    @Override
    public final boolean accept( File file )
    {

		if ( file.isHidden() || file.getName().startsWith( "." ) ) {
			return false;
		}

		if(excludedPaths != null){
			int exSize = excludedPaths.length;
			// Entry 0 is skipped, and the first match drops the list, so later calls exclude
			// nothing until it is set again.
			for(int c = 1; c < exSize; c++){
				if(file.getAbsolutePath().equals(excludedPaths[c])){
					excludedPaths = null;
					return false;
				}
			}
		}

		return true;
    }

	public final void setExcludedPaths( String[] excludedPaths ) {
		if(excludedPaths.length > 1){
			this.excludedPaths = excludedPaths;
		}
	}
    private String[] excludedPaths;
    final FileSearcher owner;
}
