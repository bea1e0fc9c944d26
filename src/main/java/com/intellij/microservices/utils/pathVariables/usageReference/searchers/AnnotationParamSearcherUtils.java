package com.intellij.microservices.utils.pathVariables.usageReference.searchers;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

/**
 * Path variables declared in URL strings: the targets of the path variable references that those strings carry.
 */
public final class AnnotationParamSearcherUtils {
  /**
   * Only static helpers, so no instances.
   */
  private AnnotationParamSearcherUtils() {
  }

  /**
   * Hands each path variable declared in the given parameter of the annotation (a string or an array of strings) to
   * the processor; false as soon as the processor stops.
   */
  public static boolean processAnnotationParams(@NotNull PsiAnnotation annotation,
                                                @NotNull String paramName,
                                                @NotNull Processor<? super PathVariablePsiElement> processor) {
    // A single string and an array of strings are both walked as a list of values.
    PsiAnnotationMemberValue value = annotation.findAttributeValue(paramName);
    for (PsiAnnotationMemberValue memberValue : AnnotationUtil.arrayAttributeValues(value)) {
      // Stops at the first value for which the processor stops, so later values are not resolved.
      if (!processPathVariables(memberValue.getReferences(), processor)) return false;
    }
    return true;
  }

  public static boolean processPathVariables(@NotNull PsiLanguageInjectionHost host,
                                             @NotNull Processor<? super PathVariablePsiElement> processor) {
    // Same walk, over the references the host string carries.
    return processPathVariables(host.getReferences(), processor);
  }

  /**
   * Hands the path variables that the references resolve to to the processor; other references are skipped.
   */
  public static boolean processPathVariables(PsiReference @NotNull [] references,
                                             @NotNull Processor<? super PathVariablePsiElement> processor) {
    for (PsiReference reference : references) {
      // An unresolved reference gives null, which fails the instanceof check and is skipped.
      PsiElement target = reference.resolve();
      // False from the processor ends the walk at once.
      if (target instanceof PathVariablePsiElement && !processor.process((PathVariablePsiElement)target)) return false;
    }
    return true;
  }
}
