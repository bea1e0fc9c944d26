// Stand-in for the Spring plug-in's SpringModelVisitor: only what this project calls.
package com.intellij.spring.model;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.beans.Beans;

public abstract class SpringModelVisitor {
  protected boolean visitBean(CommonSpringBean bean) {
    return true;
  }

  /** Visits the beans the file's root defines, in order, until the visitor returns false. */
  public static boolean visitBeans(SpringModelVisitor visitor, Beans beans) {
    for (DomSpringBean bean : beans.getBeans()) {
      if (!visitor.visitBean(bean)) return false;
    }
    return true;
  }
}
