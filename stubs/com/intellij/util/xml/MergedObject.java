// Stand-in for the IDE platform's MergedObject: only what this project calls.
package com.intellij.util.xml;

import java.util.List;

public interface MergedObject<V> {
  List<V> getImplementations();
}
