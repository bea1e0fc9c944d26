package com.intellij.jsp.impl;

import com.intellij.xml.XmlElementDescriptor;

/**
 * A tag that a tag library descriptor (TLD) declares.
 */
public interface TldTagDescriptor extends XmlElementDescriptor {
}
