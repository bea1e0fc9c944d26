package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds types from TypeScript code.
 */
public final class TypeScriptTypeParser {
  private TypeScriptTypeParser() {
  }

  /**
   * A type parameter known by its name and the declaration that owns it; the same name in two owners is two
   * parameters.
   */
  public static final class TypeParameterGenericId extends JSTypeSubstitutor.JSTypeGenericId {
    @NotNull private final String myName;
    @Nullable private final PsiElement myOwner;

    public TypeParameterGenericId(@NotNull String name, @Nullable PsiElement owner) {
      myName = name;
      myOwner = owner;
    }

    @Override
    @NotNull
    public String getName() {
      return myName;
    }

    @Nullable
    public PsiElement getOwner() {
      return myOwner;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof TypeParameterGenericId other && myName.equals(other.myName) && myOwner == other.myOwner;
    }

    @Override
    public int hashCode() {
      return Objects.hash(myName, System.identityHashCode(myOwner));
    }
  }
}
