package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Parses FreeMarker templates for tests, and builds the trees the parser cannot give (expressions of Java types). */
public final class FtlTrees {
  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private FtlTrees() {
  }

  public static CompositeElement node(FtlCompositeElementType type, TreeElement... children) {
    // The PSI is created by the element type's own factory.
    return node(type, type::createPsiElement, children);
  }

  public static CompositeElement node(IElementType type, Function<ASTNode, PsiElement> psi, TreeElement... children) {
    CompositeElement node = new CompositeElement(type, psi);
    // Adding the children links them to this node as their parent. Callers build trees from the
    // bottom up and may drop the outer node once it is made.
    node.rawAddChildren(children);
    return node;
  }

  public static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  /** A template parsed by the parser definition registered for FreeMarker. */
  public static FtlFile parse(String text) {
    // Each call makes a new stub Project, so parsed files never share one.
    return (FtlFile)PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.ftl", FtlLanguage.INSTANCE, text);
  }

  /** The elements of the class in a parsed template, in text order. */
  public static <T extends PsiElement> List<T> all(String text, Class<T> elementClass) {
    // The results are copied into a mutable list.
    return new ArrayList<>(PsiTreeUtil.findChildrenOfType(parse(text), elementClass));
  }
}
