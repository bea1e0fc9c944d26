// Stand-in for the IDE platform's SmartList: only what this project calls.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
  }

  public SmartList(java.util.Collection<? extends E> elements) {
    super(elements);
  }

  public SmartList(E element) {
    add(element);
  }
}
