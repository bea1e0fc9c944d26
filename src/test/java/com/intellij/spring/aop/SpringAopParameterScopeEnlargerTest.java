/*
 * Tests SpringAopParameterScopeEnlarger.getAdditionalUseScope for method parameters. XML files are
 * written into a JUnit temporary folder that is also the project's base path, and found again
 * through LocalFileSystem. The project's ModuleManager holds one module, and its file index maps
 * every file to that module. parameterOf builds a parameter of a method in class Service with the
 * given modifiers. The test checks which beans files fall in the returned scope, and when the
 * result is null.
 */
package com.intellij.spring.aop;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The project's folder is the test's; its files are all in the module. */
class SpringAopParameterScopeEnlargerTest {
  /**
   * A static TempDir is created once for the class, and the static PROJECT reads it through
   * getBasePath.
   */
  @TempDir static Path dir;
  static final Module MODULE = new Module() {
    @Override public String getName() { return "app"; }
    @Override public Project getProject() { return PROJECT; }
  };
  static final Project PROJECT = new Project() {
    final ModuleManager manager = new ModuleManager(List.of(MODULE));
    final ProjectFileIndex index = file -> MODULE;
    @Override public String getBasePath() { return dir.toString(); }
    @Override public <T> T getService(Class<T> serviceClass) {
      // Services other than ModuleManager and ProjectFileIndex give null.
      return serviceClass == ModuleManager.class ? serviceClass.cast(manager) : serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : null;
    }
  };

  static VirtualFile file(String name) {
    return new VirtualFile() {
      @Override public String getName() { return name; }
      @Override public String getPath() { return "/" + name; }
    };
  }

  /** A beans file in the project's folder whose root tag binds the namespaces given as xmlns attributes. */
  static VirtualFile beansFile(String name, String xmlns) throws IOException {
    // The beans namespace is always declared. xmlns adds bindings right after it, so a non-empty
    // value must begin with a space.
    Files.writeString(dir.resolve(name), "<beans xmlns=\"http://www.springframework.org/schema/beans\"" + xmlns + "/>");
    // The file is written first, so LocalFileSystem can find it on disk by its path.
    return LocalFileSystem.getInstance().findFileByPath(dir.resolve(name).toString());
  }

  static PsiParameter parameterOf(String... methodModifiers) {
    PsiClass bean = new PsiClass() {
      @Override public String getName() { return "Service"; }
    };
    PsiMethod method = new PsiMethod() {
      @Override public PsiClass getContainingClass() { return bean; }
      // hasModifierProperty is true only for the modifiers passed in, so a FINAL-only method is
      // not public.
      @Override public boolean hasModifierProperty(String name) { return List.of(methodModifiers).contains(name); }
    };
    VirtualFile source = file("Service.java");
    PsiFile containingFile = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return source; }
      @Override public Project getProject() { return PROJECT; }
    };
    return new PsiParameter() {
      // The declaration scope links the parameter to the method whose modifiers decide the result.
      @Override public PsiElement getDeclarationScope() { return method; }
      @Override public Project getProject() { return PROJECT; }
      @Override public PsiFile getContainingFile() { return containingFile; }
    };
  }

  @Test
  void beanMethodParametersAreUsedInTheAopAndTxBeanFiles() throws IOException {
    VirtualFile aop = beansFile("aop.xml", " xmlns:aop=\"http://www.springframework.org/schema/aop\"");
    VirtualFile tx = beansFile("tx.xml", " xmlns:tx=\"http://www.springframework.org/schema/tx\"");
    VirtualFile plain = beansFile("plain.xml", "");

    SpringAopParameterScopeEnlarger enlarger = new SpringAopParameterScopeEnlarger();
    // A public method's parameter gets a GlobalSearchScope over beans files.
    SearchScope scope = enlarger.getAdditionalUseScope(parameterOf(PsiModifier.PUBLIC));
    GlobalSearchScope files = assertInstanceOf(GlobalSearchScope.class, scope);
    // aop.xml and tx.xml bind the aop or the tx namespace and are in scope. plain.xml binds only
    // beans and is left out.
    assertTrue(files.contains(aop));
    assertTrue(files.contains(tx));
    assertFalse(files.contains(plain));

    // A private method, a method whose only modifier is final, and an element that is not a
    // parameter all give null.
    assertNull(enlarger.getAdditionalUseScope(parameterOf(PsiModifier.PRIVATE)));
    assertNull(enlarger.getAdditionalUseScope(parameterOf(PsiModifier.FINAL)));
    assertNull(enlarger.getAdditionalUseScope(new PsiElement() {}));
  }
}
