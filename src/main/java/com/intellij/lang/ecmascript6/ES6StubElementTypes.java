/*
 * Holds the ES6 element types as static singletons, each created once when the class loads.
 * ES6ElementTypes copies its import, named-imports and import-specifier types from here, so both
 * classes hand out the same objects.
 */
package com.intellij.lang.ecmascript6;

import com.intellij.lang.javascript.types.ES6FieldStatementElementType;
import com.intellij.lang.ecmascript6.types.ES6AssignmentPropertyElementType;
import com.intellij.lang.ecmascript6.types.ES6ClassElementType;
import com.intellij.lang.ecmascript6.types.ES6ClassExpressionElementType;
import com.intellij.lang.ecmascript6.types.ES6ComputedNameElementType;
import com.intellij.lang.ecmascript6.types.ES6ExportDeclarationElementType;
import com.intellij.lang.ecmascript6.types.ES6ExportDefaultAssignmentElementType;
import com.intellij.lang.ecmascript6.types.ES6ExportSpecifierAliasElementType;
import com.intellij.lang.ecmascript6.types.ES6ExportSpecifierElementType;
import com.intellij.lang.ecmascript6.types.ES6ExportedDefaultBindingElementType;
import com.intellij.lang.ecmascript6.types.ES6ReferenceListElementType;

/**
 * The element types of the ES6 module and class elements kept in stubs.
 */
public final class ES6StubElementTypes {
  /**
   * Private, so the class only holds constants and is never instantiated.
   */
  private ES6StubElementTypes() {
  }

  public static final ES6ExportSpecifierElementType EXPORT_SPECIFIER = new ES6ExportSpecifierElementType();

  public static final ES6ExportSpecifierAliasElementType EXPORT_SPECIFIER_ALIAS = new ES6ExportSpecifierAliasElementType();

  /**
   * Two separate instances of the same class, so extends and implements lists stay distinct types
   * even though they are built alike.
   */
  public static final ES6ReferenceListElementType EXTENDS_LIST = new ES6ReferenceListElementType();
  public static final ES6ReferenceListElementType IMPLEMENTS_LIST = new ES6ReferenceListElementType();

  public static final ES6ComputedNameElementType COMPUTED_NAME = new ES6ComputedNameElementType();

  public static final ES6ExportDeclarationElementType EXPORT_DECLARATION = new ES6ExportDeclarationElementType();

  public static final ES6ExportDefaultAssignmentElementType EXPORT_DEFAULT_ASSIGNMENT = new ES6ExportDefaultAssignmentElementType();

  public static final ES6ExportedDefaultBindingElementType EXPORTED_DEFAULT_BINDING = new ES6ExportedDefaultBindingElementType();

  /**
   * Unlike most of the types above, the class types take their name as a constructor argument.
   */
  public static final ES6ClassElementType CLASS = new ES6ClassElementType("CLASS");

  public static final ES6ClassExpressionElementType CLASS_EXPRESSION = new ES6ClassExpressionElementType("CLASS_EXPRESSION");

  public static final ES6AssignmentPropertyElementType ASSIGNMENT_PROPERTY = new ES6AssignmentPropertyElementType();

  public static final ES6FieldStatementElementType FIELD_STATEMENT = new ES6FieldStatementElementType();

  /**
   * Unlike the types above, these three are plain JSElementType objects built from a name only.
   */
  public static final com.intellij.psi.tree.IElementType IMPORT_DECLARATION = new com.intellij.lang.javascript.JSElementType("IMPORT_DECLARATION");

  public static final com.intellij.psi.tree.IElementType NAMED_IMPORTS = new com.intellij.lang.javascript.JSElementType("NAMED_IMPORTS");

  public static final com.intellij.psi.tree.IElementType IMPORT_SPECIFIER = new com.intellij.lang.javascript.JSElementType("IMPORT_SPECIFIER");
}
