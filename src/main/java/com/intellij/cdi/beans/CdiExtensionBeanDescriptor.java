package com.intellij.cdi.beans;

import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A bean a portable extension adds with {@code AfterBeanDiscovery.addBean()}. Its types are the class literals given
 * to the configurator calls chained on that call ({@code addType}, {@code addTypes}, {@code types}), else the one of
 * {@code beanClass}.
 */
public final class CdiExtensionBeanDescriptor implements CdiBeanDescriptor<PsiMethodCallExpression> {
  /**
   * Configurator calls whose class literals become the bean's types.
   */
  private static final Set<String> TYPE_METHODS = Set.of("addType", "addTypes", "types", "addTransitiveTypeClosure");

  private final PsiMethodCallExpression myAddBeanCall;

  private CdiExtensionBeanDescriptor(@NotNull PsiMethodCallExpression addBeanCall) {
    myAddBeanCall = addBeanCall;
  }

  /**
   * The descriptor holds only the call, and types are read from the PSI each time they are asked
   * for.
   */
  public static @NotNull CdiExtensionBeanDescriptor create(@NotNull PsiMethodCallExpression addBeanCall) {
    return new CdiExtensionBeanDescriptor(addBeanCall);
  }

  @Override
  public @NotNull PsiMethodCallExpression getIdentifyingElement() {
    return myAddBeanCall;
  }

  /** The bean's first type, null when the chain names none. */
  public @Nullable PsiType getType() {
    List<PsiType> types = getSupportedTypes();
    // The first type in chain order; for several type calls, the first one's first literal.
    return types.isEmpty() ? null : types.get(0);
  }

  public @NotNull List<PsiType> getSupportedTypes() {
    List<PsiType> types = new ArrayList<>();
    // Kept apart, because beanClass counts only when no type call names a type.
    List<PsiType> beanClass = new ArrayList<>();
    PsiElement call = myAddBeanCall;
    // addBean().beanClass(A.class).types(B.class): each call is the qualifier of the next one's method expression.
    while (call.getParent() instanceof PsiReferenceExpression reference && reference.getParent() instanceof PsiMethodCallExpression next) {
      String name = reference.getReferenceName();
      // Several type calls add up in chain order.
      if (TYPE_METHODS.contains(name)) addClassLiterals(next, types);
      else if ("beanClass".equals(name)) addClassLiterals(next, beanClass);
      call = next;
    }
    // Example: addBean().beanClass(A.class).types(B.class, C.class) gives [B, C], and without
    // types(...) it gives [A].
    return types.isEmpty() ? beanClass : types;
  }

  private static void addClassLiterals(PsiMethodCallExpression call, List<PsiType> result) {
    for (PsiExpression argument : call.getArgumentList().getExpressions()) {
      // Only class literals count, so a Class variable or a call returning one adds nothing.
      if (argument instanceof PsiClassObjectAccessExpression literal && literal.getOperand() != null) {
        PsiType type = literal.getOperand().getType();
        if (type != null) result.add(type);
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    // Identity is the addBean call alone, not the types read from it.
    return o instanceof CdiExtensionBeanDescriptor && myAddBeanCall.equals(((CdiExtensionBeanDescriptor)o).myAddBeanCall);
  }

  @Override
  public int hashCode() {
    return myAddBeanCall.hashCode();
  }
}
