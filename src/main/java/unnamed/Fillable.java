package unnamed;

  public interface Fillable
  {
    /** Applies a grid of flags relative to a canvas.
      * @param grid  grid of flags
      * @param canvas  place to apply the grid relative to
      */
      public void applyGrid(boolean[][] grid,
          Canvas canvas);
  }
