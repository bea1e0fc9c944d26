package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An import-equals statement: import x = require("m"), import a = b.c.
 */
public interface TypeScriptImportStatement extends JSElement {
  /** The name aliased: a.b of import x = a.b; null for import x = require("m"). */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.typescript.psi.TypeScriptEntityName getInternalModuleReference() {
    // Only direct children are searched, and the first TypeScriptEntityName is taken: a.b in
    // import x = a.b.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.typescript.psi.TypeScriptEntityName.class);
  }

  /** The module required: require("m") of import x = require("m"); null for an alias of a name. */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference getExternalModuleReference() {
    // In an unfinished statement with neither form present, both this getter and
    // getInternalModuleReference give null.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference.class);
  }
}
