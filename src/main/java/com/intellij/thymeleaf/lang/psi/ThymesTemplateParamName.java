/*
 * Makes this node a PsiVariable as well as a composite element, with nothing added.
 */
package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiVariable;

public interface ThymesTemplateParamName extends PsiVariable, ThymeleafPsiCompositeElement {
}
