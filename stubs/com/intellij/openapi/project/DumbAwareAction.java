// Stand-in for the IDE platform's DumbAwareAction: only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;
import java.util.function.Supplier;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() {
  }

  protected DumbAwareAction(String text) {
    super(text);
  }

  protected DumbAwareAction(Supplier<String> text) {
    // Reads the text once, here; the platform keeps the supplier and reads it later.
    super(text.get());
  }

  protected DumbAwareAction(Supplier<String> text, Supplier<String> description, javax.swing.Icon icon) {
    super(text.get());
    getTemplatePresentation().setDescription(description.get());
    getTemplatePresentation().setIcon(icon);
  }

  protected DumbAwareAction(String text, String description, javax.swing.Icon icon) {
    super(text, description, icon);
  }
}
