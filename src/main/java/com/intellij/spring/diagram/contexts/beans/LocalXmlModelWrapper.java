/*
 * Wraps an XML-based local Spring model as a diagram node identified by the path of its config
 * file. getQualifiedName writes "filePath=" followed by the virtual file path. resolveByFQN strips
 * that prefix, finds the file through findFile and then its module, and asks the factory for the
 * local XML model of that file and module. A missing prefix, file or module gives null rather than
 * an exception.
 */
package com.intellij.spring.diagram.contexts.beans;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.SpringBundle;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.contexts.model.LocalXmlModel;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomFileElement;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides a means to represent local xml models as a graph nodes.
 * Qualified name of an xml model is defined by its path. 
 */
public class LocalXmlModelWrapper extends LocalModelWrapper<LocalXmlModel>{

    /**
     * Marks a qualified name as an XML file path, so resolveByFQN can tell these names apart from
     * other node kinds.
     */
    private static final String FILE_PATH = "filePath=";
    
    LocalXmlModelWrapper(@NotNull LocalXmlModel element) {
        super(element);
    }

    @Override
    protected void addImportsInformation(StringBuilder sb) {
        DomFileElement<Beans> xmlModelRoot = myElement.getRoot();
        // A model without a parsed DOM root gets no imports row at all.
        if (xmlModelRoot == null) {
            return;
        }
        // Counts the import elements under the beans root, and zero imports adds no row.
        addTr(sb, SpringBundle.message("model.diagram.element.tooltip.imports"), xmlModelRoot.getRootElement().getImports().size());
    }

    @NotNull
    @Override
    protected String getLocalModelQualifiedName() {
        // The context row shows only the file name, not the full path that getQualifiedName uses.
        return myElement.getConfig().getName();
    }

    @Override
    public String getTitle() {
        return myElement.getConfig().getName();
    }

    @Override
    public String getQualifiedName() {
        return FILE_PATH + myElement.getConfig().getVirtualFile().getPath();
    }

    @Nullable
    public static LocalXmlModelWrapper create(@Nullable LocalXmlModel element) {
        return element == null ? null : new LocalXmlModelWrapper(element);
    }

    // restores the path in the local file system and processes the received file
    @Nullable
    public static LocalModelGraphElementWrapper resolveByFQN(String fqn, Project project) {
        if (fqn.startsWith(FILE_PATH)) {
            // For example, "filePath=/p/app.xml" yields the path "/p/app.xml" to look up.
            XmlFile xmlFile = findFile(project, fqn.substring(FILE_PATH.length()));
            if (xmlFile != null) {
                Module module = ModuleUtilCore.findModuleForPsiElement(xmlFile);
                if (module == null) {
                    return null;
                }
                // An empty set is passed as the factory's last argument, and a null model becomes
                // null through create.
                LocalXmlModel xmlModel = SpringLocalModelFactory.getInstance().getOrCreateLocalXmlModel(xmlFile, module, Collections.emptySet());
                return create(xmlModel);
            }
        }
        return null;
    }

    @Nullable
    protected static XmlFile findFile(@NotNull Project project, @Nullable String path) {
        if (!StringUtil.isEmptyOrSpaces(path)) {
            VirtualFile vfile;
            // In unit test mode files live in the temporary file system, so the path is looked up
            // there. Otherwise it is resolved through the virtual file system with no base file.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                vfile = TempFileSystem.getInstance().findFileByPath(path);
            } else {
                vfile = VfsUtilCore.findRelativeFile(path, null);
            }
            if (vfile != null) {
                PsiFile psiFile = PsiManager.getInstance(project).findFile(vfile);
                // An empty or blank path, an unknown file, or a file that is not XML all give
                // null.
                if (psiFile instanceof XmlFile) {
                    return (XmlFile) psiFile;
                }
            }
        }
        return null;
    }

}
