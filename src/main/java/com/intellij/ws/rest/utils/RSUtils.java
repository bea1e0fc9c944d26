/*
 * Static helpers for JAX-RS style resources. They build a resource URL path from the class-level
 * and method-level path elements that JamService finds, and test whether a class carries the path
 * annotation. They read an annotation's string value and the parameter names of its path template,
 * and insert a path-parameter annotation on a field. They also check whether a module or project
 * has the javax or jakarta path annotation class, or the MicroProfile REST client class, as a
 * library class. The two getResourcePath overloads differ: one joins the strings itself, the other
 * leaves the joining to UrlMappingBuilder and puts a registered REST client's base URI first.
 */
package com.intellij.ws.rest.utils;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.jam.JamService;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.util.UriTemplateParser;
import com.intellij.microservices.utils.UrlMappingBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.ws.rest.constants.RSAnnotations;
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo;
import com.intellij.ws.rest.model.jam.RSHttpMethod;
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath;
import com.intellij.ws.rest.model.jam.RSJamPsiMethodPath;
import com.intellij.ws.rest.model.jam.microprofile.MicroprofileRegisterRestClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RSUtils {

  private RSUtils() {
  }

  /**
   * Joins the containing class's path value and the method's own path value. A slash is added only
   * when the buffer does not end with one and the method value does not start with one. So "users"
   * and "{id}" give "users/{id}", and "users/" with "/{id}" keeps both slashes as "users//{id}".
   */
  @NotNull
  @NlsSafe
  public static String getResourcePath(@NotNull RSHttpMethod httpMethod) {
    StringBuilder buffer = new StringBuilder();
    PsiMethod psiMethod = httpMethod.getPsiElement();
    JamService service = JamService.getJamService(psiMethod.getProject());
    PsiClass containingClass = psiMethod.getContainingClass();
    if (containingClass != null) {
      RSJamPsiClassPath clsPath = service.getJamElement(containingClass, RSJamPsiClassPath.META);
      if (clsPath != null) {
        buffer.append(clsPath.getResourceValue());
      }
    }
    RSJamPsiMethodPath methodPath = service.getJamElement(psiMethod,  RSJamPsiMethodPath.META);
    if (methodPath != null) {
      String resourceValue = methodPath.getResourceValue();
      if (resourceValue != null) {
        // With no class path the buffer is empty and does not end with "/", so a method value of
        // "{id}" comes out as "/{id}".
        if (!buffer.toString().endsWith("/") && !resourceValue.startsWith("/")) {
          buffer.append("/");
        }
        buffer.append(resourceValue);
      }
    }
    return buffer.toString();
  }

  /**
   * Takes the class from the mapping's holder, not from the method's containing class. Segments go
   * to UrlMappingBuilder in this order: REST client base URI, class path, then method path.
   * buildOrNull decides whether null is returned.
   */
  @Nullable
  public static String getResourcePath(@NotNull RSHttpMappingInfo httpMapping) {
    UrlMappingBuilder mapping = new UrlMappingBuilder();
    RSHttpMethod method = httpMapping.getMapping();
    JamService service = JamService.getJamService(method.getPsiElement().getProject());
    PsiClass containingClass = httpMapping.getHolder();
    if (containingClass != null) {
      MicroprofileRegisterRestClient restClient = (MicroprofileRegisterRestClient)service.getJamElement(containingClass, MicroprofileRegisterRestClient.META);
      if (restClient != null) {
        mapping.appendSegment(restClient.getBaseUri());
      }
      RSJamPsiClassPath clsPath = service.getJamElement(containingClass, RSJamPsiClassPath.META);
      if (clsPath != null) {
        mapping.appendSegment(clsPath.getResourceValue());
      }
    }
    PsiMethod psiMethod = method.getPsiElement();
    RSJamPsiMethodPath methodPath = (RSJamPsiMethodPath)service.getJamElement(psiMethod, RSJamPsiMethodPath.META);
    if (methodPath != null) {
      String resourceValue = methodPath.getResourceValue();
      if (resourceValue != null) {
        mapping.appendSegment(resourceValue);
      }
    }
    return mapping.buildOrNull();
  }

  public static boolean isResourceClass(@NotNull PsiClass resource) {
    // CHECK_HIERARCHY makes the annotation count when it sits on a superclass or interface too.
    // Any name listed by PATH.all() matches.
    return AnnotationUtil.isAnnotated(resource, Arrays.asList(RSAnnotations.PATH.all()), AnnotationUtil.CHECK_HIERARCHY);
  }

  public static @Nullable String getAnnotationValue(@NotNull PsiAnnotation eachPathAnno) {
    // Reads the "value" attribute, passing null as its default.
    return AnnotationModelUtil.getStringValue(eachPathAnno, "value", null).getValue();
  }

  /**
   * Does nothing when the field has no modifier list or its file cannot be prepared for writing.
   * The annotation is built with its fully qualified name, then shortened after insertion.
   */
  public static void annotateFieldWithPathParam(final Project project, final PsiField localField, final String param) {
    PsiModifierList modifierList = localField.getModifierList();
    if (modifierList == null) return;
    if (!FileModificationService.getInstance().prepareFileForWrite(localField.getContainingFile())) {
      return;
    }
    PsiElementFactory elementFactory = JavaPsiFacade.getInstance(project).getElementFactory();
    final PsiAnnotation annotation = elementFactory.createAnnotationFromText("@" + RSAnnotations.PATH_PARAM.fqn(localField) + "(\"" + param + "\")", localField);
    PsiElement firstChild = modifierList.getFirstChild();
    // Inserting before the first child puts the new annotation ahead of existing modifiers; an
    // empty modifier list takes it with add instead.
    if (firstChild != null) {
      modifierList.addBefore(annotation, firstChild);
    }
    else {
      modifierList.add(annotation);
    }
    // Replaces the fully qualified annotation name with a short reference where the code style
    // allows, adding an import as needed.
    JavaCodeStyleManager.getInstance(project).shortenClassReferences(modifierList);

  }

  /**
   * True when either the javax or the jakarta path annotation class is found in the module.
   */
  public static boolean hasRestLibrary(final Module module) {
    return JavaLibraryUtils.hasLibraryClass(module, RSAnnotations.PATH.javax()) || JavaLibraryUtils.hasLibraryClass(module, RSAnnotations.PATH.jakarta());
  }

  public static boolean hasMicroProfileClientLibrary(@NotNull final Project project) {
    return JavaLibraryUtils.hasLibraryClass(project, "org.eclipse.microprofile.rest.client.inject.RestClient");
  }

  public static boolean hasRestLibrary(@NotNull final Project project) {
    return JavaLibraryUtils.hasLibraryClass(project, RSAnnotations.PATH.javax()) || JavaLibraryUtils.hasLibraryClass(project, RSAnnotations.PATH.jakarta());
  }

  /**
   * Any exception raised while parsing the template, such as for a malformed path, gives an empty
   * list instead of propagating.
   */
  @NotNull
  public static List<String> findPathParamNames(@NotNull PsiAnnotation annotation) {
    String path = AnnotationModelUtil.getStringValue(annotation, "value", null).getValue();
    List<String> names;
    try {
      names = new UriTemplateParser(path).getNames();
    }
    catch (Exception e) {
      return Collections.emptyList();
    }
    return names;
  }
}
