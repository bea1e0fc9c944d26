// Stand-in for the IDE platform's DomFileElement: only what this project calls.
package com.intellij.util.xml;

public interface DomFileElement<T> {
  T getRootElement();
}
