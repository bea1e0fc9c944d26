// Stand-in for the IDE platform's JamConverter: only what this project calls.
package com.intellij.jam;

public abstract class JamConverter<T> {
  public abstract T fromString(String s, JamStringAttributeElement<T> context);
}
