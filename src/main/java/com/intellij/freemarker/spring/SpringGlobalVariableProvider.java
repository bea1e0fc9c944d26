/*
 * Offers FreeMarker templates two Spring additions: a springMacroRequestContext variable typed as
 * Spring's RequestContext, and a way to resolve references to the spring.ftl macro library.
 * getGlobalVariables gates the variable on the module's Spring facet.
 * getSpecialFileReferenceValues looks for spring.ftl in the Spring FreeMarker package within the
 * template's resolve scope. Both methods keep no state between calls.
 */
package com.intellij.freemarker.spring;

import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlGlobalVariableProvider;
import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.spring.model.utils.SpringCommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class SpringGlobalVariableProvider extends FtlGlobalVariableProvider {

    @NonNls
    public static final String SPRING_FTL_PACKAGE = "org.springframework.web.servlet.view.freemarker";

    @NonNls
    public static final String SPRING_FTL = "spring.ftl";

    @Override
    @NotNull
    public List<? extends FtlVariable> getGlobalVariables(final FtlFile file) {
        final Module module = ModuleUtilCore.findModuleForPsiElement(file);
        // When no module is found, the variable is still offered; only a module that exists and
        // lacks the Spring facet gets an empty list.
        if (module != null && !SpringCommonUtils.hasSpringFacet(module)) return Collections.emptyList();
        return Collections.singletonList(new FtlLightVariable("springMacroRequestContext", file, "org.springframework.web.servlet.support.RequestContext"));
    }

    @Override
    @NotNull
    public Map<String, FtlFile> getSpecialFileReferenceValues(@NotNull FtlFile file) {
        final PsiPackage psiPackage = JavaPsiFacade.getInstance(file.getProject()).findPackage(SPRING_FTL_PACKAGE);
        if (psiPackage != null) {
            // Directories are visited in the order returned, and the first one holding spring.ftl
            // as an FTL file wins.
            for (PsiDirectory psiDirectory : psiPackage.getDirectories(file.getResolveScope())) {
                final PsiFile springFile = psiDirectory.findFile(SPRING_FTL);
                if (springFile instanceof FtlFile) {
                    final Map<String, FtlFile> springFileValue = new HashMap<String, FtlFile>();
                    springFileValue.put(SPRING_FTL, (FtlFile) springFile);
                    // Both keys map to the same file, so a reference written as "spring.ftl" or
                    // "/spring.ftl" resolves alike.
                    springFileValue.put("/" + SPRING_FTL, (FtlFile) springFile);
                    return springFileValue;
                }
            }
        }
        // Reached when the package is missing or no directory in scope holds spring.ftl as an FTL
        // file.
        return Collections.emptyMap();
    }
}
