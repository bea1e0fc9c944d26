package com.intellij.lang.javascript.highlighting.dictionary;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class JSGenerateDictionaryActionClosureTest {
  private interface NamedVariable extends JSVariable, JSNamedElement {
  }

  private static final Project PROJECT = new Project() {};

  private static CompositeElement node(Function<ASTNode, PsiElement> psi, TreeElement... children) {
    CompositeElement node = new CompositeElement(new IElementType("NODE", null), psi);
    node.rawAddChildren(children);
    return node;
  }

  private static CompositeElement variable(String name) {
    return node(n -> new NamedVariable() {
      @Override
      public ASTNode getNode() {
        return n;
      }

      @Override
      public String getName() {
        return name;
      }
    }, new LeafPsiElement(JSTokenTypes.IDENTIFIER, name));
  }

  /** var globalCounter; var ɵhidden; (function () { var tmpValue; }) */
  private static JSFile file(VirtualFile virtualFile) {
    CompositeElement function = node(n -> new JSFunctionExpression() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, variable("tmpValue"));
    CompositeElement file = node(n -> new JSFile() {
      @Override
      public ASTNode getNode() {
        return n;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return virtualFile;
      }
    }, variable("globalCounter"), variable("\u0275hidden"), function);
    return (JSFile)file.getPsi();
  }

  private static Set<String> words(VirtualFile virtualFile, boolean excluded) {
    ProjectFileIndex index = new ProjectFileIndex() {
      @Override
      public Module getModuleForFile(VirtualFile file) {
        return null;
      }

      @Override
      public boolean isExcluded(VirtualFile file) {
        return excluded;
      }
    };
    HashSet<String> seen = new HashSet<>();
    new JSGenerateDictionaryActionClosure(PROJECT, "javascript", "1", index, PROJECT).processFile(file(virtualFile), seen);
    return seen;
  }

  @Test
  void takesTheWordsOfNonLocalNamesAndOfThePackageFolder(@TempDir Path dir) throws IOException {
    Path script = dir.resolve("node_modules/left-pad/node_modules/inner/index.js");
    Files.createDirectories(script.getParent());
    Files.writeString(script, "");
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(script.toString());

    assertEquals(Set.of("global", "counter", "left", "pad"), words(virtualFile, false));
    assertEquals(Set.of(), words(virtualFile, true));
  }
}
