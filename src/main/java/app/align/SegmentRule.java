/*
 * Holds a segment length rule, its mode plus minimum, maximum and margin, each set by its own
 * setter.
 */
package app.align;

public class SegmentRule {

  private LengthMode mode = LengthMode.NONE;
  /**
   * All zero until set.
   */
  private double minimum = 0, maximum = 0, margin = 0;
  
public void setMaximum(double value) {
  maximum = value;
}

public void setMinimum(double value) {
  minimum = value;
}

public void setMode(LengthMode value) {
  mode = value;
}

public void setMargin(double value) {
  margin = value;
}
  
}
