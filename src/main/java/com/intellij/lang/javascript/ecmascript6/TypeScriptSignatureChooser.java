package com.intellij.lang.javascript.ecmascript6;

import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses among the signatures (overloads) a call can mean.
 */
public final class TypeScriptSignatureChooser {
  private TypeScriptSignatureChooser() {
  }

  /**
   * The call whose called expression the place is: the call of f in f(a); null when the place is called by nothing.
   */
  public static @Nullable JSCallLikeExpression getCallLikeExpression(@Nullable PsiElement place) {
    PsiElement parent = place == null ? null : place.getParent();
    // This is an identity check. In f(g), g is an argument rather than the method expression, so g
    // gives null.
    return parent instanceof JSCallLikeExpression call && call.getMethodExpression() == place ? call : null;
  }

  /**
   * The signatures the called reference resolves to, each with no generic arguments chosen yet.
   */
  public static @NotNull List<JSFunctionWithSubstitutor> resolveConstructorOrCallSignature(@NotNull JSReferenceExpression reference) {
    List<JSFunctionWithSubstitutor> result = new ArrayList<>();
    // Only resolved elements that are function items become signatures, and any others are
    // dropped. An unresolved reference gives an empty list.
    for (ResolveResult resolveResult : reference.multiResolve(false)) {
      if (resolveResult.getElement() instanceof JSFunctionItem function) {
        // The substitutor is EMPTY, so no generic argument is inferred from the call here.
        result.add(new JSFunctionWithSubstitutor(function, JSTypeSubstitutor.EMPTY));
      }
    }
    return result;
  }

  /**
   * The type of an argument as the overload sees it. An argument's type is the type of its code, which is evaluated
   * against the overload as context when it is substituted, so it is given as it is.
   */
  public static @NotNull JSType mapContextualTypeForOverload(@NotNull JSType argumentType, @NotNull JSFunctionType overload,
                                                             @Nullable JSCallItem callItem, @NotNull JSExpectedTypeKind expectedTypeKind) {
    // The overload, call item and expected kind are not read: the argument type comes back
    // unchanged.
    return argumentType;
  }
}
