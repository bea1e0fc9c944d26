// Stand-in for the IDE platform's DummyHolder (a file that only hosts a tree made outside any file): only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.util.CharTable;

public class DummyHolder implements PsiFile {
  private final PsiManager myManager;
  private final TreeElement myContent;
  private final PsiElement myContext;
  private final Language myLanguage;

  /**
   * The char table and validity arguments are dropped in this stub; the platform's holder keeps
   * and uses both.
   */
  public DummyHolder(PsiManager manager, TreeElement contentElement, PsiElement context, CharTable table, Boolean validity, Language language) {
    myManager = manager;
    myContent = contentElement;
    myContext = context;
    myLanguage = language;
  }

  public TreeElement getTreeElement() {
    return myContent;
  }

  @Override
  public String getName() {
    return "DummyHolder";
  }

  @Override
  public VirtualFile getVirtualFile() {
    return null;
  }

  @Override
  public Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiElement getContext() {
    return myContext;
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }
}
