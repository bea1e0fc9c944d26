/*
 * Singleton FtlType for nodes whose member lookup offers a fixed list of special sub-variables,
 * each typed as java.lang.String and created as a light variable anchored at the lookup place.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class FtlNodeType extends FtlType {
    /**
     * Every name listed here is offered with type String to any scope processor walking a node's
     * declarations, so adding a name makes it resolvable on node values.
     */
    @NonNls
    private static final String[] NODE_STRING_SUBVARS = new String[]{
            "@@start_tag", "@@end_tag", "@@attributes_markup", "@@markup", "@@nested_markup",
            "@@text", "@@qname", "@@next_sibling_element", "@@previous_sibling_element"
    };

    public static final FtlNodeType INSTANCE = new FtlNodeType();

    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        // The String type is built from the place's manager and resolve scope, so it resolves in
        // that element's context.
        FtlPsiType stringType = FtlPsiType.wrap(PsiType.getJavaLangString(place.getManager(), place.getResolveScope()));
        for (String subvar : NODE_STRING_SUBVARS) {
            // Stops and returns false as soon as the processor signals that it needs no more
            // candidates.
            if (!processor.execute(new FtlLightVariable(subvar, place, stringType), state)) return false;
        }
        return true;
    }

    public String getPresentableText() {
        return "node";
    }
}
