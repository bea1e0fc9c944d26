// Stand-in for the IDE platform's AnAction: only what this project calls.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final Presentation myTemplatePresentation;

  protected AnAction() {
    this(null);
  }

  protected AnAction(String text) {
    myTemplatePresentation = new Presentation(text);
  }

  public void update(AnActionEvent e) {
  }

  private ShortcutSet myShortcutSet = new CustomShortcutSet();

  /** The shortcuts start the action in the component; no keymap runs here, so they are only kept. */
  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component, com.intellij.openapi.Disposable parentDisposable) {
    myShortcutSet = shortcutSet;
  }

  public final ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  public abstract void actionPerformed(AnActionEvent e);

  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  protected AnAction(String text, String description, javax.swing.Icon icon) {
    this(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  protected AnAction(java.util.function.Supplier<String> text, java.util.function.Supplier<String> description, javax.swing.Icon icon) {
    this(text.get(), description.get(), icon);
  }

  private final java.util.List<java.util.function.Supplier<String>> mySynonyms = new java.util.ArrayList<>();

  /** Another text the action can be found by. */
  public void addSynonym(java.util.function.Supplier<String> text) {
    mySynonyms.add(text);
  }

  public java.util.List<java.util.function.Supplier<String>> getSynonyms() {
    return mySynonyms;
  }

  /** Takes the other action's text, description, icon and shortcuts. */
  public final void copyFrom(AnAction source) {
    myTemplatePresentation.setText(source.getTemplatePresentation().getText());
    myTemplatePresentation.setDescription(source.getTemplatePresentation().getDescription());
    myTemplatePresentation.setIcon(source.getTemplatePresentation().getIcon());
    myShortcutSet = source.myShortcutSet;
  }

  public final Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  protected AnAction(java.util.function.Supplier<String> text, javax.swing.Icon icon) {
    this(text.get(), null, icon);
  }

  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component) {
    myShortcutSet = shortcutSet;
  }

  /**
   * Does nothing here; the platform's version registers the action's own shortcut set on the
   * component.
   */
  public final void registerCustomShortcutSet(javax.swing.JComponent component, com.intellij.openapi.Disposable parentDisposable) {
  }
}
