/*
 * Reads @ModelAttribute on either a method or a parameter, using one meta for each kind of owner.
 * Each meta returns null when the annotation is absent, and the name is read from the owner's
 * annotation on every call.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model attribute ({@code @ModelAttribute}): a method whose result, or a handler parameter whose value, is a model
 * attribute under the annotation's name.
 */
public class SpringMVCModelAttribute implements JamElement {
  public static final String ANNOTATION = "org.springframework.web.bind.annotation.ModelAttribute";

  /**
   * For a method the attribute is its return value; the element is created only while the
   * annotation is present.
   */
  public static final JamMethodMeta<SpringMVCModelAttribute> METHOD_META = new JamMethodMeta<>(SpringMVCModelAttribute.class) {
    @Override
    public SpringMVCModelAttribute getJamElement(PsiMethod method) {
      return method.getAnnotation(ANNOTATION) == null ? null : new SpringMVCModelAttribute(method);
    }
  };

  public static final JamParameterMeta<SpringMVCModelAttribute> PARAMETER_META = new JamParameterMeta<>(SpringMVCModelAttribute.class) {
    @Override
    public SpringMVCModelAttribute getJamElement(PsiParameter parameter) {
      return parameter.getAnnotation(ANNOTATION) == null ? null : new SpringMVCModelAttribute(parameter);
    }
  };

  /**
   * Holds either a PsiMethod or a PsiParameter, and the annotation is looked up on it again in
   * each getName call.
   */
  private final PsiModifierListOwner myOwner;

  public SpringMVCModelAttribute(@NotNull PsiModifierListOwner owner) {
    myOwner = owner;
  }

  public @NotNull PsiModifierListOwner getPsiElement() {
    return myOwner;
  }

  /** The attribute name of the annotation's value or name, null when it gives none. */
  public @Nullable String getName() {
    PsiAnnotation annotation = myOwner.getAnnotation(ANNOTATION);
    // The value attribute is tried first, and an empty or absent value falls through to name, so
    // @ModelAttribute(name = "user") gives "user". Unlike SpringMVCParameterAnnotation there is no
    // fallback to the member's own name, and a missing annotation gives null.
    String name = annotation == null ? null : AnnotationUtil.getStringAttributeValue(annotation, "value");
    return StringUtil.isEmpty(name) && annotation != null ? AnnotationUtil.getStringAttributeValue(annotation, "name") : name;
  }
}
