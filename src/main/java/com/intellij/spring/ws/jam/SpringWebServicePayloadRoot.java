package com.intellij.spring.ws.jam;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.ws.util.XsdUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The payload root of an endpoint method ({@code @PayloadRoot(namespace = ..., localPart = ...)}): the qualified name
 * of the request's root element, and the schema file of its namespace.
 */
public class SpringWebServicePayloadRoot implements JamElement {
  public static final String PAYLOAD_ROOT_ANNOTATION = "org.springframework.ws.server.endpoint.annotation.PayloadRoot";

  public static final JamMethodMeta<SpringWebServicePayloadRoot> METHOD_META = new JamMethodMeta<>(SpringWebServicePayloadRoot.class) {
    @Override
    public SpringWebServicePayloadRoot getJamElement(PsiMethod method) {
      // Only methods that carry @PayloadRoot get an element; for any other method this is null.
      PsiAnnotation annotation = method.getAnnotation(PAYLOAD_ROOT_ANNOTATION);
      // A new element is made on each call and reads the annotation as it stands.
      return annotation == null ? null : new SpringWebServicePayloadRoot(method, annotation);
    }
  };

  private final PsiMethod myMethod;
  private final PsiAnnotation myAnnotation;

  public SpringWebServicePayloadRoot(@NotNull PsiMethod method, @NotNull PsiAnnotation annotation) {
    myMethod = method;
    myAnnotation = annotation;
  }

  public @NotNull PsiMethod getPsiElement() {
    return myMethod;
  }

  public @Nullable String getNamespace() {
    // Null when the attribute is absent or is not a constant string.
    return AnnotationUtil.getStringAttributeValue(myAnnotation, "namespace");
  }

  public @Nullable String getLocalPart() {
    return AnnotationUtil.getStringAttributeValue(myAnnotation, "localPart");
  }

  /** The schema file of the namespace, null when none is found. */
  public @Nullable PsiFile getNamespaceFile() {
    // A missing namespace gives null without any lookup.
    return XsdUtil.findSchemaFile(myMethod, getNamespace());
  }
}
