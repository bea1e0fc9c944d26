// Stand-in for the IDE platform's CreateFileFromTemplateDialog: only what this project calls.
package com.intellij.ide.actions;

import javax.swing.Icon;

public final class CreateFileFromTemplateDialog {
  private CreateFileFromTemplateDialog() {
  }

  /** What the dialog offers: its title and the kinds of file it can create. */
  public interface Builder {
    Builder setTitle(String title);

    Builder addKind(String kind, Icon icon, String templateName);
  }
}
