// Stand-in for the IDE platform's PartiallyKnownString: only what this project calls.
package com.intellij.psi.util;

public class PartiallyKnownString {
  private final String myValue;

  public PartiallyKnownString(String value) { myValue = value; }

  public String getValueIfKnown() { return myValue; }
}
