/*
 * Handles JSP pages in standard syntax. Their tag files get the "tag" extension and are bound
 * through a taglib directive whose tagdir attribute names the tag directory.
 */
package com.intellij.jsp.extractTag;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public class ExtractJspTagHandler extends ExtractTagHandler {
  @Override
  @Nullable
  public String getExistingPrefix(final BaseJspFile jspFile, final String tagdir) {
    // Returns the prefix of the first taglib directive whose tagdir exactly equals the given path,
    // such as "/WEB-INF/tags/util".
    final XmlTag[] taglibs = jspFile.getDirectiveTags(JspDirectiveKind.TAGLIB, true);
    for (final XmlTag tag : taglibs) {
      final String value = tag.getAttributeValue("tagdir");
      if (tagdir.equals(value)) {
        return tag.getAttributeValue("prefix");
      }
    }
    return null;
  }


  @Override
  public void addDeclaration(final XmlTag rootTag, final BaseJspFile jspFile, final String prefix, final String tagdir) {

    final XmlTag includeDirective = jspFile.createDirective(rootTag, JspDirectiveKind.TAGLIB);
    includeDirective.setAttribute("prefix", prefix);
    includeDirective.setAttribute("tagdir", tagdir);

    // Putting the directive before the root tag's first child places it at the top of the page.
    rootTag.addBefore(includeDirective, rootTag.getFirstChild());
  }


  @Override
  protected boolean acceptFile(final BaseJspFile file) {
    // Matches only files whose language is the standard JSP language singleton, so JSPX pages fall
    // to the other handler.
    return file.getLanguage() == NewJspLanguage.getInstance();
  }

  @Override
  public String getTagExtension() {
    return "tag";
  }

}
