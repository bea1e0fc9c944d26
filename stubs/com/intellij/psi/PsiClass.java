// Stand-in for the IDE platform's PsiClass: only what this project calls.
package com.intellij.psi;

public interface PsiClass extends PsiNamedElement, PsiModifierListOwner, PsiMember, PsiTarget {
  @Override
  default PsiElement getNavigationElement() {
    return this;
  }

  @Override
  String getName();

  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  default PsiTypeParameter[] getTypeParameters() {
    return new PsiTypeParameter[0];
  }

  /** The class's own fields and those of its supers. */
  default PsiField[] getAllFields() {
    java.util.List<PsiField> all = new java.util.ArrayList<>(java.util.List.of(getFields()));
    for (PsiClass superClass : getSupers()) all.addAll(java.util.List.of(superClass.getAllFields()));
    return all.toArray(new PsiField[0]);
  }

  default String getQualifiedName() {
    return null;
  }

  default boolean isInterface() {
    return false;
  }

  default boolean isAnnotationType() {
    return false;
  }

  default boolean isEnum() {
    return false;
  }

  default boolean isRecord() {
    return false;
  }

  default PsiClass[] getSupers() {
    return EMPTY_ARRAY;
  }

  default PsiClass getContainingClass() {
    return null;
  }

  default PsiMethod[] getConstructors() {
    return new PsiMethod[0];
  }

  /**
   * Always empty in this stub; the platform gives the methods of that name.
   */
  default PsiMethod[] findMethodsByName(String name, boolean checkBases) {
    return new PsiMethod[0];
  }

  default PsiMethod[] getMethods() {
    return new PsiMethod[0];
  }

  /** The class's own methods and those of its supers. */
  default PsiMethod[] getAllMethods() {
    java.util.List<PsiMethod> all = new java.util.ArrayList<>(java.util.List.of(getMethods()));
    for (PsiClass superClass : getSupers()) all.addAll(java.util.List.of(superClass.getAllMethods()));
    return all.toArray(new PsiMethod[0]);
  }

  default PsiField[] getFields() {
    return new PsiField[0];
  }

  /** The types the class extends (for an interface) as written, with their type arguments; none under this stand-in. */
  default PsiClassType[] getExtendsListTypes() {
    return new PsiClassType[0];
  }

  /** The superclass: the first super that is no interface. */
  default PsiClass getSuperClass() {
    for (PsiClass superClass : getSupers()) {
      if (!superClass.isInterface()) return superClass;
    }
    return null;
  }

  /**
   * checkBases is ignored here, so only the class's own fields are searched, unlike the platform.
   */
  default PsiField findFieldByName(String name, boolean checkBases) {
    for (PsiField field : getFields()) {
      if (name.equals(field.getName())) return field;
    }
    return null;
  }

  /** Whether the class extends or implements the base: directly, or through its supers when deep. */
  default boolean isInheritor(PsiClass base, boolean deep) {
    if (base == null) return false;
    for (PsiClass superClass : getSupers()) {
      if (base.equals(superClass) || deep && superClass != this && superClass.isInheritor(base, true)) return true;
    }
    return false;
  }
}
