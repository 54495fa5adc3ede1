/*
 * Pairs a text string with a display color; both fields stay publicly mutable.
 */
package unnamed;

import java.awt.Color;

class ColoredText
{
  public String text;
  public Color color;

  ColoredText(String text, Color color)
  {
    this.text = text;
    this.color = color;
  }
}
