/*
 * Tells the IDE which JPA-related members count as used or written even though no code references
 * them. isImplicitUsage accepts injection-annotated setters, lifecycle callback methods and their
 * parameters, no-argument constructors of classes accepted by JpaUtil.hasRoles, property accessors
 * whose getter has Id or Version or whose access type is PROPERTY, and fields with Id or Version.
 * isImplicitWrite accepts injection-annotated elements, and fields of role classes that are
 * definitely assigned in the checked constructors. Annotation lists hold both the javax and the
 * jakarta names.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightControlFlowUtil;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.util.PropertyUtilBase;

import java.util.ArrayList;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

import static com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants.*;

public class JpaImplicitUsageProvider implements ImplicitUsageProvider {
  private static final @NotNull List<String> INJECTION_ANNOTATIONS = mapJavaeeClasses(PERSISTENCE_CONTEXT_ANNO, PERSISTENCE_UNIT_ANNO,
                                                                                      GENERATED_VALUE_ANNO);
  private static final @NotNull List<String> LISTENER_ANNOTATIONS = mapJavaeeClasses(POST_LOAD_ANNO, POST_PERSIST_ANNO, POST_REMOVE_ANNO,
                                                                                     POST_UPDATE_ANNO, PRE_PERSIST_ANNO, PRE_REMOVE_ANNO,
                                                                                     PRE_UPDATE_ANNO);

  /**
   * Each class yields two names, javax first and then jakarta, so three classes give a six-entry
   * list.
   */
  private static @NotNull List<String> mapJavaeeClasses(JavaeeClass ... javaeeClasses) {
    List<String> annos = new ArrayList<>();
    for (JavaeeClass javaeeClass : javaeeClasses) {
      annos.add(javaeeClass.javax());
      annos.add(javaeeClass.jakarta());
    }
    return annos;
  }

  @Override
  public boolean isImplicitUsage(@NotNull PsiElement element) {
    if (element instanceof PsiMethod) {
      PsiMethod method = (PsiMethod)element;

      // Computed once because it also decides below which of the getter and setter is the method
      // itself.
      boolean isSetter = PropertyUtilBase.isSimplePropertySetter(method);
      if (isSetter && isAnnotated(element, INJECTION_ANNOTATIONS)) return true;
      if (isAnnotated(method, LISTENER_ANNOTATIONS)) return true;

      if (method.isConstructor()) {
        // Only the no-argument constructor of a role class counts as used; constructors with
        // parameters fall through to false.
        if (method.getParameterList().getParametersCount() == 0 && JpaUtil.hasRoles(method.getContainingClass())) {
          return true;
        }
      }
      else if (PropertyUtilBase.isSimplePropertyAccessor(method)) {
        String name = PropertyUtilBase.getPropertyName(method);
        if (name == null) return false;

        // For a setter the matching getter is looked up, and for a getter the matching setter;
        // either lookup may yield null, which isAnnotated rejects through its instanceof check.
        PsiMethod getter = isSetter ? PropertyUtilBase.findPropertyGetter(method.getContainingClass(), name, false, true) : method;
        PsiMethod setter = isSetter ? method : PropertyUtilBase.findPropertySetter(method.getContainingClass(), name, false, true);

        // Id and Version are checked on the getter only, so a setter is treated as used when its
        // getter carries one of them.
        return isAnnotated(getter, mapJavaeeClasses(ID_ANNO, VERSION_ANNO)) ||
               JpaInspectionUtil.getMemberAccessType(getter) == AccessType.PROPERTY ||
               JpaInspectionUtil.getMemberAccessType(setter) == AccessType.PROPERTY;
      }
    }
    else if (element instanceof PsiParameter) {
      PsiElement scope = ((PsiParameter)element).getDeclarationScope();
      // Lifecycle callback parameters count as used; a parameter whose scope is not a method, such
      // as a catch parameter, is rejected.
      return scope instanceof PsiMethod && isAnnotated(scope, LISTENER_ANNOTATIONS);
    }
    else if (element instanceof PsiField) {
      return isAnnotated(element, mapJavaeeClasses(ID_ANNO, VERSION_ANNO));
    }
    return false;
  }

  @Override
  public boolean isImplicitRead(@NotNull PsiElement element) {
    // No element is ever reported as implicitly read.
    return false;
  }

  @Override
  public boolean isImplicitWrite(@NotNull PsiElement element) {
    if (element instanceof PsiField) {
      PsiField psiField = (PsiField)element;
      PsiClass containingClass = psiField.getContainingClass();
      if (JpaUtil.hasRoles(containingClass)) {
        // Fields of role classes are decided here alone, so injection annotations on them are not
        // consulted.
        return isFieldInitializedInScope(psiField, containingClass.getConstructors());
      }
    }
    return isAnnotated(element, INJECTION_ANNOTATIONS);
  }

  private static boolean isAnnotated(PsiElement owner, List<String> annos) {
    // Anything that is not a modifier-list owner, including null, is treated as not annotated.
    return owner instanceof PsiModifierListOwner && AnnotationUtil.isAnnotated((PsiModifierListOwner)owner, annos, 0);
  }

  private static boolean isFieldInitializedInScope(@NotNull PsiField field, PsiMethod[] constructors) {
    // allMatch on an empty stream is true, so in a class whose only constructors have no
    // parameters or no body, every field counts as written.
    return StreamEx.of(constructors)
      .filter(constructor -> constructor.hasParameters() && constructor.getBody() != null)
      .allMatch(constructor -> HighlightControlFlowUtil.variableDefinitelyAssignedIn(field, constructor.getBody()));
  }
}
