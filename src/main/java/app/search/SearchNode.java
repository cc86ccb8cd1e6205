/*
 * Binary-tree node holding its own DocumentPath built from the given one, with a weight where 0 is
 * replaced by 128.
 */
package app.search;

import file.net.util.DocumentPath;

public class SearchNode {
   public DocumentPath data;
   public int weight;
   public SearchNode left;
   public SearchNode right;

   public SearchNode(DocumentPath FID, int xweight) {
      data = new DocumentPath(FID);
      if (xweight != 0)
         weight = xweight;
      else
         weight = 128;
      left = null;
      right = null;
   }
}
