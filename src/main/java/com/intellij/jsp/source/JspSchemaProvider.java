/*
 * Supplies tag library descriptors as XML schemas for JSP and JSPX pages. URI, namespace and
 * prefix lookups are delegated to JspManager for the JSP file that holds the given PSI. The
 * provider applies only to files whose view provider is a JspxFileViewProvider.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspManager;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.DefaultXmlExtension;
import com.intellij.xml.XmlSchemaProvider;

import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspSchemaProvider extends XmlSchemaProvider {
  @Override
  public XmlFile getSchema(@NotNull @NonNls String url, @Nullable Module module, @NotNull PsiFile baseFile) {
    JspFile jspFile = JspPsiUtil.getJspFile(baseFile);
    // A base file with no enclosing JSP file gets no schema, so null is returned.
    if (jspFile != null) {
      return JspManager.getInstance(baseFile.getProject()).getTldFileByUri(url, module, jspFile);
    }

    return null;
  }

  @Override
  public boolean isAvailable(@NotNull final XmlFile file) {
    return file.getViewProvider() instanceof JspxFileViewProvider;
  }

  @Override
  @NotNull
  public Set<String> getAvailableNamespaces(@NotNull XmlFile file, final String tagName) {
    JspFile jspFile = JspPsiUtil.getJspFile(file);
    // The possible TLD URIs for the page become the candidate namespaces.
    String[] uris = JspManager.getInstance(file.getProject()).getPossibleTldUris(jspFile);
    @NonNls Set<String> namespaces = ContainerUtil.set(uris);
    // The tag-directory namespace is always offered besides the TLD URIs; being a set, a URI
    // already present is not duplicated. The combined set is then filtered by tag name and file.
    namespaces.add("urn:jsptagdir:/WEB-INF/tags");
    return DefaultXmlExtension.filterNamespaces(namespaces, tagName, file);
  }

  @Override
  public String getDefaultPrefix(@NotNull @NonNls String namespace, @NotNull XmlFile context) {
    JspFile jspFile = JspPsiUtil.getJspFile(context);
    String prefix = JspManager.getInstance(context.getProject()).getPrefixForNamespace(namespace, jspFile);
    // A known prefix is returned as declared; null when none is found.
    return prefix;
  }
}
