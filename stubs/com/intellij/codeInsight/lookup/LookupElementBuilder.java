// Stand-in for the IDE platform's LookupElementBuilder: only what this project calls.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private Icon myIcon;
  private String myTypeText;

  private LookupElementBuilder(String lookupString) { myLookupString = lookupString; }

  public static LookupElementBuilder create(String lookupString) { return new LookupElementBuilder(lookupString); }

  public LookupElementBuilder withIcon(Icon icon) {
    myIcon = icon;
    return this;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    myTypeText = typeText;
    return this;
  }

  @Override
  public String getLookupString() { return myLookupString; }

  public Icon getIcon() { return myIcon; }

  public String getTypeText() { return myTypeText; }
}
