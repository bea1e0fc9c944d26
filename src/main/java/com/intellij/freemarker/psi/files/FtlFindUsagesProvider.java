/*
 * Supplies find-usages support for FreeMarker: only FtlVariable elements can be searched, and the
 * other methods turn an element into a localized kind label and a display name.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.psi.directives.FtlImportDirective;
import com.intellij.freemarker.psi.directives.FtlParameterDeclaration;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

public class FtlFindUsagesProvider implements FindUsagesProvider {
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        return psiElement instanceof FtlVariable;
    }

    public String getHelpId(@NotNull PsiElement psiElement) {
        // No help topic is linked to find-usages dialogs for these elements.
        return null;
    }

    @NotNull
    public String getType(@NotNull PsiElement element) {
        // Checks run in order: a signature directive is a function or a macro depending on
        // isFunction, then parameter, then import as template, and anything else is a variable.
        return element instanceof FtlSignatureDirective ?
                (((FtlSignatureDirective) element).isFunction() ? FreeMarkerBundle.message("type.name.function") : FreeMarkerBundle.message("type.name.macro"))
                : element instanceof FtlParameterDeclaration ?
                    FreeMarkerBundle.message("type.name.parameter")
                    : element instanceof FtlImportDirective ?
                        FreeMarkerBundle.message("type.name.template")
                        : FreeMarkerBundle.message("type.name.variable");
    }

    @NotNull
    public String getDescriptiveName(@NotNull PsiElement element) {
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
        // An element that is unnamed or returns a null name is described by the generic "variable"
        // label.
        return name != null ? name : FreeMarkerBundle.message("type.name.variable");
    }

    @NotNull
    public String getNodeText(@NotNull PsiElement element, boolean useFullName) {
        // Named elements show their name, and others their source text; useFullName is not
        // consulted.
        return element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : element.getText();
    }

}
