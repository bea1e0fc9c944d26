/*
 * Lets a Thymeleaf composite node also serve as a PSI identifier.
 */
package com.intellij.thymeleaf.lang.psi;

import com.intellij.psi.PsiIdentifier;

public interface ThymesLocalVariableName extends PsiIdentifier, ThymeleafPsiCompositeElement {
}
