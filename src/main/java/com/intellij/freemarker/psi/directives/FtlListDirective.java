package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list directive: "<#list items as item>".
 */
public class FtlListDirective extends FtlDirective {
    public FtlListDirective(@NotNull ASTNode node) {
        super(node);
    }

    /** The loop variable names after "as": the item, or the key and the value of a hash. */
    @NotNull
    public List<PsiElement> getNameElements() {
        List<PsiElement> names = new ArrayList<>();
        // Only direct children count. The listed expression wraps its identifiers in nodes of its
        // own, so only the bare names after "as" remain, in source order.
        for (ASTNode name : getNode().getChildren(TokenSet.create(FtlElementTypes.IDENTIFIER))) names.add(name.getPsi());
        return names;
    }

    /** The listed value, or null while it is not written yet. */
    @Nullable
    public FtlExpression getListExpression() {
        return getExpression(0);
    }

    /**
     * One loop variable for each name. One name takes the item type of the listed value; two take the key and the
     * value type of the listed map.
     */
    @NotNull
    public List<FtlLoopVariable> getMainLoopVariables() {
        List<PsiElement> names = getNameElements();
        List<FtlLoopVariable> variables = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // i is copied for the lambda, which can only capture effectively final locals.
            int index = i;
            // The type is computed only when it is asked for. With two names, index 0 is Map's key
            // parameter and 1 its value parameter: for Map<String, Integer>, k is String and v is
            // Integer.
            Computable<FtlType> type = names.size() == 1 ? () -> getComponentType(getExpressionType(0))
                    : () -> FtlPsiType.wrap(PsiUtil.substituteTypeParameter(FtlPsiUtil.extractPsiType(getExpressionType(0)), "java.util.Map", index, false));
            variables.add(new FtlLoopVariable(this, names.get(i), true, type));
        }
        return variables;
    }

    /** The loop variables with their "_has_next" and "_index" dependents. */
    @NotNull
    public List<FtlLoopVariable> getLoopVariables() {
        List<FtlLoopVariable> variables = new ArrayList<>();
        for (FtlLoopVariable variable : getMainLoopVariables()) variables.addAll(Arrays.asList(variable.uniteWithDependents()));
        return variables;
    }

    /** The loop variables are seen in the body of the list only. */
    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // Nothing is offered unless the lookup comes up through a child other than the listed
        // expression. So in "<#list xs as x>", "xs" cannot see x.
        if (lastParent != null && lastParent != getExpression(0)) {
            for (FtlLoopVariable variable : getLoopVariables()) {
                // On false the processor has found what it looks for, so the walk stops and false
                // is passed up.
                if (!processor.execute(variable, state)) return false;
            }
        }
        return true;
    }

    /** The type of the items of a sequence type; each component of a composite type adds its item type. */
    @Nullable
    public static FtlType getComponentType(@Nullable FtlType type) {
        // A null type, or one with no components, gives null.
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
            // A Java type counts when it has an Iterable element parameter, as List<String> does.
            if (psiType != null && PsiUtil.extractIterableTypeParameter(psiType, false) != null) return true;
        }
        return false;
    }

    @Nullable
    private static FtlType getOwnComponentType(FtlType type) {
        // FreeMarker sequence types give their component type directly. Otherwise the Java
        // Iterable parameter is wrapped, so List<String> gives String.
        if (type instanceof FtlCollectionType) return ((FtlCollectionType)type).getComponentType();
        PsiType psiType = FtlPsiUtil.extractPsiType(type);
        return psiType == null ? null : FtlPsiType.wrap(PsiUtil.extractIterableTypeParameter(psiType, false));
    }
}
