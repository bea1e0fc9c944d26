package com.intellij.spring.mvc.model.jam;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiParameter;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A handler-method parameter bound by a Spring MVC annotation (path variable, request parameter, header, cookie,
 * body, model attribute): what it binds is named by the annotation's value or name attribute, else by the parameter.
 */
public abstract class SpringMVCParameterAnnotation implements JamElement {
  private final PsiParameter myParameter;
  /**
   * The subclass's annotation name, used to find the annotation on the parameter each time the
   * name is read.
   */
  private final String myAnnotationName;

  protected SpringMVCParameterAnnotation(@NotNull PsiParameter parameter, @NotNull String annotationName) {
    myParameter = parameter;
    myAnnotationName = annotationName;
  }

  public @NotNull PsiParameter getPsiElement() {
    return myParameter;
  }

  /** The name bound: the annotation's value or name attribute, else the parameter's name. */
  public @Nullable String getName() {
    PsiAnnotation annotation = myParameter.getAnnotation(myAnnotationName);
    String name = annotation == null ? null : AnnotationUtil.getStringAttributeValue(annotation, "value");
    if (StringUtil.isEmpty(name) && annotation != null) name = AnnotationUtil.getStringAttributeValue(annotation, "name");
    // @RequestParam("q") String query gives "q"; @RequestParam String query gives "query". Null
    // only when the parameter itself has no name.
    return StringUtil.isEmpty(name) ? myParameter.getName() : name;
  }

  /** The meta making the element of the class for each parameter with the annotation. */
  static <T extends SpringMVCParameterAnnotation> JamParameterMeta<T> meta(Class<T> jamClass, String annotationName, Function<PsiParameter, T> factory) {
    return new JamParameterMeta<>(jamClass) {
      @Override
      public T getJamElement(PsiParameter parameter) {
        // Null for parameters without the annotation, so no element exists for them.
        return parameter.getAnnotation(annotationName) == null ? null : factory.apply(parameter);
      }
    };
  }
}
