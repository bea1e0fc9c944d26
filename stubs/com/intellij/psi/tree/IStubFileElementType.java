// Stand-in for the IDE platform's IStubFileElementType: only what this project calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IStubFileElementType<T> extends IFileElementType {
  public IStubFileElementType(String debugName, Language language) {
    super(debugName, language);
  }

  /**
   * Null here; the platform returns a DefaultStubBuilder.
   */
  public com.intellij.psi.StubBuilder getBuilder() {
    return null;
  }
}
