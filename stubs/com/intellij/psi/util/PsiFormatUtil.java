// Stand-in for the IDE platform's PsiFormatUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;

public class PsiFormatUtil extends PsiFormatUtilBase {
  /** The method as text, such as {@code find(String, int): Item}: the options pick the parts shown, the parameter options those of each parameter. */
  public static String formatMethod(PsiMethod method, PsiSubstitutor substitutor, int options, int parameterOptions) {
    // Only SHOW_NAME, SHOW_TYPE and TYPE_AFTER are read; the platform has more options, such as
    // modifiers.
    String type = (options & SHOW_TYPE) != 0 ? typeText(substitutor.substitute(method.getReturnType())) : null;
    StringBuilder text = new StringBuilder();
    if (type != null && (options & TYPE_AFTER) == 0) text.append(type).append(' ');
    if ((options & SHOW_NAME) != 0) text.append(method.getName());
    List<String> parameters = new ArrayList<>();
    for (PsiParameter parameter : method.getParameterList().getParameters()) {
      List<String> parts = new ArrayList<>();
      String parameterType = (parameterOptions & SHOW_TYPE) != 0 ? typeText(substitutor.substitute(parameter.getType())) : null;
      if (parameterType != null) parts.add(parameterType);
      if ((parameterOptions & SHOW_NAME) != 0 && parameter.getName() != null) parts.add(parameter.getName());
      parameters.add(String.join(" ", parts));
    }
    text.append('(').append(String.join(", ", parameters)).append(')');
    if (type != null && (options & TYPE_AFTER) != 0) text.append(": ").append(type);
    return text.toString();
  }

  private static String typeText(PsiType type) {
    return type == null ? null : type.getPresentableText();
  }
}
