/*
 * Classifies a TypeScript function as an overload signature, an implementation or neither by
 * comparing it with neighbouring functions of the same name. Neighbours come from the implementing
 * class through doGetPrevOverloadCandidate and doGetNextOverloadCandidate. Each query asks the
 * green stub first and otherwise computes a State, which is cached per function. The static
 * helpers walk siblings through the stub-based tree, skipping anything that is not a JS source
 * element or whose static modifier differs from the starting element's.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface TypeScriptOverloadsMixin extends TypeScriptFunction {
  /**
   * The states combine two facts: whether the function is itself an overload signature, and
   * whether overload signatures directly precede it.
   */
  enum State {IS_NOT_OVERLOAD, IS_OVERLOAD, IS_OVERLOAD_AND_HAS_OVERLOADS, IS_OVERLOAD_IMPLEMENTATION, HAS_OVERLOADS}

  @Nullable TypeScriptOverloadsMixin doGetPrevOverloadCandidate();
  @Nullable TypeScriptOverloadsMixin doGetNextOverloadCandidate();

  @Nullable
  TypeScriptFunctionStub<?> getGreenStub();

  @Nullable
  @Override
  default TypeScriptFunction getNextOverloadOrImplementation() {
    // Only an overload signature can have a following overload or implementation; for anything
    // else the neighbour is never looked up.
    return !isOverloadDeclaration() ? null : getNextOverloadFunction(this);
  }

  @NotNull
  @Override
  default List<TypeScriptFunction> getOverloadDeclarations() {
    return hasOverloadDeclarations() ? getOverloadDeclarationsImpl(this, false) : ContainerUtil.emptyList();
  }

  @Override
  default boolean hasOverloadDeclarations() {
    final TypeScriptFunctionStub<?> stub = getGreenStub();
    if (stub != null) {
      return stub.hasOverloadDeclarations();
    }
    // No stub is available, so the cached AST-based state is used. A function counts as having
    // overloads if it is an implementation or any function preceded by same-name signatures.
    final State state = calcOverloadState(this);
    return state == State.IS_OVERLOAD_IMPLEMENTATION || state == State.HAS_OVERLOADS || state == State.IS_OVERLOAD_AND_HAS_OVERLOADS;
  }

  @Override
  default boolean isOverloadImplementation() {
    final TypeScriptFunctionStub<?> stub = getGreenStub();
    if (stub != null) {
      return stub.isOverloadImplementation();
    }
    return calcOverloadState(this) == State.IS_OVERLOAD_IMPLEMENTATION;
  }

  @Override
  default boolean isOverloadDeclaration() {
    final TypeScriptFunctionStub<?> stub = getGreenStub();
    if (stub != null) {
      return stub.isOverloadDeclaration();
    }
    final State state = calcOverloadState(this);
    return state == State.IS_OVERLOAD || state == State.IS_OVERLOAD_AND_HAS_OVERLOADS;
  }

  @Nullable
  static TypeScriptOverloadsMixin getNextOverloadFunction(@NotNull TypeScriptOverloadsMixin function) {
    TypeScriptOverloadsMixin nextFunction = function.doGetNextOverloadCandidate();
    return nextFunction != null && StringUtil.equals(function.getName(), nextFunction.getName()) ? nextFunction : null;
  }

  static State calcOverloadState(@NotNull TypeScriptOverloadsMixin function) {
    // The State is cached on the function with the function itself as the dependency, so repeated
    // queries skip the sibling walk.
    return CachedValuesManager.getCachedValue(function, () -> {
      boolean isOverload = isOverloadDeclarationImpl(function);
      // firstOnly is true because only the existence of one preceding signature matters here, not
      // the full list.
      boolean hasOverloads = !getOverloadDeclarationsImpl(function, true).isEmpty();
      if (isOverload) {
        return CachedValueProvider.Result.create(hasOverloads? State.IS_OVERLOAD_AND_HAS_OVERLOADS :State.IS_OVERLOAD, function);
      }
      // For "f(a: string); f(a: number); f(a) {}", the first two have no body and a same-name
      // successor, so they are overloads. The third has a body and preceding signatures, so it
      // becomes IS_OVERLOAD_IMPLEMENTATION. Without the body it would be HAS_OVERLOADS.
      if (function.getBlock() != null && hasOverloads) return CachedValueProvider.Result.create(State.IS_OVERLOAD_IMPLEMENTATION, function);
      return CachedValueProvider.Result.create(hasOverloads ? State.HAS_OVERLOADS : State.IS_NOT_OVERLOAD, function);
    });
  }

  static boolean isOverloadDeclarationImpl(@NotNull TypeScriptOverloadsMixin function) {
    final TypeScriptFunctionStub<?> stub = function.getGreenStub();
    if (stub != null) {
      return stub.isOverloadDeclaration();
    }

    // A function is an overload signature only if it has no body and its next candidate has the
    // same name.
    return function.getBlock() == null && getNextOverloadFunction(function) != null;
  }

  static List<TypeScriptFunction> getOverloadDeclarationsImpl(@NotNull TypeScriptOverloadsMixin function, boolean firstOnly) {
    final String name = function.getName();
    TypeScriptOverloadsMixin prevSibling = function.doGetPrevOverloadCandidate();

    if (prevSibling != null) {
      final List<TypeScriptFunction> result = new SmartList<>();
      // The walk stops at the first predecessor with another name, or at one that is not itself an
      // overload signature. Inserting at index 0 keeps the list in source order.
      while (prevSibling != null && StringUtil.equals(name, prevSibling.getName()) && isOverloadDeclarationImpl(prevSibling)) {
        result.add(0, prevSibling);
        if (firstOnly) return result;
        prevSibling = prevSibling.doGetPrevOverloadCandidate();
      }
      return result;
    }
    // With no previous candidate the shared empty list is returned and no SmartList is allocated.
    return ContainerUtil.emptyList();
  }

  @Nullable
  static JSSourceElement getSourceElementStubSafely(@NotNull PsiElement source, boolean forward) {
    final boolean isSourceStatic = isStatic(source);
    PsiElement result;

    // Skipping siblings whose static-ness differs keeps a static method from being paired with an
    // instance method of the same name.
    for (result = getFollowing(source, forward);
         (result != null) && (!(result instanceof JSSourceElement) || (isStatic(result) != isSourceStatic)); ) {

      result = getFollowing(result, forward);
    }

    return ObjectUtils.tryCast(result, JSSourceElement.class);
  }

  static boolean isStatic(final @NotNull PsiElement source) {
    return JSPsiImplUtils.hasModifier((JSAttributeListOwner)ObjectUtils.tryCast(source, JSAttributeListOwner.class), JSAttributeList.ModifierType.STATIC);
  }

  @Nullable
  static PsiElement getFollowing(@NotNull PsiElement source, boolean forward) {
    // Stub-based sibling lookup lets the walk run on stubbed elements without loading the AST.
    return forward ? JSStubBasedPsiTreeUtil.getNextSibling(source) : JSStubBasedPsiTreeUtil.getPrevSibling(source);
  }
}
