// Stand-in for the Java EE plug-in's Table: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface Table extends com.intellij.jam.model.common.CommonModelElement, com.intellij.persistence.model.TableInfoProvider {
  com.intellij.psi.PsiMember getPsiMember();
}
