// Stand-in for the IDE platform's Presentation: only what this project calls.
package com.intellij.openapi.actionSystem;

public class Presentation {
  public static final java.util.function.Supplier<String> NULL_STRING = () -> null;

  private String myText;
  private boolean myEnabled = true;

  public Presentation() {
  }

  public Presentation(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  private boolean myVisible = true;
  private String myDescription;
  private javax.swing.Icon myIcon;

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    setEnabled(enabled);
    setVisible(enabled);
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public javax.swing.Icon getIcon() {
    return myIcon;
  }

  public void setIcon(javax.swing.Icon icon) {
    myIcon = icon;
  }

  /**
   * Reads the supplier once, here; the platform keeps it and asks it again on each getText.
   */
  public void setText(java.util.function.Supplier<String> text) {
    myText = text.get();
  }

  public void setText(String text) { myText = text; }
}
