/*
 * Wraps a @RequestBody parameter as a JAM element; the base class resolves its name from the
 * annotation or the parameter.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

/**
 * A handler-method parameter bound to the request body ({@code @RequestBody}).
 */
public class SpringMVCRequestBody extends SpringMVCParameterAnnotation {
  public static final String ANNOTATION = "org.springframework.web.bind.annotation.RequestBody";
  public static final JamParameterMeta<SpringMVCRequestBody> META = meta(SpringMVCRequestBody.class, ANNOTATION, SpringMVCRequestBody::new);

  public SpringMVCRequestBody(@NotNull PsiParameter parameter) {
    super(parameter, ANNOTATION);
  }
}
