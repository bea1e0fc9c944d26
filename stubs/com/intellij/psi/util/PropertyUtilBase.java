// Stand-in for the IDE platform's PropertyUtilBase (bean properties of fields and accessors): only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;

public final class PropertyUtilBase {
  /** The property of a field (its name) or of an accessor (getX, isX, setX give x); null for other members. */
  public static String getPropertyName(PsiMember member) {
    if (member instanceof PsiField field) return field.getName();
    String name = member instanceof PsiMethod method ? method.getName() : null;
    if (name == null) return null;
    for (String prefix : new String[]{"get", "is", "set"}) {
      if (name.length() > prefix.length() && name.startsWith(prefix) && Character.isUpperCase(name.charAt(prefix.length()))) {
        String rest = name.substring(prefix.length());
        return rest.length() > 1 && Character.isUpperCase(rest.charAt(1)) ? rest : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
      }
    }
    return null;
  }

  /** The type of the property: a field's type, a getter's return type, a setter's parameter type; null otherwise. */
  public static com.intellij.psi.PsiType getPropertyType(PsiMember member) {
    if (member instanceof PsiField field) return field.getType();
    if (!(member instanceof PsiMethod method)) return null;
    if (method.getParameterList().getParameters().length == 1 && method.getName().startsWith("set")) {
      return method.getParameterList().getParameters()[0].getType();
    }
    return method.getReturnType();
  }

  /** Whether the method is a setter: setX with one parameter. */
  public static boolean isSimplePropertySetter(PsiMethod method) {
    String name = method == null ? null : method.getName();
    return name != null && name.length() > 3 && name.startsWith("set") && Character.isUpperCase(name.charAt(3))
           && method.getParameterList().getParameters().length == 1;
  }

  /** The getter of the property in the class (getX, or isX); null when there is none. */
  public static PsiMethod findPropertyGetter(com.intellij.psi.PsiClass aClass, String propertyName, boolean isStatic, boolean checkSuperClasses) {
    if (aClass == null || propertyName == null || propertyName.isEmpty()) return null;
    String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    for (PsiMethod method : checkSuperClasses ? aClass.getAllMethods() : aClass.getMethods()) {
      if (("get" + suffix).equals(method.getName()) || ("is" + suffix).equals(method.getName())) {
        if (!method.hasParameters()) return method;
      }
    }
    return null;
  }

  /** Whether the method is a getter (getX or isX without parameters) or a setter. */
  public static boolean isSimplePropertyAccessor(PsiMethod method) {
    if (method == null || method.getName() == null) return false;
    if (isSimplePropertySetter(method)) return true;
    String name = method.getName();
    return method.getParameterList().getParameters().length == 0 && getPropertyName(method) != null && !name.startsWith("set");
  }

  /** The setter of the property in the class; null when there is none. */
  public static PsiMethod findPropertySetter(com.intellij.psi.PsiClass aClass, String propertyName, boolean isStatic, boolean checkSuperClasses) {
    if (aClass == null || propertyName == null || propertyName.isEmpty()) return null;
    String setter = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    for (PsiMethod method : checkSuperClasses ? aClass.getAllMethods() : aClass.getMethods()) {
      if (setter.equals(method.getName()) && method.getParameterList().getParameters().length == 1) return method;
    }
    return null;
  }

  /** The field of the member's property in its class: the field itself, or the one an accessor's property names. */
  public static PsiField findPropertyFieldByMember(com.intellij.psi.PsiMember member) {
    if (member instanceof PsiField field) return field;
    String name = member instanceof PsiMethod method ? getPropertyName(method) : null;
    com.intellij.psi.PsiClass aClass = member == null ? null : member.getContainingClass();
    return name == null || aClass == null ? null : aClass.findFieldByName(name, true);
  }
}
