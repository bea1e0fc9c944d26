// Stand-in for the IDE platform's AnyXmlAttributeDescriptor: only what this project calls.
package com.intellij.xml.impl.schema;

import com.intellij.xml.XmlAttributeDescriptor;

public class AnyXmlAttributeDescriptor implements XmlAttributeDescriptor {
}
