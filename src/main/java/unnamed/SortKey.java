package unnamed;

/** -------------------------------------------------------------------------
 * The scores of one pair of files in a {@link FileSimilarityReport}.  Pairs
 * sort from the most to the least similar by their first score, then by
 * their file names.
 */

class SortKey implements Comparable
{
   /** Path of the file the pair is reported under. */
   private String primary;

   /** Path of the other file. */
   private String secondary;

   /** Share of the shorter file found in the other, per kind of score. */
   private double[] weights;

   void setPrimary(String primary)
   {  this.primary = primary;
   }

   String getPrimary()
   {  return primary;
   }

   void setSecondary(String secondary)
   {  this.secondary = secondary;
   }

   String getSecondary()
   {  return secondary;
   }

   void setWeights(double[] weights)
   {  this.weights = weights;
   }

   double[] getWeights()
   {  return weights;
   }

   public int compareTo(Object o)
   {  SortKey other = (SortKey)o;
      // The arguments are reversed so a higher first score sorts first; for example 0.8 comes
      // before 0.5.
      int c = Double.compare(other.weights[0], weights[0]);
      if (c == 0)
         c = primary.compareTo(other.primary);
      // File names break ties, so two pairs compare equal only when both paths match; a null path
      // throws.
      if (c == 0)
         c = secondary.compareTo(other.secondary);
      return c;
   }
}
