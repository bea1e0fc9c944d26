package com.intellij.jsp;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;

/**
 * The tag libraries a JSP page can use: found by URI, listed, and their usual prefixes.
 */
public abstract class JspManager {
  public static JspManager getInstance(Project project) {
    return project.getService(JspManager.class);
  }

  /** The TLD (or implicit tag library) of the given URI, as seen from the page. */
  public abstract XmlFile getTldFileByUri(String uri, Module module, JspFile context);

  /** The URIs of all tag libraries the page can use. */
  public abstract String[] getPossibleTldUris(JspFile context);

  /** The short name of the tag library of the namespace, used as its prefix. */
  public abstract String getPrefixForNamespace(String namespaceUri, JspFile context);
}
