package com.intellij.lang.javascript.index;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A framework's say in how JavaScript code is indexed: handlers are registered under the JavaScript.frameworkIndexingHandler
 * point, and each may ask for more stubs than the language alone would make.
 */
public abstract class FrameworkIndexingHandler {
  public static final ExtensionPointName<FrameworkIndexingHandler> EP_NAME =
    ExtensionPointName.create("JavaScript.frameworkIndexingHandler");

  @NotNull
  public static List<FrameworkIndexingHandler> getIndexingHandlers() {
    return EP_NAME.getExtensionList();
  }

  /**
   * The handlers that may take part in indexing the given node.
   */
  @NotNull
  public static List<FrameworkIndexingHandler> getExtensions(@NotNull ASTNode node) {
    // Returns every registered handler; the node does not narrow the list.
    return getIndexingHandlers();
  }

  /**
   * Whether a call (or new) expression that the language keeps no stub for should get one, because the framework reads it
   * from the index.
   */
  public boolean shouldCreateStubForCallExpression(@NotNull ASTNode node) {
    // The defaults here keep the language's own behavior: no extra stubs, no added types, and
    // types left unchanged.
    return false;
  }

  /**
   * Lets the framework give the type of an element a reference resolved to; true when it did, and nothing else is to
   * be added.
   */
  public boolean addTypeFromResolveResult(@NotNull com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator evaluator,
                                          @NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context,
                                          @NotNull com.intellij.psi.PsiElement element) {
    // Returning false means the framework added nothing.
    return false;
  }

  public boolean addTypeFromResolveResult(@NotNull com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator evaluator,
                                          @NotNull com.intellij.psi.PsiElement element, boolean hasSomeType) {
    // This overload, given whether a type is already known, also adds nothing by default.
    return false;
  }

  /**
   * The type exports = name stands for when the framework knows what name is inside the module; null otherwise.
   */
  @org.jetbrains.annotations.Nullable
  public com.intellij.lang.javascript.psi.JSType getExportsInnerAliasType(@NotNull com.intellij.lang.javascript.psi.JSQualifiedNameImpl name,
                                                                         @NotNull com.intellij.lang.javascript.psi.types.JSTypeSource source) {
    return null;
  }

  /**
   * Lets the framework replace a type before the evaluator adds it; the type itself when the framework has nothing to
   * change.
   */
  @NotNull
  public com.intellij.lang.javascript.psi.JSType adjustTypeBeforeAdd(@NotNull com.intellij.lang.javascript.psi.JSType type,
                                                                    @NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context) {
    // Returning the same instance means no change.
    return type;
  }

  public static List<FrameworkIndexingHandler> getExtensions(@NotNull com.intellij.psi.PsiElement element) {
    // Returns every registered handler; the element does not narrow the list.
    return getIndexingHandlers();
  }
}
