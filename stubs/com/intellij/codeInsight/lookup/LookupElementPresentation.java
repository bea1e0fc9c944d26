// Stand-in for the IDE platform's LookupElementPresentation: only what this project calls.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
  private Icon myIcon;
  private String myItemText;
  private String myTailText;
  private String myTypeText;

  public void setIcon(Icon icon) { myIcon = icon; }

  public Icon getIcon() { return myIcon; }

  public void setItemText(String text) { myItemText = text; }

  public String getItemText() { return myItemText; }

  public void setTailText(String text) { myTailText = text; }

  public String getTailText() { return myTailText; }

  public void setTypeText(String text) { myTypeText = text; }

  public String getTypeText() { return myTypeText; }
}
