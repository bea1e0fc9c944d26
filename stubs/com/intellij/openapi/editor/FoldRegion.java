// Stand-in for the IDE platform's FoldRegion: only what this project calls.
package com.intellij.openapi.editor;

/**
 * The offsets stay fixed through document edits, unlike the platform's fold regions, which are
 * range markers.
 */
public class FoldRegion {
  private final int myStartOffset;
  private final int myEndOffset;
  private final String myPlaceholderText;
  private boolean myExpanded = true;

  public FoldRegion(int startOffset, int endOffset, String placeholderText) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    myPlaceholderText = placeholderText;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  public String getPlaceholderText() {
    return myPlaceholderText;
  }

  public boolean isExpanded() {
    return myExpanded;
  }

  public void setExpanded(boolean expanded) {
    myExpanded = expanded;
  }
}
