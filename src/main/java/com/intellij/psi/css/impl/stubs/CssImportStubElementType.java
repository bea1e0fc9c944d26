package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;

/**
 * Element type of "@import" rules kept in the stub tree.
 */
public abstract class CssImportStubElementType extends CssStubElementType<CssImportStub, CssImport> {
  /**
   * Only fixes the stub and element types; subclasses supply the rest.
   */
  protected CssImportStubElementType(String debugName) {
    super(debugName);
  }
}
