// Stand-in for the IDE platform's JamCommonUtil: only what this project calls.
package com.intellij.jam.model.util;

import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiFile;

public final class JamCommonUtil {
  private JamCommonUtil() {
  }

  /** The DOM root element of the file; no DOM is read here, so null. */
  public static <T> T getRootElement(PsiFile file, Class<T> domClass) {
    if (!(file instanceof com.intellij.psi.xml.XmlFile xmlFile) || !com.intellij.util.xml.DomElement.class.isAssignableFrom(domClass)) return null;
    var fileElement = com.intellij.util.xml.DomManager.getDomManager(file.getManager() == null ? null : file.getProject()).getFileElement(xmlFile, domClass.asSubclass(com.intellij.util.xml.DomElement.class));
    return fileElement == null ? null : domClass.cast(fileElement.getRootElement());
  }

  public static boolean isPlainJavaFile(PsiFile file) {
    return file instanceof com.intellij.psi.PsiJavaFile;
  }

  /** The first annotation the meta's root is made of; the stand-in meta keeps none. */
  public static String getFirstRootAnnotation(com.intellij.jam.reflect.JamClassMeta<?> meta) {
    return null;
  }

  /**
   * Always false in this stub; the platform checks whether the element's file lies in a library.
   */
  public static boolean isInLibrary(com.intellij.jam.model.common.CommonModelElement element) {
    return false;
  }

  public static boolean isPlainXmlFile(PsiFile file) {
    return file != null && StdFileTypes.XML.equals(file.getFileType());
  }

  /**
   * Hands the class and its superclasses, the class first, to the processor and adds them to the collection, until the
   * processor returns false or a class comes round again; false when the processor stopped it.
   */
  public static boolean processSuperClassList(com.intellij.psi.PsiClass psiClass, java.util.Collection<com.intellij.psi.PsiClass> supers,
                                              com.intellij.util.Processor<? super com.intellij.psi.PsiClass> processor) {
    for (com.intellij.psi.PsiClass c = psiClass; c != null && !supers.contains(c); c = c.getSuperClass()) {
      supers.add(c);
      if (!processor.process(c)) return false;
    }
    return true;
  }

  public static com.intellij.openapi.module.Module findModuleForPsiElement(com.intellij.psi.PsiElement element) {
    return com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(element);
  }

  /** The class and its superclasses, the class first. */
  public static java.util.List<com.intellij.psi.PsiClass> getSuperClassList(com.intellij.psi.PsiClass psiClass) {
    java.util.List<com.intellij.psi.PsiClass> result = new java.util.ArrayList<>();
    processSuperClassList(psiClass, result, c -> true);
    return result;
  }

  /** The module and the modules that depend on it, directly or not. */
  public static com.intellij.openapi.module.Module[] getAllDependentModules(com.intellij.openapi.module.Module module) {
    java.util.Set<com.intellij.openapi.module.Module> result = new java.util.LinkedHashSet<>();
    result.add(module);
    boolean added = true;
    while (added) {
      added = false;
      for (com.intellij.openapi.module.Module candidate : com.intellij.openapi.module.ModuleManager.getInstance(module.getProject()).getModules()) {
        if (result.contains(candidate)) continue;
        for (com.intellij.openapi.module.Module dependency : com.intellij.openapi.roots.ModuleRootManager.getInstance(candidate).getDependencies()) {
          if (result.contains(dependency)) {
            result.add(candidate);
            added = true;
            break;
          }
        }
      }
    }
    return result.toArray(new com.intellij.openapi.module.Module[0]);
  }

  /** The value of an annotation attribute value: a literal's value, else the text; null for no value. */
  public static Object computeMemberValue(com.intellij.psi.PsiElement value) {
    // Only literals are evaluated here; a constant reference gives its text, where the platform
    // computes the constant's value.
    if (value instanceof com.intellij.psi.PsiLiteral literal) return literal.getValue();
    return value == null ? null : value.getText();
  }

  /** The value, when it is of the class; null otherwise. */
  public static <T> T getObjectValue(com.intellij.psi.PsiAnnotationMemberValue value, Class<T> valueClass) {
    Object result = computeMemberValue(value);
    return valueClass.isInstance(result) ? valueClass.cast(result) : null;
  }
}
