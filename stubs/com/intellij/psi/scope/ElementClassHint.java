// Stand-in for the IDE platform's ElementClassHint (which kinds of declarations a resolve wants): only what this project calls.
package com.intellij.psi.scope;

import com.intellij.openapi.util.Key;

public interface ElementClassHint {
  Key<ElementClassHint> KEY = Key.create("ElementClassHint");

  boolean shouldProcess(DeclarationKind kind);

  enum DeclarationKind {CLASS, PACKAGE, METHOD, VARIABLE, FIELD, ENUM_CONST}
}
