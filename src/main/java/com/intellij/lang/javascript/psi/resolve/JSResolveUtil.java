package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSPsiBasedTypeOfType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What resolving JavaScript names shares.
 */
public final class JSResolveUtil {
  /**
   * Orders elements by the path of their file; elements without a file come first.
   */
  public static final Comparator<PsiElement> FILE_PATH_COMPARATOR = Comparator.comparing(JSResolveUtil::filePath);

  private JSResolveUtil() {
  }

  @NotNull
  private static String filePath(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    // Without a containing file or virtual file the path is empty, which sorts before every real
    // path.
    return virtualFile == null ? "" : virtualFile.getPath();
  }

  /**
   * The class or interface the element is in (the element itself when it is one); null outside any.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.ecmal4.JSClass getClassOfContext(@Nullable PsiElement element) {
    // The element itself counts (strict is false), so a class gives itself.
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, com.intellij.lang.javascript.psi.ecmal4.JSClass.class, false);
  }

  /**
   * What a declaration belongs to: the class, package block, file or block it stands in. A variable's own statement
   * (var a, b;) is passed over.
   */
  @Nullable
  public static PsiElement findParent(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    // For var a, b; the variable's parent is the statement, so one more step up reaches the block
    // or file.
    return parent instanceof com.intellij.lang.javascript.psi.JSVarStatement ? parent.getParent() : parent;
  }

  /**
   * The files a name in the element may resolve to.
   */
  @NotNull
  public static GlobalSearchScope getResolveScope(@NotNull PsiElement element) {
    // This is the element's own resolve scope, which a JSResolveScopeProvider may shape for the
    // dialect.
    return element.getResolveScope();
  }

  /**
   * The first declaration with the name in the context's file, in the order they are written; null when there is
   * none.
   */
  @Nullable
  public static JSNamedElement findFileLocalElement(@NotNull String name, @NotNull PsiElement context) {
    PsiFile file = context.getContainingFile();
    if (file == null) return null;
    Deque<PsiElement> toVisit = new ArrayDeque<>();
    // Depth-first walk of the whole file, nested functions and blocks included. It uses an
    // explicit stack, so deep trees cannot overflow the call stack.
    toVisit.push(file);
    while (!toVisit.isEmpty()) {
      PsiElement element = toVisit.pop();
      // The file is skipped even when it is itself a named element.
      if (element instanceof JSNamedElement named && element != file && name.equals(named.getName())) return named;
      PsiElement[] children = element.getChildren();
      // Children are pushed last to first so the first child pops first. This keeps the walk in
      // source order, so the first declaration written wins.
      for (int i = children.length - 1; i >= 0; i--) toVisit.push(children[i]);
    }
    return null;
  }

  /**
   * The type of the element's code, evaluated when it is substituted.
   */
  @NotNull
  public static JSType getElementJSType(@NotNull PsiElement element) {
    // Nothing is evaluated here; the type is worked out from the element only when it is
    // substituted.
    return new JSPsiBasedTypeOfType(JSTypeSourceFactory.createTypeSource(element, false), element);
  }

  /**
   * The type of the expression, evaluated when it is substituted.
   */
  @NotNull
  public static JSType getExpressionJSType(@NotNull JSExpression expression) {
    return getElementJSType(expression);
  }

  /**
   * The type of the expression, evaluated as in overload choice by context or not; null for no expression.
   */
  @Nullable
  public static JSType getExpressionJSType(@Nullable JSExpression expression, boolean contextualOverloadEvaluation) {
    // Unlike the overload above, this one evaluates now and may give null.
    return expression == null ? null : getElementJSType(expression, contextualOverloadEvaluation);
  }

  /** The children of the element whose element type is in the set. */
  public static PsiElement @NotNull [] getStubbedChildren(@NotNull PsiElement element, @NotNull com.intellij.psi.tree.TokenSet types) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    // Walks all direct children through their siblings, not through getChildren. A child without
    // an AST node is skipped.
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNode() != null && types.contains(child.getNode().getElementType())) result.add(child);
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  /**
   * The evaluated type of the element: the types its evaluation finds, joined; null when it finds none.
   */
  @Nullable
  public static JSType getElementJSType(@Nullable PsiElement element, boolean contextualOverloadEvaluation) {
    if (element == null) return null;
    // The evaluation is cached per element. The context is taken from the element's file.
    com.intellij.lang.javascript.psi.JSTypeEvaluationResult result =
      JSEvaluationCache.getElementType(element, new JSEvaluateContext(element.getContainingFile(), contextualOverloadEvaluation));
    // No cached or computed result means no type.
    if (result == null) return null;
    JSSimpleTypeProcessor processor = new JSSimpleTypeProcessor();
    // Only main types reach the processor's union; additional types are dropped, and equal types
    // are counted once.
    result.applyToProcessor(processor);
    JSType type = processor.getType();
    // The joined type is substituted before it is returned.
    return type == null ? null : type.substitute();
  }

  /**
   * Whether the function this belongs to declares the type of this with a this parameter.
   */
  public static boolean ownerHasExplicitThisParameter(@NotNull com.intellij.lang.javascript.psi.JSThisExpression expression) {
    // Only the nearest lexical scope is asked. When it is not a function, such as a file, the
    // answer is false.
    PsiElement scope = com.intellij.lang.javascript.psi.impl.JSUseScopeProvider.getLexicalScopeOrFile(expression);
    return scope instanceof com.intellij.lang.javascript.psi.JSFunction function &&
           com.intellij.lang.typescript.psi.TypeScriptPsiUtil.getThisParameterType(function) != null;
  }

  /**
   * Whether the element lies in a static member of its class.
   */
  public static boolean calculateStaticFromContext(@NotNull PsiElement element) {
    // The walk stops at the file, so an element outside any class member gives false.
    for (PsiElement current = element.getParent(); current != null && !(current instanceof com.intellij.psi.PsiFile); current = current.getParent()) {
      // The nearest ancestor that stands directly in a class decides. A nested function inside a
      // static method therefore counts as static.
      if (current instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner && getClassOfContext(current) != null &&
          current.getParent() instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass) {
        return com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(owner, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.STATIC);
      }
    }
    return false;
  }

  /**
   * The type a setter takes: that of its parameter.
   */
  @Nullable
  public static JSType getTypeFromSetAccessor(@NotNull com.intellij.lang.javascript.psi.JSFunction function) {
    // Only the first parameter is read, whatever the function is. No parameter list, or no
    // parameters, gives null.
    com.intellij.lang.javascript.psi.JSParameterList list = com.intellij.psi.util.PsiTreeUtil.getChildOfType(function, com.intellij.lang.javascript.psi.JSParameterList.class);
    com.intellij.lang.javascript.psi.JSParameterListElement[] parameters = list == null ? new com.intellij.lang.javascript.psi.JSParameterListElement[0] : list.getParameters();
    return parameters.length > 0 && parameters[0] instanceof com.intellij.lang.javascript.psi.JSParameter parameter ? parameter.getJSType() : null;
  }
}
