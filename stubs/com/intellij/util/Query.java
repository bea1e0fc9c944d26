// Stand-in for the IDE platform's Query: only what this project calls.
package com.intellij.util;

import java.util.Collection;
import java.util.ArrayList;
import java.util.List;

public interface Query<T> {
  Collection<T> findAll();

  default T findFirst() {
    Collection<T> all = findAll();
    return all.isEmpty() ? null : all.iterator().next();
  }

  boolean forEach(Processor<? super T> consumer);
}
