package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list directive: "<#list items as item>".
 */
public class FtlListDirective extends FtlDirective {
    public FtlListDirective(@NotNull ASTNode node) {
        super(node);
    }

    /** The type of the items of a sequence type; each component of a composite type adds its item type. */
    @Nullable
    public static FtlType getComponentType(@Nullable FtlType type) {
        FtlType result = null;
        for (FtlType component : FtlPsiUtil.getAllTypeComponents(type, FtlType.class)) {
            result = FtlPsiUtil.mergeTypes(result, getOwnComponentType(component));
        }
        return result;
    }

    /** True when the type, or one of its components, is a sequence. */
    public static boolean isCollectionType(@Nullable FtlType type) {
        for (FtlType component : FtlPsiUtil.getAllTypeComponents(type, FtlType.class)) {
            if (component instanceof FtlCollectionType) return true;
            PsiType psiType = FtlPsiUtil.extractPsiType(component);
            if (psiType != null && PsiUtil.extractIterableTypeParameter(psiType, false) != null) return true;
        }
        return false;
    }

    @Nullable
    private static FtlType getOwnComponentType(FtlType type) {
        if (type instanceof FtlCollectionType) return ((FtlCollectionType)type).getComponentType();
        PsiType psiType = FtlPsiUtil.extractPsiType(type);
        return psiType == null ? null : FtlPsiType.wrap(PsiUtil.extractIterableTypeParameter(psiType, false));
    }
}
