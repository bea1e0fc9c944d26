// Stand-in for the IDE platform's ModuleRootModel: only what this project calls.
package com.intellij.openapi.roots;

public interface ModuleRootModel {
  default OrderEntry[] getOrderEntries() {
    return new OrderEntry[0];
  }

  /** The module's entries, to be filtered. */
  default OrderEnumerator orderEntries() {
    return OrderEnumerator.orderEntries(this);
  }

  /** The URLs of the module's source roots (with test roots where asked). */
  default String[] getSourceRootUrls(boolean includingTests) {
    return new String[0];
  }
}
