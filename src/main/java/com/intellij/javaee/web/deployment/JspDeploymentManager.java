package com.intellij.javaee.web.deployment;

import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

/**
 * Where the files of web facets end up in their deployed web applications.
 */
public class JspDeploymentManager {
  private static final JspDeploymentManager INSTANCE = new JspDeploymentManager();

  public static JspDeploymentManager getInstance() {
    return INSTANCE;
  }

  /** The path of the file in the facet's web application ("/a/b.jsp"), or null when no web root of the facet holds it. */
  public String computeRelativeTargetPath(PsiFile file, WebFacet facet) {
    // The original file is used so that a copy made for completion still maps to its source; a
    // file that is not on disk has no virtual file.
    final VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    final VirtualFile parent = virtualFile == null ? null : virtualFile.getParent();
    if (parent == null) return null;
    final WebDirectoryElement folder = WebDirectoryUtil.getWebDirectoryUtil(facet.getModule().getProject()).findWebDirectoryByFile(parent, facet);
    if (folder == null) return null;
    // Folder "/" gives "/a.jsp" and folder "/pages" gives "/pages/a.jsp", with one slash between
    // in both cases.
    return folder.getPath().endsWith("/") ? folder.getPath() + virtualFile.getName() : folder.getPath() + "/" + virtualFile.getName();
  }
}
