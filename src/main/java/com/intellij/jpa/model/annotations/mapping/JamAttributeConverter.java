package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves an attribute name written in a mapping annotation (map key name, mappedBy) to the persistent attribute
 * of that name in the target entity: the class of the annotated member's type, or of its last type argument for a
 * collection or map (the element, or the map's value).
 */
public abstract class JamAttributeConverter extends JamConverter<PersistentAttribute> {
  /**
   * Uses the default acceptsAttribute, so any attribute with the written name matches.
   */
  public static final JamAttributeConverter ATTRIBUTE_CONVERTER = new JamAttributeConverter() {
  };

  /** The attribute a maps-id annotation names, looked up in the target of the annotated relationship. */
  public static final JamAttributeConverter MAPPED_BY_ID_VALUE_CONVERTER = new JamAttributeConverter() {
  };

  /** Whether the attribute found in the target may stand for the name; the annotated side's attribute may be null. */
  protected boolean acceptsAttribute(PersistentAttribute thatAttr, PersistentAttribute thisAttr, boolean resolve) {
    // Both converters here keep this default.
    return true;
  }

  @Override
  public PersistentAttribute fromString(@Nullable String s, JamStringAttributeElement<PersistentAttribute> context) {
    if (s == null) return null;
    // The member the annotation sits on. The element itself counts if it is a member.
    final PsiMember member = PsiTreeUtil.getParentOfType(context.getPsiElement(), PsiMember.class, false);
    if (member == null) return null;
    // Null when the member's class has no persistent attribute for it. It is then passed to
    // acceptsAttribute as null.
    final PersistentAttribute thisAttr = findAttribute(member.getContainingClass(), member);
    final PsiClass target = getTargetClass(member);
    if (target == null) return null;
    // The target's roles are searched in order, and the first accepted attribute with the name
    // wins.
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(target)) {
      final PersistentObject object = role.getPersistentObject();
      if (object == null) continue;
      for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
        if (s.equals(getAttributeName(attribute.getPsiMember())) && acceptsAttribute(attribute, thisAttr, true)) {
          return attribute;
        }
      }
    }
    return null;
  }

  @Nullable
  private static PersistentAttribute findAttribute(@Nullable PsiClass aClass, PsiMember member) {
    if (aClass == null) return null;
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {
      final PersistentObject object = role.getPersistentObject();
      if (object == null) continue;
      for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
        if (member.equals(attribute.getPsiMember())) return attribute;
      }
    }
    return null;
  }

  @Nullable
  private static PsiClass getTargetClass(PsiMember member) {
    // Only fields and getters have a type. Any other member resolves to nothing.
    final PsiType type = member instanceof PsiField field ? field.getType() : member instanceof PsiMethod method ? method.getReturnType() : null;
    if (type == null) return null;
    String text = type.getCanonicalText();
    final int open = text.indexOf('<');
    // For example, java.util.Map<java.lang.String, a.Order> gives a.Order, because only commas at
    // depth 0 start a new argument. java.util.List<java.util.Set<a.B>> gives java.util.Set. A type
    // without arguments is looked up as written.
    if (open > 0 && text.endsWith(">")) {
      // the last top-level type argument: the element of a collection, the value of a map
      final String arguments = text.substring(open + 1, text.length() - 1);
      int depth = 0;
      int start = 0;
      for (int i = 0; i < arguments.length(); i++) {
        final char c = arguments.charAt(i);
        if (c == '<') depth++;
        else if (c == '>') depth--;
        else if (c == ',' && depth == 0) start = i + 1;
      }
      text = arguments.substring(start).trim();
      // An upper-bounded wildcard is reduced to its bound.
      if (text.startsWith("? extends ")) text = text.substring("? extends ".length());
      if (text.indexOf('<') > 0) text = text.substring(0, text.indexOf('<'));
    }
    // Null when no class of that name exists, for example for a primitive type.
    return JavaPsiFacade.getInstance(member.getProject()).findClass(text, GlobalSearchScope.allScope(member.getProject()));
  }

  /** The field's name, or the property name of a getter. */
  @Nullable
  private static String getAttributeName(@Nullable PsiMember member) {
    if (member instanceof PsiMethod method) {
      final String name = method.getName();
      if (name == null) return null;
      // For example, getOrderLines gives orderLines and isActive gives active. A bare get or is,
      // or a name without either prefix, is returned unchanged.
      final int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
      if (prefix == 0 || name.length() == prefix) return name;
      return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }
    return member instanceof PsiField field ? field.getName() : null;
  }
}
