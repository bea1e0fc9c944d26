// Stand-in for the IDE platform's IndexSink: only what this project calls.
package com.intellij.psi.stubs;

public interface IndexSink {
  /**
   * Records nothing here; the platform's method stores the key.
   */
  default <Psi, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
  }
}
