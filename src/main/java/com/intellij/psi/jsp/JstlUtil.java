package com.intellij.psi.jsp;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * JSTL tags of a page: the core library's import tag, which includes another resource by URL.
 */
public final class JstlUtil {
  /**
   * A tag counts only if its namespace equals one of these exactly.
   */
  private static final Set<String> CORE_URIS =
    Set.of("http://java.sun.com/jsp/jstl/core", "http://java.sun.com/jstl/core", "http://java.sun.com/jstl/core_rt", "jakarta.tags.core");

  private JstlUtil() {
  }

  /** The import tags of the JSTL core library in the page, in text order. */
  public static List<XmlTag> getImportTags(BaseJspFile file) {
    List<XmlTag> tags = new ArrayList<>();
    XmlTag root = file.getRootTag();
    if (root != null) collectImportTags(root, tags);
    return tags;
  }

  private static void collectImportTags(XmlTag tag, List<XmlTag> tags) {
    // The local name is matched with regard to case; tags at any depth are found, including inside
    // another import tag.
    if ("import".equals(tag.getLocalName()) && CORE_URIS.contains(tag.getNamespace())) tags.add(tag);
    for (XmlTag subTag : tag.getSubTags()) {
      collectImportTags(subTag, tags);
    }
  }

  /** The url of the import tag where it is a path of the web application (not an absolute URL), else null. */
  public static String getImportFilePath(XmlTag tag) {
    String url = tag.getAttributeValue("url");
    // "://" marks an absolute URL, which gives null; "/a.jsp" or "../b.jsp" is returned as
    // written. A missing url gives null.
    return url == null || url.contains("://") ? null : url;
  }

  /** The file the import tag's url names, or null. */
  public static PsiFile resolveImportTag(XmlTag tag) {
    // Absolute URLs are never resolved as file paths.
    if (getImportFilePath(tag) == null) return null;
    XmlAttribute attribute = tag.getAttribute("url", null);
    XmlAttributeValue value = attribute == null ? null : attribute.getValueElement();
    if (value == null) return null;
    // Resolved against the tag's own file; a folder gives null.
    PsiFileSystemItem item = JspUtil.resolveReferenceSet(new FileReferenceSet(value), value.getContainingFile());
    return item instanceof PsiFile file ? file : null;
  }
}
