package com.intellij.spring.mvc.functional.utils;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one pass over functional routes works on: the module, the flavour (reactive or servlet), the scope searched for
 * router calls and the element that defines the routes (the router function bean), if any. Each "with" gives a copy.
 */
public final class FunctionalMvcProcessingContext {
  /**
   * All fields are final. Each with-method returns a new context and leaves this one unchanged, so
   * one context can be shared between passes.
   */
  final @NotNull Module module;
  final boolean reactive;
  /**
   * A null scope means that no search scope was given.
   */
  final @Nullable SearchScope searchScope;
  final @Nullable PsiElement controllerDefinitionScope;

  private FunctionalMvcProcessingContext(@NotNull Module module, boolean reactive, @Nullable SearchScope searchScope,
                                         @Nullable PsiElement controllerDefinitionScope) {
    this.module = module;
    this.reactive = reactive;
    this.searchScope = searchScope;
    this.controllerDefinitionScope = controllerDefinitionScope;
  }

  public static @NotNull FunctionalMvcProcessingContext create(@NotNull Module module) {
    // A new context starts as servlet (not reactive), with no search scope and no defining
    // element.
    return new FunctionalMvcProcessingContext(module, false, null, null);
  }

  public @NotNull FunctionalMvcProcessingContext reactive(boolean reactive) {
    return new FunctionalMvcProcessingContext(module, reactive, searchScope, controllerDefinitionScope);
  }

  public @NotNull FunctionalMvcProcessingContext withScope(@Nullable SearchScope scope) {
    return new FunctionalMvcProcessingContext(module, reactive, scope, controllerDefinitionScope);
  }

  public @NotNull FunctionalMvcProcessingContext withControllerDefinitionScope(@Nullable PsiElement definitionScope) {
    return new FunctionalMvcProcessingContext(module, reactive, searchScope, definitionScope);
  }

  /**
   * This is the same as withScope: it returns a new context and leaves this one unchanged.
   */
  public @NotNull FunctionalMvcProcessingContext getCopyWithScope(@Nullable SearchScope scope) {
    return withScope(scope);
  }
}
