// Stand-in for the IDE platform's PresentationData: only what this project calls.
package com.intellij.ide.projectView;

public class PresentationData {
  private javax.swing.Icon myIcon;
  private String myPresentableText;

  public void clearText() {
  }

  public javax.swing.Icon getIcon(boolean open) {
    return myIcon;
  }

  public void setIcon(javax.swing.Icon icon) {
    myIcon = icon;
  }

  public String getPresentableText() {
    return myPresentableText;
  }

  public void setPresentableText(String presentableText) {
    myPresentableText = presentableText;
  }
}
