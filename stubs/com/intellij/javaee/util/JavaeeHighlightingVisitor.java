// Stand-in for the Java EE plug-in's JavaeeHighlightingVisitor: only what this project calls (the duplicate check the web.xml inspection rests on).
package com.intellij.javaee.util;

import com.intellij.util.Consumer;
import com.intellij.util.PairConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JavaeeHighlightingVisitor {
  private JavaeeHighlightingVisitor() {
  }

  /**
   * The collector hands each value of each element on with its key; every value whose key (not null) more than one value
   * has is given to onDuplicate, in the order collected.
   */
  public static <T, V> void checkDuplicates(Collection<? extends T> elements, PairConsumer<? super T, PairConsumer<V, String>> collector,
                                            Consumer<? super V> onDuplicate) {
    Map<String, List<V>> byKey = new LinkedHashMap<>();
    List<V> order = new ArrayList<>();
    Map<V, String> keys = new LinkedHashMap<>();
    for (T element : elements) {
      collector.consume(element, (value, key) -> {
        order.add(value);
        keys.put(value, key);
        if (key != null) byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
      });
    }
    for (V value : order) {
      String key = keys.get(value);
      if (key != null && byKey.get(key).size() > 1) onDuplicate.consume(value);
    }
  }
}
