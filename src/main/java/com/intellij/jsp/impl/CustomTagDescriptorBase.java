package com.intellij.jsp.impl;

import com.intellij.xml.XmlElementDescriptor;

/**
 * Descriptor of a custom tag of a tag library: a TLD tag or a tag file. Its content type is the tag's body-content:
 * 0 for empty, 101 for scriptless.
 */
public abstract class CustomTagDescriptorBase implements XmlElementDescriptor {
}
