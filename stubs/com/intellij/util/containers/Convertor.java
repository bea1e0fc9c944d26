// Stand-in for the IDE platform's Convertor: only what this project calls.
package com.intellij.util.containers;

@FunctionalInterface
public interface Convertor<Src, Dst> {
  Dst convert(Src o);
}
