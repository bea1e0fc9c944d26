package com.intellij.jsp;

import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.MultiMap;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The tag libraries a JSP page can use: found by URI, listed, and their usual prefixes.
 */
public abstract class JspManager {
  /**
   * Project service; the methods below give what a subclass returns unless it overrides them.
   */
  public static JspManager getInstance(Project project) {
    return project.getService(JspManager.class);
  }

  /** The TLD (or implicit tag library) of the given URI, as seen from the page. */
  public abstract XmlFile getTldFileByUri(String uri, Module module, JspFile context);

  /** The URIs of all tag libraries the page can use. */
  public abstract String[] getPossibleTldUris(JspFile context);

  /** The short name of the tag library of the namespace, used as its prefix. */
  public abstract String getPrefixForNamespace(String namespaceUri, JspFile context);

  /** The TLD of the given URI, as seen from the page's module. */
  public XmlFile getTldFileByUri(String uri, JspFile context) {
    // Default: not found, so callers must handle null.
    return null;
  }

  /** The URIs of all tag libraries the module can use. */
  public String[] getPossibleTldUris(Module module) {
    // Default: a new empty array on each call.
    return new String[0];
  }

  /** The TLD files of all tag libraries the module can use. */
  public Collection<XmlFile> getPossibleTldFiles(Module module) {
    return Collections.emptyList();
  }

  /** The URI a TLD file declares, or null. */
  public String getTaglibUri(XmlFile file) {
    // Default: no URI known.
    return null;
  }

  /** The jsp: actions of the file's JSP version. */
  public XmlNSDescriptor getActionsLibrary(PsiFile containingFile) {
    return null;
  }

  /** The directive of the given name in the file's JSP version. */
  public XmlElementDescriptor getDirectiveDescriptorByName(String name, PsiFile context) {
    // Null means no such directive is known.
    return null;
  }

  /** The URIs of the tag libraries that declare a tag of the name. */
  public Set<String> getNamespacesByTagName(String tagName, JspFile context, boolean showProgress) {
    // The default empty sets cannot be changed; copy before adding.
    return Collections.emptySet();
  }

  /** The URIs of the tag libraries that declare an EL function of the name. */
  public Set<String> getNamespacesByFunctionName(String functionName, JspFile context, boolean showProgress) {
    return Collections.emptySet();
  }

  /** The JSP version the file is written in. */
  public JspVersion getJspVersion(PsiFileSystemItem file) {
    // With no further information, a file is taken to be of the newest JSP version.
    return JspVersion.MAX_VERSION;
  }

  /** Whether EL expressions in the file are taken as plain text. */
  public boolean isElIgnored(PsiFile file) {
    // EL is evaluated by default.
    return false;
  }

  /** Tag names, each with the URIs of the libraries that declare it. */
  public MultiMap<String, String> getAvailableTagNames(JspFile context) {
    // A new, empty map on each call, so callers may fill it.
    return new MultiMap<>();
  }

  /** EL functions, each as its name and the URI of its library. */
  public List<Pair<String, String>> getAvailableFunctions(JspFile context) {
    return Collections.emptyList();
  }
}
