package xj.lang;

/**
 * An indentifier of the definition of a Space in the code writer.
 * 
 * @see CodeWriter
 */
class Space {
  /**
   * Glue factor of this Space.
   */
  public int glue;

  /**
   * Create a Space with given glue factor.
   * @param glue Glue factor of the space.
   */
  public Space(int glue) {
    this.glue = glue;
  }

  /**
   * Always renders as one blank; glue never changes the printed text.
   */
  @Override
  public String toString() {
    return " ";
  }
}
