package com.intellij.spring.aop;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SpringAopParameterScopeEnlargerTest {
  static final Module MODULE = new Module() {
    @Override public String getName() { return "app"; }
    @Override public Project getProject() { return PROJECT; }
  };
  static final Project PROJECT = new Project() {
    final ModuleManager manager = new ModuleManager(List.of(MODULE));
    final ProjectFileIndex index = file -> MODULE;
    @Override public <T> T getService(Class<T> serviceClass) {
      return serviceClass == ModuleManager.class ? serviceClass.cast(manager) : serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : null;
    }
  };

  static VirtualFile file(String name) {
    return new VirtualFile() {
      @Override public String getName() { return name; }
      @Override public String getPath() { return "/" + name; }
    };
  }

  static DomFileElement<Beans> beansFile(VirtualFile virtualFile, String... namespaceKeys) {
    XmlFile xmlFile = new XmlFile() {
      @Override public VirtualFile getVirtualFile() { return virtualFile; }
      @Override public String getName() { return virtualFile.getName(); }
    };
    Beans beans = new Beans() {};
    return new DomFileElement<>() {
      @Override public Beans getRootElement() { return beans; }
      @Override public XmlFile getFile() { return xmlFile; }
      @Override public Set<String> getNamespaceKeys() { return Set.of(namespaceKeys); }
    };
  }

  static PsiParameter parameterOf(String... methodModifiers) {
    PsiClass bean = new PsiClass() {
      @Override public String getName() { return "Service"; }
    };
    PsiMethod method = new PsiMethod() {
      @Override public PsiClass getContainingClass() { return bean; }
      @Override public boolean hasModifierProperty(String name) { return List.of(methodModifiers).contains(name); }
    };
    VirtualFile source = file("Service.java");
    PsiFile containingFile = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return source; }
      @Override public Project getProject() { return PROJECT; }
    };
    return new PsiParameter() {
      @Override public PsiElement getDeclarationScope() { return method; }
      @Override public Project getProject() { return PROJECT; }
      @Override public PsiFile getContainingFile() { return containingFile; }
    };
  }

  @Test
  void beanMethodParametersAreUsedInTheAopAndTxBeanFiles() {
    VirtualFile aop = file("aop.xml");
    VirtualFile tx = file("tx.xml");
    VirtualFile plain = file("plain.xml");
    DomService.getInstance().addFileElement(beansFile(aop, "Spring AOP namespace key"));
    DomService.getInstance().addFileElement(beansFile(tx, "Spring TX namespace key"));
    DomService.getInstance().addFileElement(beansFile(plain));

    SpringAopParameterScopeEnlarger enlarger = new SpringAopParameterScopeEnlarger();
    SearchScope scope = enlarger.getAdditionalUseScope(parameterOf(PsiModifier.PUBLIC));
    GlobalSearchScope files = assertInstanceOf(GlobalSearchScope.class, scope);
    assertTrue(files.contains(aop));
    assertTrue(files.contains(tx));
    assertFalse(files.contains(plain));

    assertNull(enlarger.getAdditionalUseScope(parameterOf(PsiModifier.PRIVATE)));
    assertNull(enlarger.getAdditionalUseScope(parameterOf(PsiModifier.FINAL)));
    assertNull(enlarger.getAdditionalUseScope(new PsiElement() {}));
  }
}
