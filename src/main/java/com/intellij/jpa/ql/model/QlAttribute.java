package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A persistent attribute a path expression in a query can name, such as {@code e.name} or {@code e.department}.
 */
public class QlAttribute implements QlElement {
  /** How the attribute is mapped. */
  public enum Kind {BASIC, RELATIONSHIP, EMBEDDED, ELEMENT_COLLECTION}

  private final String myName;
  private final PsiType myPsiType;
  private final PsiElement myPsiElement;
  private final Kind myKind;
  private final PsiClass myTargetClass;
  private final boolean myEnumAsString;

  /**
   * @param targetClass the entity a relationship leads to or the embeddable an embedded attribute holds, else null
   * @param enumAsString whether an enum value is stored by its name rather than its ordinal
   */
  public QlAttribute(@NotNull String name, @Nullable PsiType psiType, @Nullable PsiElement psiElement, @NotNull Kind kind,
                     @Nullable PsiClass targetClass, boolean enumAsString) {
    // Nothing is copied or checked here. The not-null annotations only document the contract for
    // name and kind.
    myName = name;
    myPsiType = psiType;
    myPsiElement = psiElement;
    myKind = kind;
    myTargetClass = targetClass;
    myEnumAsString = enumAsString;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @Nullable PsiType getPsiType() {
    return myPsiType;
  }

  @Override
  public @Nullable PsiElement getPsiElement() {
    return myPsiElement;
  }

  /**
   * Null for basic attributes and element collections, per the constructor's rule.
   */
  @Nullable
  public PsiClass getTargetClass() {
    return myTargetClass;
  }

  public boolean isEnumAsString() {
    return myEnumAsString;
  }

  /**
   * Only EMBEDDED counts: an element collection of embeddables answers false.
   */
  public boolean isEmbeddable() {
    return myKind == Kind.EMBEDDED;
  }

  /** Whether the object is an attribute on one end of a relationship. */
  public static boolean isRelationshipEnd(@Nullable Object o) {
    // Takes Object so that callers can test any resolved element. Null and anything that is not a
    // QlAttribute give false.
    return o instanceof QlAttribute && ((QlAttribute)o).myKind == Kind.RELATIONSHIP;
  }

  /** Whether the object is an attribute mapped as a collection of basic values or embeddables. */
  public static boolean isElementCollection(@Nullable Object o) {
    return o instanceof QlAttribute && ((QlAttribute)o).myKind == Kind.ELEMENT_COLLECTION;
  }
}
