// Stand-in for the IDE platform's IndexInfrastructureVersionBase: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.psi.tree.IStubFileElementType;

public class IndexInfrastructureVersionBase {
  /** The key a stub file element type is known by in index versions: its language and name. */
  public static String getStubFileElementTypeKey(IStubFileElementType<?> type) {
    return type.getLanguage().getID() + ":" + type;
  }
}
