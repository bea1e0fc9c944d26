package com.intellij.spring.diagram.contexts.beans;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.spring.diagram.contexts.SpringLocalModelsDataModel;
import com.intellij.spring.facet.SpringFacet;
import com.intellij.spring.facet.SpringFileSet;
import com.intellij.spring.facet.SpringFileSetService;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides means to represent file sets as graph nodes.
 * Qualified name for file sets is a <code>DELIMITER</code>-separated pair of container module and file set name.
 */
public class FilesetLocalModelWrapper extends LocalModelGraphElementWrapper<SpringFileSet>{

    /**
     * Prefix that marks a qualified name as a file set, so resolveByFQN can reject names made by
     * the other wrappers.
     */
    private static final String FILESET_PREFIX = "fileset=";
    
    public static final String DELIMITER = "/";

    protected FilesetLocalModelWrapper(@NotNull SpringFileSet element) {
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
        return myElement.getIcon();
    }

    @Override
    public String getQualifiedName() {
        // Module "core" and file set "main" give "fileset=core/main"; a module name containing the
        // delimiter would split at the wrong place when resolved.
        return FILESET_PREFIX + myElement.getFacet().getModule().getName() + DELIMITER + myElement.getName();
    }

    /**
     * Returns null when the prefix is absent, so callers can try other wrappers; throws when the
     * prefix matches but no file set is found.
     */
    public static LocalModelGraphElementWrapper resolveByFQN(String fqn, Project project) {
        if (!fqn.startsWith(FILESET_PREFIX)) {
            return null;
        }

        // find a module in which the file set is defined
        String filesetFqn = fqn.substring(FILESET_PREFIX.length());
        if (filesetFqn.contains(DELIMITER)) {
            // Splits at the first delimiter, so a file set name may itself contain "/" while the
            // module name may not.
            String moduleName = filesetFqn.substring(0, filesetFqn.indexOf(DELIMITER));
            String filesetName = filesetFqn.substring(filesetFqn.indexOf(DELIMITER) + 1);

            Module module = ModuleManager.getInstance(project).findModuleByName(moduleName);
            if (module != null) {
                SpringFacet facet = SpringFacet.getInstance(module);
                if (facet != null) {

                    // lookup the file set in a module
                    for (SpringFileSet fs : SpringFileSetService.getInstance().getAllSets(facet)) {
                        if (fs.getName().equals(filesetName)) {

                            return new FilesetLocalModelWrapper(fs);
                        }
                    }
                }
            }
        }

        // file set hasn't been found
        throw new IllegalArgumentException(String.format("Wrong fileset FQN '%s'", fqn));
    }

    /**
     * Creates a wrapper instance handling the possible <code>null</code> value.
     *
     * @param fileSet the element to wrap
     * @return the wrapper with <code>element</code> or <code>null</code> if <code>element</code> is <code>null</code>
     */
    @Nullable
    public static LocalModelGraphElementWrapper create(SpringFileSet fileSet) {
        return fileSet == null ? null : new FilesetLocalModelWrapper(fileSet);
    }

    @Override
    public void accept(@NotNull SpringLocalModelsDataModel.RelatedVisitor visitor) {
        // Dispatches to the visitor's file set hook with the raw file set.
        visitor.visitFileSet(myElement);
    }

}
