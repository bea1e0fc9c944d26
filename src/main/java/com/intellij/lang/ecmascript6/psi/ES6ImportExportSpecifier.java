package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiReferenceElement;
import org.jetbrains.annotations.Nullable;

/**
 * A name in the braces of an import or export: the referenced name, and the declared one (the alias if any).
 */
public interface ES6ImportExportSpecifier extends ES6ImportExportDeclarationPart, JSPsiReferenceElement {
  /** The name the specifier declares in its module: the alias of a as b, else the referenced name. */
  @Nullable
  String getDeclaredName();
}
