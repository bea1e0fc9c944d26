/*
 * Gathers in one interface the shared element type instances for JavaScript and TypeScript node
 * kinds that can be kept as stubs, plus one plain element type. Every constant is built once when
 * the interface is initialized, so each node kind has a single instance that code can compare
 * against. The generic arguments pair each type's stub class with the PSI interface it builds.
 * FUNCTION_SIGNATURE is borrowed from TypeScriptStubElementTypes instead of being created here.
 * Three expression kinds share the generic JSStubbedExpressionElementType and differ only in the
 * name passed to it.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringArrayStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringElementStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringObjectStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringParameterStubImpl;
import com.intellij.lang.javascript.types.ActionScriptAttributeListElementType;
import com.intellij.lang.javascript.types.JSDestructuringArrayElementType;
import com.intellij.lang.javascript.types.JSDestructuringElementElementType;
import com.intellij.lang.javascript.types.JSDestructuringObjectElementType;
import com.intellij.lang.javascript.types.JSDestructuringParameterElementType;
import com.intellij.lang.javascript.types.JSDestructuringPropertyElementType;
import com.intellij.lang.javascript.types.JSDestructuringShorthandedPropertyElementType;
import com.intellij.lang.javascript.types.JSDocCommentElementType;
import com.intellij.lang.javascript.types.TypeScriptFunctionExpressionElementType;
import com.intellij.lang.javascript.types.TypeScriptFunctionSignatureElementType;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.tree.IElementType;

/**
 * Element types of JavaScript code.
 */
public interface JSStubElementTypes {
  /**
   * The first type argument is the stub kept for the node; the second is the PSI interface that a
   * node of this type becomes.
   */
  JSStubElementType<TypeScriptFunctionExpressionStub, TypeScriptFunctionExpression> TYPESCRIPT_FUNCTION_EXPRESSION =
    new TypeScriptFunctionExpressionElementType();

  /**
   * The empty expression, as in the JSDoc type function() with nothing between the parentheses.
   */
  IElementType EMPTY_EXPRESSION = new IElementType("EMPTY_EXPRESSION", null);

  /**
   * Built by ActionScriptAttributeListElementType with JSAttributeListStub as its stub, so
   * attribute lists are stubbed the way that class defines.
   */
  JSStubElementType<JSAttributeListStub, JSAttributeList> AS_ATTRIBUTE_LIST = new ActionScriptAttributeListElementType();

  /**
   * The element type class is generic in the PSI interface; the diamond fixes it to
   * JSDestructuringElement, matching the stub JSDestructuringElementStubImpl of that same
   * interface.
   */
  JSStubElementType<JSDestructuringElementStubImpl<JSDestructuringElement>, JSDestructuringElement> DESTRUCTURING_ELEMENT =
    new JSDestructuringElementElementType<>();

  /**
   * Array, object and parameter destructuring each have a stub class of their own, unlike the two
   * property kinds below.
   */
  JSStubElementType<JSDestructuringArrayStubImpl, JSDestructuringArray> DESTRUCTURING_ARRAY = new JSDestructuringArrayElementType();

  JSStubElementType<JSDestructuringObjectStubImpl, JSDestructuringObject> DESTRUCTURING_OBJECT = new JSDestructuringObjectElementType();

  JSStubElementType<JSDestructuringParameterStubImpl, JSDestructuringParameter> DESTRUCTURING_PARAMETER =
    new JSDestructuringParameterElementType();

  /**
   * Both property kinds use the plain JSStubElement of their PSI interface as stub, with no
   * dedicated stub class.
   */
  JSStubElementType<JSStubElement<JSDestructuringProperty>, JSDestructuringProperty> DESTRUCTURING_PROPERTY =
    new JSDestructuringPropertyElementType();

  JSStubElementType<JSStubElement<JSDestructuringShorthandedProperty>, JSDestructuringShorthandedProperty> DESTRUCTURING_SHORTHANDED_PROPERTY =
    new JSDestructuringShorthandedPropertyElementType();

  /**
   * A JSDoc comment; it is stubbed only when it has tags (JSDocCommentImpl.shouldCreateStub).
   */
  JSStubElementType<JSDocCommentStub, JSDocComment> DOC_COMMENT = new JSDocCommentElementType();

  /**
   * A call or construct signature of an object type: (a: A): R, new (a: A): R.
   */
  JSStubElementType<TypeScriptFunctionSignatureStub, TypeScriptFunctionSignature> CALL_SIGNATURE =
    new TypeScriptFunctionSignatureElementType("CALL_SIGNATURE");

  /**
   * Not a new instance: this is the same object as TypeScriptStubElementTypes.FUNCTION_SIGNATURE,
   * so a check against either constant matches, while CALL_SIGNATURE above is a separate instance
   * of the same class.
   */
  JSStubElementType<TypeScriptFunctionSignatureStub, TypeScriptFunctionSignature> FUNCTION_SIGNATURE =
    TypeScriptStubElementTypes.FUNCTION_SIGNATURE;

  /**
   * The stub type is left as a wildcard, and the string passed to the constructor is the only
   * argument that sets these three constants apart.
   */
  JSStubElementType<?, com.intellij.lang.javascript.psi.JSObjectLiteralExpression> OBJECT_LITERAL_EXPRESSION =
    new com.intellij.lang.javascript.psi.stubs.impl.JSStubbedExpressionElementType<>("OBJECT_LITERAL_EXPRESSION");

  JSStubElementType<?, com.intellij.lang.javascript.psi.JSFunctionExpression> FUNCTION_EXPRESSION =
    new com.intellij.lang.javascript.psi.stubs.impl.JSStubbedExpressionElementType<>("FUNCTION_EXPRESSION");

  /**
   * Though named for TypeScript, it builds the JSClassExpression interface from the ecmascript6
   * psi package.
   */
  JSStubElementType<?, com.intellij.lang.ecmascript6.psi.JSClassExpression> TYPESCRIPT_CLASS_EXPRESSION =
    new com.intellij.lang.javascript.psi.stubs.impl.JSStubbedExpressionElementType<>("TYPESCRIPT_CLASS_EXPRESSION");
}
