// Stand-in for the IDE platform's DomElementProblemDescriptor: only what this project calls.
package com.intellij.util.xml.highlighting;

import com.intellij.util.xml.DomElement;

public interface DomElementProblemDescriptor {
  DomElement getDomElement();

  String getDescriptionTemplate();
}
