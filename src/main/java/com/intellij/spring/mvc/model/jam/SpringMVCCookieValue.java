/*
 * Wraps a @CookieValue parameter as a JAM element; the base class resolves the cookie name from
 * the annotation or the parameter.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

/**
 * A handler-method parameter bound to a cookie ({@code @CookieValue}).
 */
public class SpringMVCCookieValue extends SpringMVCParameterAnnotation {
  public static final String ANNOTATION = "org.springframework.web.bind.annotation.CookieValue";
  public static final JamParameterMeta<SpringMVCCookieValue> META = meta(SpringMVCCookieValue.class, ANNOTATION, SpringMVCCookieValue::new);

  public SpringMVCCookieValue(@NotNull PsiParameter parameter) {
    super(parameter, ANNOTATION);
  }
}
