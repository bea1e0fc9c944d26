package com.intellij.jsp.impl;

/**
 * A JSP tag whose declaration loads classes of the user's module (tag handlers, extra info classes).
 */
public interface JspElementDescriptorEx extends JspElementDescriptor {
  /** Forgets what failed to load, so the classes are tried again. */
  void resetClassloaderState();
}
