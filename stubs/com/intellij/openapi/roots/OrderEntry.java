// Stand-in for the IDE platform's OrderEntry: only what this project calls (entries of one name compare equal).
package com.intellij.openapi.roots;

public interface OrderEntry extends Comparable<OrderEntry> {
  String getPresentableName();

  @Override
  default int compareTo(OrderEntry o) {
    return getPresentableName().compareTo(o.getPresentableName());
  }
}
