package com.intellij.spring.integration.model.jam;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiMethod;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message endpoint declared by an annotated method (@ServiceActivator, @Transformer, @Splitter, @Filter, @Router,
 * @Aggregator, @BridgeFrom, @BridgeTo): the channels it reads from and writes to, by name.
 */
public class SpringIntegrationJamMethodEndpoint {
  protected static final String ANNOTATION_PACKAGE = "org.springframework.integration.annotation.";
  private static final String[] ENDPOINTS = {"ServiceActivator", "Splitter", "Filter", "Router", "Aggregator"};

  private final PsiMethod myMethod;
  private final PsiAnnotation myAnnotation;

  protected SpringIntegrationJamMethodEndpoint(@NotNull PsiMethod method, @NotNull PsiAnnotation annotation) {
    myMethod = method;
    myAnnotation = annotation;
  }

  /** The endpoint the method declares, or null when it carries none of the endpoint annotations. */
  @Nullable
  public static SpringIntegrationJamMethodEndpoint create(@NotNull PsiMethod method) {
    // Order matters. Transformer, BridgeFrom and BridgeTo are tried first and get their own
    // classes. A method carrying several endpoint annotations yields only the first match.
    PsiAnnotation annotation = method.getAnnotation(ANNOTATION_PACKAGE + "Transformer");
    if (annotation != null) return new SpringIntegrationJamTransformer(method, annotation);
    annotation = method.getAnnotation(ANNOTATION_PACKAGE + "BridgeFrom");
    if (annotation != null) return new SpringIntegrationJamBridgeFrom(method, annotation);
    annotation = method.getAnnotation(ANNOTATION_PACKAGE + "BridgeTo");
    if (annotation != null) return new SpringIntegrationJamBridgeTo(method, annotation);
    // The remaining endpoints all name inputChannel and outputChannel, so the base class serves
    // them unchanged.
    for (String endpoint : ENDPOINTS) {
      annotation = method.getAnnotation(ANNOTATION_PACKAGE + endpoint);
      if (annotation != null) return new SpringIntegrationJamMethodEndpoint(method, annotation);
    }
    return null;
  }

  @NotNull
  public PsiMethod getPsiElement() {
    return myMethod;
  }

  /** The channel the endpoint reads from: its inputChannel. */
  @NotNull
  public List<String> getInboundChannelNames() {
    return getChannelNames("inputChannel");
  }

  /** The channel the endpoint writes to: its outputChannel. */
  @NotNull
  public List<String> getOutboundChannelNames() {
    return getChannelNames("outputChannel");
  }

  /** The channel named by the annotation's attribute, none when it is not set. */
  @NotNull
  protected List<String> getChannelNames(@NotNull String attribute) {
    // Always a fresh list holding at most one name.
    final List<String> result = new ArrayList<>();
    final PsiAnnotationMemberValue value = myAnnotation.findAttributeValue(attribute);
    final String text = value == null ? null : value.getText();
    if (text != null) {
      // The attribute's source text is taken, not its evaluated value. A quoted literal loses its
      // quotes ("in" gives in), while a constant reference or expression stays as written. The
      // length check keeps a lone quote character from being cut to a negative range.
      final String name = text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
      // An empty literal "" gives no channel.
      if (!name.isEmpty()) result.add(name);
    }
    return result;
  }
}
