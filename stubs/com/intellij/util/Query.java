// Stand-in for the IDE platform's Query: only what this project calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface Query<T> {
  boolean forEach(Processor<? super T> consumer);

  default Collection<T> findAll() {
    List<T> result = new ArrayList<>();
    forEach(result::add);
    return result;
  }

  default T findFirst() {
    Collection<T> all = findAll();
    return all.isEmpty() ? null : all.iterator().next();
  }
}
