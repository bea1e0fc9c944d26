package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import org.jetbrains.annotations.Nullable;

/**
 * A part of an import or export declaration: a binding or a specifier.
 */
public interface ES6ImportExportDeclarationPart extends JSElement {
  /** The declaration the part belongs to. */
  @Nullable
  ES6ImportExportDeclaration getDeclaration();

  /**
   * The name the part declares in the file.
   */
  @Nullable
  default String getDeclaredName() {
    // This defaults to the element's own name. Specifiers redeclare the method without a default,
    // so their implementations must give the alias themselves.
    return getName();
  }
}
