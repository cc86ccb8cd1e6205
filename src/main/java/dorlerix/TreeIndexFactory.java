/*
 * Chooses the index by the size of the name's .ct file: up to 10000 bytes, or absent, gives
 * TrieMatcher; larger gives BufferedTreeIndex.
 */
package dorlerix;

import java.io.File;
import java.io.IOException;

public class TreeIndexFactory implements ReaderConstants
{
 
    public static TreeIndexBase open(String absoluteName)
      throws IOException
    {
        File f = new File(absoluteName+".ct");
        if(f.length() <= 10 * 1000L) {     
            return new TrieMatcher(absoluteName);
        } else {
            return new BufferedTreeIndex(absoluteName);
        }
    }
}
