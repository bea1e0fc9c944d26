package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * A jsp-property-group of web.xml's jsp-config: settings for the JSP pages its URL patterns match.
 */
public interface JspPropertyGroup extends DomElement {
  /** The el-ignored setting; its value is null where the group does not set it. */
  GenericDomValue<Boolean> getElIgnored();

  /** The page-encoding setting; its value is null where the group does not set it. */
  GenericDomValue<String> getPageEncoding();
}
