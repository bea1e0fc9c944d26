// Stand-in for the IDE platform's LookupElementBuilder: only what this project calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;

import javax.swing.Icon;

/**
 * The with-methods change and return this builder, where the platform's return a changed copy.
 */
public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private Icon myIcon;
  private String myTypeText;
  private String myTailText;
  private InsertHandler<LookupElement> myInsertHandler;

  private LookupElementBuilder(String lookupString) { myLookupString = lookupString; }

  public static LookupElementBuilder create(String lookupString) { return new LookupElementBuilder(lookupString); }

  /** An element for the object, looked up by its name (a named PSI element's) or its text. */
  public static LookupElementBuilder create(Object lookupObject) {
    return new LookupElementBuilder(lookupObject instanceof com.intellij.psi.PsiNamedElement named ? named.getName() : String.valueOf(lookupObject));
  }

  public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
    return this;
  }

  public LookupElementBuilder withIcon(Icon icon) {
    myIcon = icon;
    return this;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    myTypeText = typeText;
    return this;
  }

  /**
   * Kept, but handleInsert does not call it, unlike the platform's builder, which runs it.
   */
  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> insertHandler) {
    myInsertHandler = insertHandler;
    return this;
  }

  public InsertHandler<LookupElement> getInsertHandler() { return myInsertHandler; }

  @Override
  public String getLookupString() { return myLookupString; }

  public Icon getIcon() { return myIcon; }

  public String getTypeText() { return myTypeText; }

  public LookupElementBuilder withTailText(String tailText, boolean grayed) {
    myTailText = tailText;
    return this;
  }
}
