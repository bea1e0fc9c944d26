// Stand-in for the IDE platform's XmlUndefinedElementFixProvider: only what this project calls.
package com.intellij.xml;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

public abstract class XmlUndefinedElementFixProvider {
  public static final ExtensionPointName<XmlUndefinedElementFixProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.xml.undefinedElementFixProvider");

  public IntentionAction[] createFixes(XmlAttribute attribute) {
    return null;
  }

  public LocalQuickFix[] createFixes(XmlTag tag) {
    return null;
  }
}
