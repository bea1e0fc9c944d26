package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;

/**
 * Web application queries: the web facet of a file and the web folders of a facet.
 */
public abstract class WebUtil {
  public static WebUtil getWebUtil() {
    return ApplicationManager.getApplication().getService(WebUtil.class);
  }

  /** The web facet of the module that holds the element, or null. */
  public static WebFacet getWebFacet(PsiElement element) {
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    return module == null ? null : WebFacet.getInstance(module);
  }

  /** The web folder at the given path from the facet's web root ("/" is the root). */
  public abstract WebDirectoryElement findWebDirectoryElement(String path, WebFacet facet);
}
