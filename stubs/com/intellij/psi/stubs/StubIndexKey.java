// Stand-in for the IDE platform's StubIndexKey: a stub index's name; only what this project calls.
package com.intellij.psi.stubs;

public class StubIndexKey<K, Psi> extends com.intellij.util.indexing.ID<K, Psi> {
  private final String myName;

  protected StubIndexKey(String name) {
    super(name);
    myName = name;
  }

  public static <K, Psi> StubIndexKey<K, Psi> createIndexKey(String name) {
    return new StubIndexKey<>(name);
  }

  public String getName() {
    return myName;
  }
}
