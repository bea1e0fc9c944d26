package com.intellij.javaee.web.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.web.CommonServlet;

/**
 * A servlet declared by an annotated class.
 */
public interface JamServlet extends JamElement, CommonServlet {
  /**
   * The metadata under which annotated classes are read as JamServlet elements.
   */
  JamClassMeta<JamServlet> SERVLET_CLASS_META = new JamClassMeta<>(JamServlet.class);
}
