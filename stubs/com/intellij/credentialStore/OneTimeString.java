// Stand-in for the IDE platform's OneTimeString: only what this project calls.
package com.intellij.credentialStore;

public class OneTimeString {
  private final String myValue;

  public OneTimeString(String value) {
    myValue = value;
  }

  /** The text; the platform clears it after one read unless {@code clear} is false, this stand-in keeps it. */
  public String toString(boolean clear) {
    return myValue;
  }

  @Override
  public String toString() {
    return myValue;
  }
}
