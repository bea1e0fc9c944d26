package com.intellij.jsp.impl;

import com.intellij.xml.XmlElementDescriptor;

/**
 * A tag usable in JSP pages, declared by a tag library.
 */
public interface JspElementDescriptor extends XmlElementDescriptor {
}
