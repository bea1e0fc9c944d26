// Stand-in for the Java plug-in's JavaDocumentationProvider: only what this project calls.
package com.intellij.lang.java;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;

import java.util.List;

public class JavaDocumentationProvider implements DocumentationProvider {
  /** "ReturnType name()"; the stand-in shows no parameters. */
  public static String generateMethodInfo(PsiMethod method, PsiSubstitutor substitutor) {
    com.intellij.psi.PsiType type = substitutor.substitute(method.getReturnType());
    return (type == null ? "" : type.getPresentableText() + " ") + method.getName() + "()";
  }

  /**
   * Returns null here, where the platform computes the element's external Javadoc URLs.
   */
  public static List<String> getExternalJavaDocUrl(PsiElement element) {
    return null;
  }

  public static String generateExternalJavadoc(PsiElement element) {
    return null;
  }

  public static String fetchExternalJavadoc(PsiElement element, Project project, List<String> docUrls) {
    return null;
  }
}
