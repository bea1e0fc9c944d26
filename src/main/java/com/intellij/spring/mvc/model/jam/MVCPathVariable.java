/*
 * Wraps a @PathVariable parameter as a JAM element that also serves as the path-variable semantic
 * element; the base class gives the bound name and the meta factory.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

/**
 * A handler-method parameter bound to a path variable of the URL ({@code @PathVariable}).
 */
public class MVCPathVariable extends SpringMVCParameterAnnotation implements com.intellij.microservices.url.parameters.PathVariableSem {
  public static final String ANNOTATION = "org.springframework.web.bind.annotation.PathVariable";
  /**
   * Makes an element only for parameters that carry the annotation and returns null for the rest.
   */
  public static final JamParameterMeta<MVCPathVariable> META = meta(MVCPathVariable.class, ANNOTATION, MVCPathVariable::new);

  public MVCPathVariable(@NotNull PsiParameter parameter) {
    super(parameter, ANNOTATION);
  }
}
