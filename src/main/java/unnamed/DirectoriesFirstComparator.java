/*
 * Orders File objects so that directories sort before plain files: rank gives 1 for a directory
 * and 0 otherwise, and compare subtracts the first argument's rank from the second's.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

final class DirectoriesFirstComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        return rank((File) obj2) - rank((File) obj1);
    }
    
    DirectoriesFirstComparator(FileSearcher owner)
    {
        this.owner = owner;
    }
    
    private static int rank(File file)
    {
        return (file.isDirectory() ? 1 : 0);
    }


    final FileSearcher owner;
}
