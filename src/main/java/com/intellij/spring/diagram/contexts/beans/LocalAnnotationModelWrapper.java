/*
 * Wraps a Java-config local Spring model as a diagram node identified by its configuration class.
 * The tooltip's import rows come from the annotations on that class, read through SpringJamUtils.
 * resolveByFQN reverses getQualifiedName: it finds the class in the project, then the class's
 * module, then the local model the factory returns for that pair, and wraps that model.
 */
package com.intellij.spring.diagram.contexts.beans;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.SpringBundle;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides a means to represent local annotation models as a graph nodes.
 * Qualified name of an annotation model is defined by its configuration class.
 */
public class LocalAnnotationModelWrapper extends LocalModelWrapper<LocalAnnotationModel>{

    private static final Logger LOG = Logger.getInstance(LocalAnnotationModelWrapper.class);

    /**
     * Package-private, so other code builds instances through create or LocalModelWrapper.create.
     */
    LocalAnnotationModelWrapper(@NotNull LocalAnnotationModel element) {
        super(element);
    }

    @Override
    protected void addImportsInformation(StringBuilder sb) {

        // can only define imported configs and resources
        PsiClass config = myElement.getConfig();
        // Both counts are read from the same config class, and the int overload of addTr drops a
        // row whose count is zero.
        addTr(sb, SpringBundle.message("model.diagram.element.tooltip.imported.resources"), SpringJamUtils.getInstance().getImportedResources(config).size());
        addTr(sb, SpringBundle.message("model.diagram.element.tooltip.imported.configurations"), SpringJamUtils.getInstance().getImportedClasses(config, null).size());
    }

    @NotNull
    @Override
    protected String getLocalModelQualifiedName() {

        PsiClass config = myElement.getConfig();
        // The context row shows the config's fully qualified name whenever it has one.
        String qn = config.getQualifiedName();
        if (qn != null) {
            return qn;
        }

        // unidentifiable config
        if (config instanceof PsiAnonymousClass) {
            PsiAnonymousClass psiClass = (PsiAnonymousClass) config;
            LOG.warn(String.format("Anonymous class with base class '%s' contatined in class '%s' is considered a local model",
                    psiClass.getBaseClassType().getClassName(), psiClass.getContainingClass()));
        } else if (config instanceof PsiTypeParameter) {
            LOG.warn(String.format("Type parameter '%s' is considered a local model", config.toString()));
        } else {
            LOG.warn(String.format("Config '%s' doesn't have a qualified name and is not PsiAnonymousClass nor PsiTypeParameter", config.toString()));
        }
        return "???";
    }

    @Override
    public String getTitle() {
        return myElement.getConfig().getName();
    }

    @Override
    public String getQualifiedName() {
        return myElement.getConfig().getQualifiedName();
    }

    @Nullable
    public static LocalAnnotationModelWrapper create(@Nullable LocalAnnotationModel element) {
        return element == null ? null : new LocalAnnotationModelWrapper(element);
    }

    @Nullable
    public static LocalModelGraphElementWrapper resolveByFQN(String fqn, Project project) {
        // The search covers the whole project scope, and the fqn must be a plain class name with
        // no prefix, unlike the fileset, module and XML forms. A missing class gives null.
        PsiClass clazz = JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project));
        if (clazz == null) {
            return null;
        }

        Module module = ModuleUtilCore.findModuleForPsiElement(clazz);
        // A class that belongs to no module gives null instead of a node.
        if (module == null) {
            return null;
        }
        // The factory is asked for the model with an empty set as its last argument, and a null
        // model becomes null through create.
        return create(SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(clazz, module, Collections.emptySet()));
    }
}
