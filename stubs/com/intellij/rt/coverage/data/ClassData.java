// Stand-in for the coverage library's ClassData: the lines of one class (here a file), indexed by line number.
package com.intellij.rt.coverage.data;

public class ClassData {
  private final String myName;
  private LineData[] myLines = new LineData[0];

  public ClassData(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  /** Lines by number: the array's index is the line number, null where a line has no data. */
  public void setLines(LineData[] lines) {
    myLines = lines;
  }

  public Object[] getLines() {
    return myLines;
  }

  public LineData getLineData(int line) {
    return line >= 0 && line < myLines.length ? myLines[line] : null;
  }
}
