package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;

/**
 * A JSP tag whose declaration loads classes of the user's module (tag handlers, extra info classes).
 */
public interface JspElementDescriptorEx extends JspElementDescriptor {
  /** Forgets what failed to load, so the classes are tried again. */
  void resetClassloaderState();

  /** Whether the tag supplies the attribute other than as an attribute of its own (as a jsp:attribute sub-tag). */
  boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attributeName);
}
