/*
 * Supplies icons for web-related PSI elements. A directory that is a web root of any web facet in
 * its module gets the closed web-folder icon. A web directory element gets the icon of its backing
 * file, or a plain folder icon. Any other element yields null. Implementing DumbAware lets the
 * platform ask for these icons while indexes are still being built.
 */
package com.intellij.javaee.web.openapi.module;

import com.intellij.ide.IconProvider;
import com.intellij.ide.IconUtilEx;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.JavaeeIcons;
import com.intellij.util.PlatformIcons;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebIconProvider extends IconProvider implements DumbAware {

    @Nullable
    @Override
    public Icon getIcon(@NotNull PsiElement element, int flags) {
        if (element instanceof PsiDirectory) {
            PsiDirectory dir = (PsiDirectory) element;
            // A directory that is not a web root falls through to the final null rather than
            // getting a folder icon here.
            if (isWebRoot(dir.getVirtualFile(), dir.getProject())) {
                return JavaeeIcons.WEB_FOLDER_CLOSED;
            }
        } else if (element instanceof WebDirectoryElement) {
            final WebDirectoryElement directoryElement = (WebDirectoryElement) element;
            final PsiFile originalFile = directoryElement.getOriginalFile();
            // Only a non-directory element with a backing original file borrows that file's icon,
            // using the same flags. Directories, and file elements whose original file is null,
            // get the generic folder icon.
            return !directoryElement.isDirectory() && originalFile != null ? IconUtilEx.getIcon(originalFile, flags, element.getProject()) : PlatformIcons.FOLDER_ICON;
        }
        return null;
    }

    /**
     * Finds the module owning the file through the project file index. Returns true only when the
     * file equals the file of some web root of some web facet of that module.
     */
    private static boolean isWebRoot(@NotNull VirtualFile file, final Project project) {
        ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();

        final Module module = fileIndex.getModuleForFile(file);
        // Files outside any module, or in a disposed module, are never web roots.
        if (module == null || module.isDisposed()) return false;

        final Collection<WebFacet> webFacets = WebFacet.getInstances(module);
        for (WebFacet webFacet : webFacets) {
            // The flag starts fresh for each facet, and the first matching root returns at once.
            // For example, with facet A's roots [x] and facet B's roots [file], A is passed over
            // and B returns true.
            boolean inContent = false;

            final List<WebRoot> webRoots = webFacet.getWebRoots();
            for (WebRoot webRoot : webRoots) {
                if (file.equals(webRoot.getFile())) {
                    inContent = true;
                    break;
                }
            }

            if (inContent) {
                return true;
            }
        }
        return false;
    }
}
