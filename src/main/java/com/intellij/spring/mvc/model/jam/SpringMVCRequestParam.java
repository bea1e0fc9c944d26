/*
 * Wraps a @RequestParam parameter as a JAM element; the base class takes the parameter's name from
 * the annotation, else from the Java parameter.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

/**
 * A handler-method parameter bound to a request parameter ({@code @RequestParam}).
 */
public class SpringMVCRequestParam extends SpringMVCParameterAnnotation {
  public static final String ANNOTATION = "org.springframework.web.bind.annotation.RequestParam";
  public static final JamParameterMeta<SpringMVCRequestParam> META = meta(SpringMVCRequestParam.class, ANNOTATION, SpringMVCRequestParam::new);

  public SpringMVCRequestParam(@NotNull PsiParameter parameter) {
    super(parameter, ANNOTATION);
  }
}
