/*
 * Converts a JSDoc function type such as `function(this:T, new:U, string): R` into a JSType. The
 * parameter children come from the stub or the tree. Ordinary parameters form the parameter list,
 * while `this:` and `new:` entries supply the receiver type and the constructed type instead. The
 * result is a primitive function type for a bare function, a record type holding call and
 * construct signatures when `new:` is present, and a plain function type otherwise.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeStub;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JSDocFunctionTypeImpl extends JSStubElementImpl<JSDocFunctionTypeStub> implements JSDocFunctionType, StubBasedPsiElement<JSDocFunctionTypeStub> {
  public JSDocFunctionTypeImpl(ASTNode node) {
    super(node);
  }

  public JSDocFunctionTypeImpl(JSDocFunctionTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JSElementVisitor) {
      ((JSElementVisitor)visitor).visitTypeScriptType(this);
    } else {
      super.accept(visitor);
    }
  }

  @NotNull
  @Override
  public JSType calculateType() {
    final TypeScriptType returnTypeElement = TypeScriptPsiUtil.getStubOrPsiTypeElement(this);
    final JSDocFunctionTypeParameter[] params = getFunctionParameters();
    final JSTypeSource source = JSTypeSourceFactory.createTypeSource(this, true);
    // With no parameters, no return type and no EMPTY_EXPRESSION child, the generic primitive
    // function type is returned. An EMPTY_EXPRESSION child keeps the element out of this branch
    // even when the other two are absent.
    if (params.length == 0 && returnTypeElement == null && getStubOrPsiChild(JSStubElementTypes.EMPTY_EXPRESSION) == null) {
      return new JSPrimitiveFunctionType(source, JSTypeContext.INSTANCE);
    }

    final List<JSParameterTypeDecorator> parameters = new SmartList<>();
    JSType thisType = null;
    JSType newType = null;

    // Each parameter either joins the list or sets the this/new type; if `this:` or `new:` appears
    // twice, the last typed one wins. A `this:` or `new:` parameter without a type element is
    // dropped entirely.
    for (JSDocFunctionTypeParameter parameter : params) {
      if (!parameter.isThis() && !parameter.isNew()) {
        parameters.add(parameter.getTypeDecorator());
      } else {
        TypeScriptType parameterTypeElement = parameter.getParameterType();
        if (parameterTypeElement != null) {
          if (parameter.isThis()) {
            thisType = parameterTypeElement.getJSType();
          } else {
            newType = parameterTypeElement.getJSType();
          }
        }
      }
    }

    // A missing return type stays null and is passed on as null to the function types built below.
    final JSType returnType = returnTypeElement == null ? null : returnTypeElement.getJSType();

    // For `function(new:Foo, string): Bar` two signatures are built: a call signature (flag false)
    // returning Bar, and a construct signature (flag true) returning Foo. Both share the
    // parameters and this type. Without a return type, only the construct signature is built.
    if (newType != null) {
      List<JSRecordTypeImpl.CallSignatureImpl> signatures = new SmartList<>();

      if (returnType != null) signatures.add(new JSRecordTypeImpl.CallSignatureImpl(false, new JSFunctionTypeImpl(source, parameters, returnType, thisType)));
      signatures.add(new JSRecordTypeImpl.CallSignatureImpl(true, new JSFunctionTypeImpl(source, parameters, newType, thisType)));

      return new JSRecordTypeImpl(source, signatures);
    }

    // The this type may be null here when no typed `this:` parameter was found.
    return new JSFunctionTypeImpl(
      source, parameters, returnType, thisType
    );
  }

  @NotNull
  @Override
  public JSDocFunctionTypeParameter[] getFunctionParameters() {
    // Parameters are returned in child order, which gives the order of the resulting parameter
    // list.
    return getStubOrPsiChildren(TypeScriptStubElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER, JSDocFunctionTypeParameter.ARRAY_FACTORY);
  }
}
