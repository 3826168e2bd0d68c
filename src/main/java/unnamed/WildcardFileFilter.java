/*
 * Matches file names against a wildcard pattern for FileSearcher's search, ignoring case.
 * setPattern must run before accept: it lowercases the pattern, collapses runs of stars and splits
 * it into the literal pieces between them. accept passes every non-hidden directory so the search
 * can descend, rejects hidden and dot-named files, and accepts a file when the pieces appear in
 * its name in order without overlap.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.StringTokenizer;

final class WildcardFileFilter implements FileFilter
{
    public WildcardFileFilter(FileSearcher owner)
    {
        this.owner = owner;
        star = "*";
        doubleStar = "**";
    }
    
    public final void setPattern (String pattern) {
		pattern = pattern.toLowerCase();
		// Since StringTokenizer also skips empty pieces between stars, "a**b" and "a*b" give the
		// same pieces.
		while( pattern.contains( "**" ) ) {
			pattern = pattern.replace( "**", "*" );
		}
		StringTokenizer st = new StringTokenizer( pattern, "*" );
		many = st.countTokens();
		tokens = new String[many];
		for( int i = 0; i < many; i++ ) {
			tokens[i] = st.nextToken();
		}
	}

    @Override
    public final boolean accept( File file )
    {
        if ( file.isDirectory() )
        {
            return !file.isHidden();
        }
        
        if ( file.isHidden() || file.getName().startsWith( "." ) ) {
            return false;
        }
        
        String filename = file.getName().toLowerCase();
        int indexNow = 0;
        int indexNew;
        // Each piece is searched from the end of the previous match, so "*.tar*gz" with pieces
        // ".tar" and "gz" matches "a.tar.gz", finding .tar at 1 and gz at 6. The ends are not
        // anchored, so "ab" alone matches "xaby", and a pattern with no pieces matches every
        // visible file.
        for( int i = 0; i < many; i++ ) {
        	indexNew = filename.indexOf( tokens[i], indexNow );
        	if( indexNew == -1 ) {
        		return false;
        	} else {
        		indexNow = indexNew + tokens[i].length();
        	}
        }
		return true;
    }
    
    private String[] tokens;
    private int 	 many;

    final FileSearcher owner;
    private final String star;
    private final String doubleStar;
}
