package com.intellij.spring.diagram.contexts.beans;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.spring.diagram.contexts.SpringLocalModelsDataModel;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides means to represent modules as graph nodes.
 * Qualified name of the module represents a name of this module.
 */
public class ModuleLocalModelWrapper extends LocalModelGraphElementWrapper<Module>{

    /**
     * Prefix that marks a qualified name as a module.
     */
    private static final String MODULE_PREFIX = "module=";

    protected ModuleLocalModelWrapper(@NotNull Module element) {
        super(element);
    }

    @Override
    public String getTitle() {
        return myElement.getName();
    }

    @Override
    public String getToolTip() {
        return "";
    }

    @Override
    public Icon getIcon() {
        return AllIcons.Nodes.Module;
    }

    @Override
    public String getQualifiedName() {
        // Module "core" gives "module=core".
        return MODULE_PREFIX + myElement.getName();
    }

    /**
     * Returns null for another prefix, but throws when the prefix matches and no module has that
     * name.
     */
    public static LocalModelGraphElementWrapper resolveByFQN(String fqn, Project project) {
        if (!fqn.startsWith(MODULE_PREFIX)) {
            return null;
        }

        // find a module with the given name
        String moduleName = fqn.substring(MODULE_PREFIX.length());
        Module module = ModuleManager.getInstance(project).findModuleByName(moduleName);
        if (module == null) {
            throw new IllegalArgumentException(String.format("Wrong module FQN '%s'", fqn));
        }
        return new ModuleLocalModelWrapper(module);
    }

    /**
     * Creates a wrapper instance handling the possible <code>null</code> value.
     *
     * @param module the element to wrap
     * @return the wrapper with <code>element</code> or <code>null</code> if <code>element</code> is <code>null</code>
     */
    public static LocalModelGraphElementWrapper create(@Nullable Module module) {
        // Null input gives null rather than a wrapper around null.
        return module == null ? null : new ModuleLocalModelWrapper(module);
    }

    @Override
    public void accept(@NotNull SpringLocalModelsDataModel.RelatedVisitor visitor) {
        visitor.visitModule(myElement);
    }

}
