// Stand-in for the IDE platform's PartiallyKnownString: only what this project calls; a string made of known and
// unknown segments.
package com.intellij.psi.util;

import java.util.List;

public class PartiallyKnownString {
  public static final PartiallyKnownString empty = new PartiallyKnownString(List.of());

  private final List<StringEntry> mySegments;

  public PartiallyKnownString(List<? extends StringEntry> segments) { mySegments = List.copyOf(segments); }

  public PartiallyKnownString(String value) { this(List.of(new StringEntry.Known(value, null, null))); }

  public List<StringEntry> getSegments() { return mySegments; }

  /** The string, when all its segments are known. */
  public String getValueIfKnown() {
    StringBuilder result = new StringBuilder();
    for (StringEntry segment : mySegments) {
      if (!(segment instanceof StringEntry.Known known)) return null;
      if (known.getValue() == null) return null;
      result.append(known.getValue());
    }
    return result.toString();
  }
}
