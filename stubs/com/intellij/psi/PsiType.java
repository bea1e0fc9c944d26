// Stand-in for the IDE platform's PsiType: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

public abstract class PsiType {
  public abstract String getCanonicalText();

  public String getPresentableText() {
    String text = getCanonicalText();
    // Keeps the text after the last dot only, so "java.util.List<java.lang.String>" gives
    // "String>", where the platform gives "List<String>".
    return text.substring(text.lastIndexOf('.') + 1);
  }

  public boolean equalsToText(String text) {
    return text.equals(getCanonicalText());
  }

  @Override
  public String toString() {
    return "PsiType:" + getPresentableText();
  }

  public static final PsiPrimitiveType BYTE = new PsiPrimitiveType("byte", "java.lang.Byte");

  public static final PsiPrimitiveType CHAR = new PsiPrimitiveType("char", "java.lang.Character");

  public static final PsiPrimitiveType DOUBLE = new PsiPrimitiveType("double", "java.lang.Double");

  public static final PsiPrimitiveType FLOAT = new PsiPrimitiveType("float", "java.lang.Float");

  public static final PsiPrimitiveType INT = new PsiPrimitiveType("int", "java.lang.Integer");

  public static final PsiPrimitiveType LONG = new PsiPrimitiveType("long", "java.lang.Long");

  public static final PsiPrimitiveType SHORT = new PsiPrimitiveType("short", "java.lang.Short");

  public static final PsiPrimitiveType BOOLEAN = new PsiPrimitiveType("boolean", "java.lang.Boolean");

  public static final PsiPrimitiveType VOID = new PsiPrimitiveType("void", "java.lang.Void");

  public static @NotNull PsiType getJavaLangString(@NotNull PsiManager manager, @NotNull GlobalSearchScope scope) {
    // Not a PsiClassType here, unlike the platform, so the class checks in isAssignableFrom never
    // apply to it.
    return new PsiClassReferenceType("java.lang.String");
  }

  public static @NotNull PsiType getJavaLangThrowable(@NotNull PsiManager manager, @NotNull GlobalSearchScope scope) {
    return new PsiClassReferenceType("java.lang.Throwable");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiType && getClass() == o.getClass() && getCanonicalText().equals(((PsiType)o).getCanonicalText());
  }

  @Override
  public int hashCode() {
    return getCanonicalText().hashCode();
  }

  /** A class type known by its qualified name. */
  public static class PsiClassReferenceType extends PsiType {
    private final String myName;

    public PsiClassReferenceType(@NotNull String qualifiedName) {
      myName = qualifiedName;
    }

    @Override
    public @NotNull String getCanonicalText() {
      return myName;
    }
  }

  /** Whether a value of the type fits here: the same type, or a class type whose class is this one's class or inherits it. */
  public boolean isAssignableFrom(@NotNull PsiType type) {
    PsiClass base = this instanceof PsiClassType classType ? classType.resolve() : null;
    return equals(type) || base != null && type instanceof PsiClassType other && com.intellij.psi.util.InheritanceUtil.isInheritorOrSelf(other.resolve(), base, true);
  }

  /** Whether a value of the type converts to this one; the stand-in knows the same type and the numeric (boxed) types. */
  public boolean isConvertibleFrom(@NotNull PsiType type) {
    return equals(type) || com.intellij.psi.util.TypeConversionUtil.isNumericType(this) && com.intellij.psi.util.TypeConversionUtil.isNumericType(type);
  }

  /** The type java.lang.Object, resolved in the scope. */
  public static PsiClassType getJavaLangObject(PsiManager manager, com.intellij.psi.search.GlobalSearchScope scope) {
    return new PsiClassType() {
      @Override
      public String getCanonicalText() {
        return "java.lang.Object";
      }

      @Override
      public PsiClass resolve() {
        return manager == null ? null : JavaPsiFacade.getInstance(manager.getProject()).findClass("java.lang.Object", scope);
      }
    };
  }
}
