package com.intellij.lang.ecmascript6;

import com.intellij.psi.tree.IElementType;

/**
 * The element types of ES6 module syntax.
 */
public interface ES6ElementTypes {
  IElementType IMPORT_DECLARATION = ES6StubElementTypes.IMPORT_DECLARATION;
  IElementType NAMED_IMPORTS = ES6StubElementTypes.NAMED_IMPORTS;
  IElementType IMPORT_SPECIFIER = ES6StubElementTypes.IMPORT_SPECIFIER;
}
