// Stand-in for the IDE platform's PostfixTemplate: only what this project calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public abstract class PostfixTemplate {
  private final String myId;
  private final String myPresentableName;
  private final String myExample;
  private final PostfixTemplateProvider myProvider;

  protected PostfixTemplate(@Nullable String id, @NotNull String name, @NotNull String example, @Nullable PostfixTemplateProvider provider) {
    myId = id == null ? name : id;
    myPresentableName = name;
    myExample = example;
    myProvider = provider;
  }

  public @NotNull String getId() {
    return myId;
  }

  public @NotNull String getKey() {
    return "." + myPresentableName;
  }

  public @NotNull String getPresentableName() {
    return myPresentableName;
  }

  public @NotNull String getExample() {
    return myExample;
  }

  public @Nullable PostfixTemplateProvider getProvider() {
    return myProvider;
  }

  public boolean isBuiltin() {
    return true;
  }

  public abstract boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset);

  public abstract void expand(@NotNull PsiElement context, @NotNull Editor editor);

  @Override
  public boolean equals(Object o) {
    return o instanceof PostfixTemplate t && t.getClass() == getClass() && t.myId.equals(myId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myId);
  }
}
