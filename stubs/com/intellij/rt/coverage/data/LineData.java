// Stand-in for the coverage library's LineData: one line and how often it ran.
package com.intellij.rt.coverage.data;

public class LineData {
  private final int myLineNumber;
  private final String myMethodSignature;
  private int myHits;

  public LineData(int line, String methodSignature) {
    myLineNumber = line;
    myMethodSignature = methodSignature;
  }

  public int getLineNumber() {
    return myLineNumber;
  }

  public String getMethodSignature() {
    return myMethodSignature;
  }

  public int getHits() {
    return myHits;
  }

  public void setHits(int hits) {
    myHits = hits;
  }
}
