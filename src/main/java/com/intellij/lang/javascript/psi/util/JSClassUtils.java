package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.resolve.generic.JSTypeSubstitutorImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Walks class hierarchies with the generic arguments each class is reached with.
 */
public final class JSClassUtils {
  private JSClassUtils() {
  }

  /**
   * Gives a class of a hierarchy with the substitutor of its generic arguments, and whether it was reached through
   * an implements clause; false stops the walk.
   */
  @FunctionalInterface
  public interface ClassWithSubstitutorProcessor {
    boolean process(@NotNull JSClass aClass, @NotNull JSTypeSubstitutor substitutor, boolean fromImplements);
  }

  /**
   * Gives a class of a hierarchy with the substitutor of its generic arguments, whether it was reached through an
   * implements clause, whether it is the constructor side of a class and how many clauses lie between it and the
   * start; false stops the walk.
   */
  public interface JSClassHierarchyProcessor {
    boolean process(@NotNull JSClass aClass, @NotNull JSTypeSubstitutor typeSubstitutor, boolean fromImplements,
                    boolean fromStaticContext, int depth);
  }

  /**
   * The start class, then the classes it extends and, when includeImplements, those it implements, up the hierarchy.
   */
  public static boolean processClassesInHierarchy(@NotNull JSClass startClass, boolean includeImplements,
                                                  @NotNull ClassWithSubstitutorProcessor processor) {
    return processClassesInHierarchy(startClass, includeImplements,
                                     (JSClassHierarchyProcessor)(aClass, substitutor, fromImplements, fromStatic, depth) ->
                                       processor.process(aClass, substitutor, fromImplements));
  }

  /**
   * The start class (depth 0), then each class its extends clause and, when includeImplements, its implements clause
   * names, up the hierarchy; a class reached through an implements clause, or above one, is fromImplements. Only the
   * instance side is walked.
   */
  public static boolean processClassesInHierarchy(@NotNull JSClass startClass, boolean includeImplements,
                                                  @NotNull JSClassHierarchyProcessor processor) {
    return walk(startClass, JSTypeSubstitutor.EMPTY, false, 0, includeImplements, processor, new HashSet<>());
  }

  /**
   * Recursive step of the walk. The visited set is shared by every branch, so a class reachable by
   * two paths is given once, with the substitutor, fromImplements and depth of the first path that
   * reached it, and a cycle in the clauses ends.
   */
  private static boolean walk(@NotNull JSClass aClass, @NotNull JSTypeSubstitutor substitutor, boolean fromImplements, int depth,
                              boolean includeImplements, @NotNull JSClassHierarchyProcessor processor, @NotNull Set<JSClass> visited) {
    if (!visited.add(aClass)) return true;
    // fromStaticContext is always false here, because only the instance side is walked.
    if (!processor.process(aClass, substitutor, fromImplements, false, depth)) return false;
    // Index 0 is the extends list and index 1 the implements list, and the i == 1 test below
    // relies on that order. Extends entries are walked first, depth-first, before any implements
    // entry of the same class.
    JSReferenceList[] lists = {aClass.getExtendsList(), includeImplements ? aClass.getImplementsList() : null};
    for (int i = 0; i < lists.length; i++) {
      if (lists[i] == null) continue;
      for (JSExpression superExpression : lists[i].getExpressions()) {
        // An entry that is not a plain reference is neither given nor walked above.
        if (!(superExpression instanceof JSReferenceExpression reference)) continue;
        // A reference may resolve to several classes, and each one is walked as its own branch.
        for (ResolveResult result : reference.multiResolve(false)) {
          if (!(result.getElement() instanceof JSClass superClass)) continue;
          JSTypeSubstitutor superSubstitutor = bindWrittenArguments(superExpression, superClass, substitutor);
          // Once a branch passes an implements entry, fromImplements stays true for everything
          // above it. Depth counts clauses: a class two extends clauses above the start has depth
          // 2. A false from any branch ends the whole walk at once.
          if (!walk(superClass, superSubstitutor, fromImplements || i == 1, depth + 1, includeImplements, processor, visited)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Gives the processor the start class (when includeStart) with typeArguments, then each class it extends that the
   * filter accepts, up the hierarchy, each with its generic parameters bound to the arguments written in the extends
   * clause under the substitutor of the class below. Returns false when the processor stopped the walk.
   */
  public static boolean processClassesInHierarchy(@NotNull JSClass startClass, boolean includeStart,
                                                  @NotNull ClassWithSubstitutorProcessor processor,
                                                  @NotNull Condition<? super PsiElement> filter,
                                                  @NotNull JSTypeSubstitutor typeArguments) {
    return process(startClass, includeStart, processor, filter, typeArguments, new HashSet<>());
  }

  /**
   * Recursive step. includeSelf is false only for a start class left out by the caller; every
   * class above it is given.
   */
  private static boolean process(@NotNull JSClass aClass, boolean includeSelf, @NotNull ClassWithSubstitutorProcessor processor,
                                 @NotNull Condition<? super PsiElement> filter, @NotNull JSTypeSubstitutor substitutor,
                                 @NotNull Set<JSClass> visited) {
    // The start class is marked visited even when it is not given, so a cycle leading back to it
    // does not give it later.
    if (!visited.add(aClass)) return true;
    if (includeSelf && !processor.process(aClass, substitutor, false)) return false;
    JSReferenceList extendsList = aClass.getExtendsList();
    if (extendsList == null) return true;
    for (JSExpression superExpression : extendsList.getExpressions()) {
      if (!(superExpression instanceof JSReferenceExpression reference)) continue;
      for (ResolveResult result : reference.multiResolve(false)) {
        // A class the filter rejects is not given, and nothing above it is walked through that
        // entry.
        if (!(result.getElement() instanceof JSClass superClass) || !filter.value(superClass)) continue;
        JSTypeSubstitutor superSubstitutor = bindWrittenArguments(superExpression, superClass, substitutor);
        if (!process(superClass, true, processor, filter, superSubstitutor, visited)) return false;
      }
    }
    return true;
  }

  /**
   * The super class's type parameters bound, by position, to the type arguments written after its name in the
   * extends clause, with the substitutor of the class below applied to them.
   */
  @NotNull
  private static JSTypeSubstitutor bindWrittenArguments(@NotNull JSExpression superExpression, @NotNull JSClass superClass,
                                                        @NotNull JSTypeSubstitutor substitutor) {
    TypeScriptTypeParameter[] parameters = TypeScriptPsiUtil.getTypeParametersForOwner(superClass);
    // The written arguments are taken from the element right after the reference, past white space
    // and comments.
    PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(superExpression);
    // With no type parameters, or no argument list written (extends Base), the result is EMPTY.
    // The substitutor of the class below is then not carried up.
    if (parameters.length == 0 || !(next instanceof TypeScriptTypeArgumentList arguments)) return JSTypeSubstitutor.EMPTY;
    JSTypeSubstitutorImpl result = new JSTypeSubstitutorImpl();
    TypeScriptType[] written = PsiTreeUtil.getChildrenOfType(arguments, TypeScriptType.class);
    // Binding stops at the shorter of the two lists. For class B<T, U> named as extends B<string>,
    // only T is bound and U stays unbound.
    for (int i = 0; written != null && i < parameters.length && i < written.length; i++) {
      // A written type may use the lower class's own parameters. For class A<X> extends B<X[]>
      // reached with X = number, B's T becomes number[].
      JSType type = JSTypeUtils.applyGenericArguments(written[i].getJSType(), substitutor);
      result.put(parameters[i].getGenericId(), type);
    }
    return result;
  }

  /**
   * The types of the type arguments written on an extends or implements entry, in order; any for one that is not
   * known.
   */
  @NotNull
  public static java.util.List<JSType> buildTypeArguments(@NotNull com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember member) {
    java.util.List<JSType> result = new java.util.ArrayList<>();
    for (com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration argument : member.getTypeArguments()) {
      JSType type = argument.getJSType();
      // An argument whose type is unknown becomes any rather than being dropped, so position i of
      // the result still matches the i-th written argument.
      result.add(type != null ? type : com.intellij.lang.javascript.psi.types.JSAnyType.get(
        com.intellij.lang.javascript.psi.types.JSTypeSourceFactory.createTypeSource(argument, false)));
    }
    return result;
  }
}
