package unnamed;

import java.util.Comparator;

/** Orders the groups of similar files in a {@link FileSimilarityReport}:
  * the group whose lowest first score is highest comes first, then the one
  * with the highest bound, then the larger group.
  */
class GroupComparator implements Comparator
{
   public int compare(Object o1, Object o2)
   {  StatsHolder g1 = (StatsHolder)o1;
      StatsHolder g2 = (StatsHolder)o2;
      // g2 is compared against g1, so higher values sort first. A group scoring 0.9 comes before
      // one scoring 0.7.
      int c = Double.compare(StatsHolder.getScores(g2)[0],
                             StatsHolder.getScores(g1)[0]);
      if (c == 0)
         c = Double.compare(StatsHolder.getBounds(g2)[0],
                            StatsHolder.getBounds(g1)[0]);
      if (c == 0)
         c = StatsHolder.getSeen(g2).size()
           - StatsHolder.getSeen(g1).size();
      return c;
   }
}
