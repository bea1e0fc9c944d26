// Stand-in for the IDE platform's StubUpdatingIndex: only what this project calls.
package com.intellij.psi.stubs;

import com.intellij.util.indexing.ID;

public final class StubUpdatingIndex {
  public static final ID<Integer, SerializedStubTree> INDEX_ID = ID.create("Stubs");
}
