package com.intellij.jsp.index;

import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.Collection;

/**
 * Collects the directives of a page from its own text, without indexes (so it serves while they are built).
 */
public final class JspDirectiveCollector {
  private JspDirectiveCollector() {
  }

  /** The page's own directive tags of the kind, in text order; those of included files are not taken. */
  public static Collection<XmlTag> collectDirectives(BaseJspFile file, JspDirectiveKind kind) {
    // The list is fixed-size and backed by the array, so adding or removing throws
    // UnsupportedOperationException.
    return Arrays.asList(file.getDirectiveTags(kind, false));
  }
}
