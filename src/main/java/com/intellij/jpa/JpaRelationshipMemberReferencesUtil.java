package com.intellij.jpa;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;
import org.jetbrains.uast.UElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * References from the mappedBy of a relationship to the attribute on its other side.
 */
public final class JpaRelationshipMemberReferencesUtil {
  private JpaRelationshipMemberReferencesUtil() {
  }

  /**
   * A reference from the mappedBy value to the field or property of that name in the class the annotated member
   * leads to (its type, or a collection's or map's element type).
   */
  public static PsiReference[] createRelatedFieldReferences(UElement uElement, PsiLanguageInjectionHost host) {
    final PsiMember member = PsiTreeUtil.getParentOfType(host, PsiMember.class);
    // A mappedBy on a class, outside any member, or on a type that does not resolve to a class
    // gives no reference.
    final PsiClass target = member instanceof PsiClass ? null : PsiTypesUtil.getPsiClass(PersistenceCommonUtil.getTargetEntityType(member));
    if (target == null) return PsiReference.EMPTY_ARRAY;
    return new PsiReference[]{new JpaEntityGraphUtils.NameReference(host) {
      @Override
      protected Map<String, PsiElement> getTargets() {
        return getAttributes(target);
      }
    }};
  }

  /** The attributes of the class by name: its fields, then the properties of its getters that no field names. */
  static Map<String, PsiElement> getAttributes(PsiClass psiClass) {
    final Map<String, PsiElement> result = new LinkedHashMap<>();
    // Fields are added before getters, so a field wins over a getter of the same name; among
    // fields the first class in the list wins.
    for (PsiClass c : JamCommonUtil.getSuperClassList(psiClass)) {
      for (PsiField field : c.getFields()) {
        if (field.getName() != null) result.putIfAbsent(field.getName(), field);
      }
    }
    for (PsiMethod method : psiClass.getAllMethods()) {
      // Parameterless methods other than getClass and setters count; getName, for example, gives
      // the property name.
      if (!method.hasParameters() && !"getClass".equals(method.getName())) {
        final String property = PropertyUtilBase.getPropertyName(method);
        if (property != null && !method.getName().startsWith("set")) result.putIfAbsent(property, method);
      }
    }
    return result;
  }
}
