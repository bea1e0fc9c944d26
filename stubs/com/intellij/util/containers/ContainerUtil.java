// Stand-in for the IDE platform's ContainerUtil: only what this project calls.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> List<T> collect(Iterator<? extends T> iterator) {
    List<T> list = new ArrayList<>();
    iterator.forEachRemaining(list::add);
    return list;
  }

  @SafeVarargs
  public static <T> T[] ar(T... elements) {
    return elements;
  }
}
