// Stand-in for the IDE platform's Query: only what this project calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface Query<T> extends Iterable<T> {
  @Override
  default java.util.Iterator<T> iterator() {
    return findAll().iterator();
  }

  boolean forEach(Processor<? super T> consumer);

  default Collection<T> findAll() {
    List<T> result = new ArrayList<>();
    forEach((Processor<T>)result::add);
    return result;
  }

  /**
   * Collects every result first, while the platform's query stops at the first one.
   */
  default T findFirst() {
    Collection<T> all = findAll();
    return all.isEmpty() ? null : all.iterator().next();
  }
}
