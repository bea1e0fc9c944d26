package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.psi.PsiElement;

import java.util.List;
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

  /**
   * Adds the property signatures of an object type literal as record members, in the order they are written: each
   * with its declared type (a generic parameter the substitutor maps is replaced), optional when written with ? or
   * when allOptional, read-only when const. Method, call and index signatures add nothing here.
   */
  public static void addObjectTypeProperties(@NotNull List<JSRecordType.TypeMember> result,
                                             @NotNull TypeScriptObjectType objectType,
                                             @NotNull JSTypeSubstitutor substitutor,
                                             boolean allOptional) {
    for (TypeScriptTypeMember member : objectType.getTypeMembers()) {
      if (!(member instanceof TypeScriptPropertySignature property)) continue;
      String name = property.getName();
      if (name == null) continue;
      JSType type = null;
      for (PsiElement child : property.getChildren()) {
        if (child instanceof TypeScriptType declared) {
          type = substitute(declared.calculateType(), substitutor);
          break;
        }
      }
      result.add(new JSRecordTypeImpl.PropertySignatureImpl(name, type, allOptional || property.isOptional(), property.isConst(),
                                                            JSRecordMemberSourceFactory.createSource(List.of(property))));
    }
  }

  @NotNull
  private static JSType substitute(@NotNull JSType type, @NotNull JSTypeSubstitutor substitutor) {
    if (type instanceof JSGenericParameterType generic) {
      JSType substituted = substitutor.get(generic.getGenericId());
      if (substituted != null) return substituted;
    }
    return type;
  }
}
