// Stand-in for the IDE platform's PersistentLibraryKind: only what this project calls.
package com.intellij.openapi.roots.libraries;

public abstract class PersistentLibraryKind<P> {
  private final String myKindId;

  protected PersistentLibraryKind(String kindId) {
    myKindId = kindId;
  }

  public String getKindId() {
    return myKindId;
  }
}
