package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A TypeScript class or interface, generic or not.
 */
public interface TypeScriptClass extends JSClass, TypeScriptTypeParameterListOwner, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner {
  /**
   * The decorators and modifiers written before the class; null when there are none.
   */
  @Override
  @Nullable
  default com.intellij.lang.javascript.psi.ecmal4.JSAttributeList getAttributeList() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.class);
  }

  /**
   * The child that spells the class name; null for an anonymous class.
   */
  @Nullable
  default PsiElement getNameIdentifier() {
    // An anonymous class has no name, so no child can be found for it.
    String name = getName();
    if (name == null) return null;
    // The first direct child whose text equals the name is taken: for class Foo, the identifier
    // Foo.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (name.equals(child.getText())) return child;
    }
    return null;
  }

  /**
   * The class's own constructor; null when it declares none.
   */
  @Nullable
  default JSFunction getConstructor() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only direct children are scanned, so an inherited constructor is never returned. With
      // overloads, the first declaration wins.
      if (child instanceof JSFunction function && function.isConstructor()) return function;
    }
    return null;
  }

  /**
   * The class's own constructors: the overload declarations and the implementation, in order.
   */
  default TypeScriptFunction @NotNull [] getConstructors() {
    List<TypeScriptFunction> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof TypeScriptFunction function && function.isConstructor()) result.add(function);
    }
    return result.toArray(new TypeScriptFunction[0]);
  }

  /**
   * The constructors new on this class reaches when it declares none: those of the nearest class up the extends
   * chain that declares one.
   */
  @NotNull
  default List<JSFunction> getIndirectSuperConstructors() {
    List<JSFunction> result = new ArrayList<>();
    Set<PsiElement> visited = new HashSet<>();
    TypeScriptClass current = this;
    // The visited set ends the walk when an extends chain loops back to a class already seen, as
    // in A extends B, B extends A.
    while (current != null && visited.add(current)) {
      TypeScriptClass superClass = null;
      JSReferenceList extendsList = current.getExtendsList();
      JSExpression[] supers = extendsList == null ? new JSExpression[0] : extendsList.getExpressions();
      // Only the first extends entry is followed, and only when it is a plain reference. The first
      // resolve result that is a TypeScriptClass is used.
      if (supers.length > 0 && supers[0] instanceof JSReferenceExpression reference) {
        for (ResolveResult resolved : reference.multiResolve(false)) {
          if (resolved.getElement() instanceof TypeScriptClass resolvedClass) {
            superClass = resolvedClass;
            break;
          }
        }
      }
      // A missing or unresolved super class ends the walk, and whatever has been collected by then
      // is returned.
      if (superClass == null) break;
      JSFunction constructor = superClass.getConstructor();
      if (constructor != null) {
        // The walk starts at the first constructor and also collects the later siblings that are
        // constructors. This returns every overload and the implementation, in order.
        for (PsiElement child = constructor; child != null; child = child.getNextSibling()) {
          if (child instanceof JSFunction function && function.isConstructor()) result.add(function);
        }
        // The nearest class that declares a constructor ends the walk, and classes further up are
        // not looked at.
        break;
      }
      current = superClass;
    }
    return result;
  }
}
