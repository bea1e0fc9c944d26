// Stand-in for the IDE platform's FileTemplateGroupDescriptor: only what this project calls.
package com.intellij.ide.fileTemplates;

import javax.swing.Icon;

public class FileTemplateGroupDescriptor extends FileTemplateDescriptor {
  private final String myTitle;
  private final FileTemplateDescriptor[] myTemplates;

  public FileTemplateGroupDescriptor(String title, Icon icon, FileTemplateDescriptor... templates) {
    super(null, icon);
    myTitle = title;
    myTemplates = templates;
  }

  public String getTitle() {
    return myTitle;
  }

  public FileTemplateDescriptor[] getTemplates() {
    return myTemplates;
  }
}
