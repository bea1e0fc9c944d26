// Stand-in for the IDE platform's OrderRootType: only what this project calls.
package com.intellij.openapi.roots;

public class OrderRootType {
  public static final OrderRootType CLASSES = new OrderRootType("CLASSES");

  protected OrderRootType(String name) {
  }
}
