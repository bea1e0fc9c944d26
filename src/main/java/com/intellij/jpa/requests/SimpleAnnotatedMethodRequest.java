/*
 * Holds fixed values for a CreateMethodRequest and returns them as given: a name, modifiers, a
 * return type, a target substitutor, and exactly one annotation and one expected parameter.
 */
package com.intellij.jpa.requests;

import com.intellij.lang.jvm.JvmModifier;
import com.intellij.lang.jvm.actions.AnnotationRequest;
import com.intellij.lang.jvm.actions.CreateMethodRequest;
import com.intellij.lang.jvm.actions.ExpectedParameter;
import com.intellij.lang.jvm.types.JvmSubstitutor;
import com.intellij.psi.PsiType;

import java.util.Collection;
import java.util.List;

/**
 * A request to create a method with a name, modifiers, a return type, one annotation and one parameter.
 */
public class SimpleAnnotatedMethodRequest implements CreateMethodRequest {
  private final String myName;
  private final Collection<JvmModifier> myModifiers;
  private final PsiType myReturnType;
  private final AnnotationRequest myAnnotation;
  private final ExpectedParameter myParameter;
  private final JvmSubstitutor mySubstitutor;

  /**
   * Keeps the arguments as passed, with no checks and no copies.
   */
  public SimpleAnnotatedMethodRequest(String name, Collection<JvmModifier> modifiers, PsiType returnType, AnnotationRequest annotation,
                                      ExpectedParameter parameter, JvmSubstitutor substitutor) {
    myName = name;
    myModifiers = modifiers;
    myReturnType = returnType;
    myAnnotation = annotation;
    myParameter = parameter;
    mySubstitutor = substitutor;
  }

  @Override
  public String getMethodName() {
    return myName;
  }

  @Override
  public Collection<JvmModifier> getModifiers() {
    return myModifiers;
  }

  public PsiType getReturnType() {
    return myReturnType;
  }

  @Override
  public Collection<AnnotationRequest> getAnnotations() {
    // List.of rejects null, so a null annotation given to the constructor fails here with a
    // NullPointerException rather than when the request is built.
    return List.of(myAnnotation);
  }

  @Override
  public List<ExpectedParameter> getExpectedParameters() {
    // Same single-item wrapping as getAnnotations; a null parameter throws here.
    return List.of(myParameter);
  }

  @Override
  public JvmSubstitutor getTargetSubstitutor() {
    return mySubstitutor;
  }

  @Override
  public boolean isValid() {
    // Always reports valid, whatever values the request was built with.
    return true;
  }
}
