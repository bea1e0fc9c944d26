// Stand-in for the IDE platform's ElementPattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
  boolean accepts(Object o);

  default boolean accepts(Object o, ProcessingContext context) { return accepts(o); }
}
