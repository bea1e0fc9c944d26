/*
 * Wraps a @RequestHeader parameter as a JAM element; the base class takes the header name from the
 * annotation, else from the parameter.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

/**
 * A handler-method parameter bound to a request header ({@code @RequestHeader}).
 */
public class SpringMVCRequestHeader extends SpringMVCParameterAnnotation {
  public static final String ANNOTATION = "org.springframework.web.bind.annotation.RequestHeader";
  public static final JamParameterMeta<SpringMVCRequestHeader> META = meta(SpringMVCRequestHeader.class, ANNOTATION, SpringMVCRequestHeader::new);

  public SpringMVCRequestHeader(@NotNull PsiParameter parameter) {
    super(parameter, ANNOTATION);
  }
}
