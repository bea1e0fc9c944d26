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

  /** The module's extension of the class (its compiled output, for one); none unless the model has it. */
  default <T> T getModuleExtension(Class<T> klass) {
    return null;
  }

  /** The URLs of the module's source roots (with test roots where asked). */
  default String[] getSourceRootUrls(boolean includingTests) {
    return new String[0];
  }
}
