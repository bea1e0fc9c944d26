// Stand-in for the Spring plug-in's SpringModelVisitorUtils: only what this project calls.
package com.intellij.spring;

import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.xml.DomSpringBean;

import java.util.ArrayList;
import java.util.List;

public final class SpringModelVisitorUtils {
  /** The model's beans declared in XML. */
  public static List<SpringBeanPointer<?>> getAllDomBeans(CommonSpringModel model) {
    List<SpringBeanPointer<?>> result = new ArrayList<>();
    for (SpringBeanPointer<?> pointer : model.getAllCommonBeans()) {
      if (pointer.getSpringBean() instanceof DomSpringBean) result.add(pointer);
    }
    return result;
  }
}
