package com.intellij.lang.ecmascript6;

import com.intellij.lang.javascript.JSElementType;
import com.intellij.psi.tree.IElementType;

/**
 * The element types of ES6 module syntax.
 */
public interface ES6ElementTypes {
  /**
   * The three import types are the same objects as in ES6StubElementTypes, so a node matches under
   * either name.
   */
  IElementType IMPORT_DECLARATION = ES6StubElementTypes.IMPORT_DECLARATION;
  IElementType NAMED_IMPORTS = ES6StubElementTypes.NAMED_IMPORTS;
  IElementType IMPORT_SPECIFIER = ES6StubElementTypes.IMPORT_SPECIFIER;
  /**
   * These types are made here and do not come from ES6StubElementTypes.
   */
  IElementType IMPORTED_BINDING = new JSElementType("IMPORTED_BINDING");
  IElementType FROM_CLAUSE = new JSElementType("FROM_CLAUSE");
  /** as ns of export * as ns from "m". */
  IElementType NAMESPACE_EXPORT = new JSElementType("NAMESPACE_EXPORT");
}
