// Stand-in for the IDE platform's ContainerUtil: only what this project calls.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <E> List<E> immutableList(List<? extends E> list) {
    return Collections.unmodifiableList(new ArrayList<>(list));
  }
}
