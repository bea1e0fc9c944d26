package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type seen as the set of members it exposes.
 */
public interface JSRecordType extends JSType {
  /**
   * The property of the given name, or null when the type has none.
   */
  @Nullable
  default PropertySignature findPropertySignature(@NotNull String name) {
    return null;
  }

  /**
   * The code elements a member comes from (the declarations of a property, say).
   */
  interface MemberSource {
    @NotNull
    List<PsiElement> getAllSourceElements();

    default boolean isEmpty() {
      return getAllSourceElements().isEmpty();
    }
  }

  /**
   * A named property of a record type: name?: Type.
   */
  interface PropertySignature extends TypeMember {
    @NotNull
    String getMemberName();

    @Nullable
    JSType getJSType();

    boolean isOptional();

    @NotNull
    MemberSource getMemberSource();
  }

  /**
   * A member of a record type: a property, an index or a call signature.
   */
  interface TypeMember {
  }

  /**
   * A call signature (a call or, with new, a construction) of a record type.
   */
  interface CallSignature extends TypeMember {
    boolean isConstruct();

    @NotNull
    JSFunctionType getFunctionType();
  }
}
