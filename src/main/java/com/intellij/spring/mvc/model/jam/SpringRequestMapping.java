/*
 * Reads @RequestMapping from a class or method each time it is asked, and the two nested kinds
 * differ only in member type and meta. Paths and methods are parsed by static helpers that take
 * the annotation as an argument, so CustomRequestMapping reuses them on the @RequestMapping of its
 * annotation's declaration.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.mvc.jam.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A request mapping of a controller class or handler method ({@code @RequestMapping}): its URL paths and HTTP methods.
 */
public abstract class SpringRequestMapping<T extends PsiMember> implements JamElement {
  public static final String REQUEST_MAPPING = "org.springframework.web.bind.annotation.RequestMapping";
  public static final JamAnnotationMeta REQUEST_MAPPING_ANNO_META = new JamAnnotationMeta(REQUEST_MAPPING);

  private final T myMember;

  protected SpringRequestMapping(@NotNull T member) {
    myMember = member;
  }

  public @NotNull T getPsiElement() {
    return myMember;
  }

  /** The annotation the mapping is read from. */
  protected @Nullable PsiAnnotation getAnnotation() {
    return myMember.getAnnotation(REQUEST_MAPPING);
  }

  /** The URL paths: the strings of the value attribute, else of the path attribute. */
  public @NotNull List<String> getUrls() {
    return getUrls(getAnnotation());
  }

  /** The HTTP methods of the method attribute (RequestMethod.GET, ...); none means any. */
  public @NotNull List<RequestMethod> getMethods() {
    return getMethods(getAnnotation());
  }

  /**
   * Value wins over path: value = {"/a", "/b"} gives both, and path is read only when value holds
   * no string literal.
   */
  static List<String> getUrls(@Nullable PsiAnnotation annotation) {
    List<String> urls = strings(annotation, "value");
    return urls.isEmpty() ? strings(annotation, "path") : urls;
  }

  static List<RequestMethod> getMethods(@Nullable PsiAnnotation annotation) {
    List<RequestMethod> methods = new ArrayList<>();
    // A null annotation gives an empty list, which callers read as any method.
    if (annotation == null) return methods;
    // Each entry's text is cut after its last dot, so RequestMethod.POST and a bare POST both give
    // POST; text that names no RequestMethod constant adds nothing.
    for (PsiAnnotationMemberValue value : AnnotationUtil.arrayAttributeValues(annotation.findAttributeValue("method"))) {
      String text = value.getText();
      String name = text == null ? null : text.substring(text.lastIndexOf('.') + 1).trim();
      for (RequestMethod method : RequestMethod.values()) {
        if (method.name().equals(name)) methods.add(method);
      }
    }
    return methods;
  }

  private static List<String> strings(PsiAnnotation annotation, String attribute) {
    List<String> result = new ArrayList<>();
    // A null annotation yields an empty list rather than failing.
    if (annotation == null) return result;
    for (PsiAnnotationMemberValue value : AnnotationUtil.arrayAttributeValues(annotation.findAttributeValue(attribute))) {
      // Only string literals are collected, so a path given by a constant reference or a
      // concatenation is not included.
      if (value instanceof PsiLiteral literal && literal.getValue() instanceof String string) result.add(string);
    }
    return result;
  }

  /** The mapping of a controller class: the prefix of its methods' paths. */
  public static class ClassMapping extends SpringRequestMapping<PsiClass> {
    public static final JamClassMeta<ClassMapping> META = new JamClassMeta<>(ClassMapping.class) {
      @Override
      public ClassMapping getJamElement(PsiClass psiClass) {
        // Classes carrying only a custom mapping annotation get null here and are handled by
        // CustomRequestMapping.
        return psiClass.getAnnotation(REQUEST_MAPPING) == null ? null : new ClassMapping(psiClass);
      }
    };

    public ClassMapping(@NotNull PsiClass psiClass) {
      super(psiClass);
    }
  }

  /** The mapping of a handler method. */
  public static class MethodMapping extends SpringRequestMapping<PsiMethod> {
    public static final JamMethodMeta<MethodMapping> META = new JamMethodMeta<>(MethodMapping.class) {
      @Override
      public MethodMapping getJamElement(PsiMethod method) {
        // Returns null for methods without @RequestMapping itself; composed annotations such as
        // @GetMapping are not matched by this meta.
        return method.getAnnotation(REQUEST_MAPPING) == null ? null : new MethodMapping(method);
      }
    };

    public MethodMapping(@NotNull PsiMethod method) {
      super(method);
    }
  }
}
