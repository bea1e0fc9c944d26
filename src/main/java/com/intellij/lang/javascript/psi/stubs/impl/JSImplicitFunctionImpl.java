/*
 * Represents an implicit function: a JSImplicitElementImpl whose structure is a
 * JSImplicitFunctionStructureImpl, plus an array of parameter items. The constructors build those
 * items from the builder's parameter structures or from a given list, wrapping each with the
 * provider, or take a ready array. The return type is parsed from the structure's type string, and
 * getTypeString builds a function type from the parameters and that return type, caching its
 * serialized text. Getter and setter status comes from the function structure.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSImplicitFunctionImpl extends JSImplicitElementImpl implements JSFunctionItem {
  private final @NotNull JSParameterItem @NotNull [] myParameters;
  private @Nullable String myCachedFunctionTypeString;

  public JSImplicitFunctionImpl(JSImplicitElementImpl.@NotNull Builder builder) {
    // Forces the Function type, which the structure constructor's assertion reserves for function
    // structures.
    super(builder.setType(JSImplicitElement.Type.Function));
    final List<JSImplicitParameterStructure> parameters = builder.myParameters;
    // A null parameter list becomes the shared empty array; otherwise each parameter structure is
    // wrapped with the builder's provider.
    myParameters = parameters == null
                   ? JSParameterItem.EMPTY_ARRAY
                   : parameters.stream()
                     .map((s) -> new JSImplicitParameterImpl(s, builder.getProvider()))
                     .<JSParameterItem>toArray(JSParameterItem[]::new);
  }

  public JSImplicitFunctionImpl(@NotNull JSImplicitElementStructureImpl structure,
                                @NotNull List<? extends JSImplicitParameterStructure> parameters,
                                @Nullable PsiElement provider) {
    super(structure, provider);

    myParameters = parameters.stream().map((s) -> new JSImplicitParameterImpl(s, provider))
      .toArray(JSParameterItem[]::new);
  }

  public JSImplicitFunctionImpl(@NotNull JSImplicitElementStructureImpl structure, JSParameterItem @NotNull [] parameters,
                                @Nullable PsiElement provider) {
    super(structure, provider);

    // The given array is stored as it is, without a copy.
    myParameters = parameters;
  }

  /**
   * The casts in isGetProperty and isSetProperty rely on myStructure being this function
   * structure.
   */
  @Override
  protected JSImplicitFunctionStructureImpl createStructure(JSImplicitElementImpl.Builder builder) {
    return new JSImplicitFunctionStructureImpl(builder);
  }

  @Override
  public @Nullable JSType getReturnType() {
    final String typeString = myStructure.getTypeString();
    // A missing type string gives a null return type; the string is parsed again on every call.
    return typeString != null ? JSTypeParser.createType(getProject(), typeString, JSTypeSource.EXPLICITLY_DECLARED) : null;
  }

  @Override
  public @NotNull JSParameterItem @NotNull [] getParameters() {
    return myParameters;
  }

  @Override
  public @NotNull JSParameterItem @NotNull [] getParameterVariables() {
    // The same array as getParameters, so both views always agree.
    return myParameters;
  }

  @Override
  public boolean isGetProperty() {
    return ((JSImplicitFunctionStructureImpl) myStructure).isGetProperty();
  }

  @Override
  public boolean isSetProperty() {
    return ((JSImplicitFunctionStructureImpl) myStructure).isSetProperty();
  }

  @Override
  public boolean isReferencesArguments() {
    return false;
  }

  @Override
  public @NotNull String getTypeString() {
    // Built only on the first call, then the cached text is returned; parameters and structure are
    // final, so later calls would build the same thing.
    if (myCachedFunctionTypeString == null) {
      final List<JSParameterTypeDecorator> parameters = new SmartList<>();
      for (JSParameterItem parameter : getParameters()) {
        // Each parameter keeps its name, simple type, optional and rest status in the function
        // type.
        parameters.add(new JSParameterTypeDecoratorImpl(parameter.getName(), parameter.getSimpleType(), parameter.isOptional(), parameter.isRest(), true));
      }
      final JSFunctionTypeImpl functionType = new JSFunctionTypeImpl(JSTypeSource.EXPLICITLY_DECLARED, parameters, getReturnType());
      myCachedFunctionTypeString = JSTypeUtils.serializeType(functionType);
    }

    return myCachedFunctionTypeString;
  }

  @Override
  public @Nullable Icon getIcon(boolean open) {
    // Uses the shared function icon with 0 as its flag argument.
    return JSFunctionImpl.getFunctionIcon(this, 0);
  }

  @Override
  public boolean isOverride() {
    return false;
  }
}
