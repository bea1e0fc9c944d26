/*
 * Holds the stub element types for Flow code as interface constants, which Java makes public,
 * static and final, so each is a single shared instance created when the interface is initialised.
 * Classes, functions and declare-export declarations get Flow element types, while method
 * signatures of object types reuse the TypeScript signature element type under a Flow-prefixed
 * debug name.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionExpressionStub;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionStub;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.lang.javascript.types.FlowJSClassElementType;
import com.intellij.lang.javascript.types.FlowJSClassExpressionElementType;
import com.intellij.lang.javascript.types.FlowJSDeclareExportDeclarationElementType;
import com.intellij.lang.javascript.types.FlowJSFunctionElementType;
import com.intellij.lang.javascript.types.FlowJSFunctionExpressionElementType;
import com.intellij.lang.javascript.types.TypeScriptFunctionSignatureElementType;

/**
 * Element types of Flow-typed JavaScript code kept in stubs.
 */
public interface FlowJSElementTypes {
  /**
   * Class declarations and class expressions share the ES6 class stub and PSI types; only the
   * element type and its debug name tell them apart.
   */
  JSStubElementType<ES6ClassStub, ES6Class> FLOW_JS_CLASS = new FlowJSClassElementType("FLOW_JS_CLASS");

  JSStubElementType<ES6ClassStub, ES6Class> FLOW_JS_CLASS_EXPRESSION = new FlowJSClassExpressionElementType("FLOW_JS_CLASS_EXPRESSION");

  /**
   * Unlike the others, this type is given no debug name here, and its stub is the generic
   * JSStubElement around the declaration.
   */
  JSStubElementType<JSStubElement<FlowJSDeclareExportDeclaration>, FlowJSDeclareExportDeclaration> DECLARE_EXPORT_DECLARATION =
    new FlowJSDeclareExportDeclarationElementType();

  JSStubElementType<FlowJSFunctionStub, FlowJSFunction> FLOW_JS_FUNCTION = new FlowJSFunctionElementType("FLOW_JS_FUNCTION");

  JSStubElementType<FlowJSFunctionExpressionStub, FlowJSFunctionExpression> FLOW_JS_FUNCTION_EXPRESSION =
    new FlowJSFunctionExpressionElementType("FLOW_JS_FUNCTION_EXPRESSION");

  /**
   * A method signature of a Flow object type.
   */
  JSStubElementType<TypeScriptFunctionSignatureStub, TypeScriptFunctionSignature> FUNCTION_SIGNATURE =
    new TypeScriptFunctionSignatureElementType("FLOW_JS_FUNCTION_SIGNATURE");
}
