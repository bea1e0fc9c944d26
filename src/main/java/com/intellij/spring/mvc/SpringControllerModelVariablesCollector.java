package com.intellij.spring.mvc;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiVariable;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;

/**
 * The model variables a controller hands to its views: the handler method parameters marked as model attributes, each
 * under the name its annotation gives (value or name), else under the name Spring derives from the parameter's type
 * (Order gives order), or the parameter's own name where the type gives none.
 */
final class SpringControllerModelVariablesCollector {
  private static final String MODEL_ATTRIBUTE = "org.springframework.web.bind.annotation.ModelAttribute";

  private SpringControllerModelVariablesCollector() {
  }

  static MultiMap<String, PsiVariable> getVariables(@NotNull PsiClass psiClass) {
    MultiMap<String, PsiVariable> variables = new MultiMap<>();
    // getAllMethods includes inherited methods, so parameters of superclass handlers are collected
    // too. An overriding method and the method it overrides may both add the same name.
    for (PsiMethod method : psiClass.getAllMethods()) {
      for (PsiParameter parameter : method.getParameterList().getParameters()) {
        PsiAnnotation annotation = AnnotationUtil.findAnnotation(parameter, MODEL_ATTRIBUTE);
        if (annotation == null) continue;
        // value is tried first, then name. An empty string in either counts as unset.
        String name = AnnotationUtil.getStringAttributeValue(annotation, "value");
        if (StringUtil.isEmpty(name)) name = AnnotationUtil.getStringAttributeValue(annotation, "name");
        if (StringUtil.isEmpty(name)) name = defaultName(parameter);
        // A MultiMap keeps every parameter under a shared name, so one name may map to several
        // parameters.
        if (name != null) variables.putValue(name, parameter);
      }
    }
    return variables;
  }

  private static String defaultName(PsiParameter parameter) {
    String typeName = parameter.getType() == null ? null : parameter.getType().getPresentableText();
    // Generic and array types fall back to the parameter's own name, so a parameter of type
    // List<Order> is collected under its name.
    if (StringUtil.isEmpty(typeName) || typeName.contains("<") || typeName.contains("[")) return parameter.getName();
    // The type's simple name with only its first letter lowered: Order gives order, URLInfo gives
    // uRLInfo.
    return Character.toLowerCase(typeName.charAt(0)) + typeName.substring(1);
  }
}
