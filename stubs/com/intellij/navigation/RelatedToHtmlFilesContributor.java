// Stand-in for the IDE platform's RelatedToHtmlFilesContributor: only what this project calls.
package com.intellij.navigation;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.Set;

public abstract class RelatedToHtmlFilesContributor {
  public abstract void fillRelatedFiles(XmlFile xmlFile, Set<? super PsiFile> resultSet);

  public abstract String getGroupName();
}
