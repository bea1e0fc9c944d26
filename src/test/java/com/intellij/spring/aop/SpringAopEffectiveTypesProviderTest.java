package com.intellij.spring.aop;

import com.intellij.aop.AopIntroduction;
import com.intellij.aop.jam.AopAspectImpl;
import com.intellij.aop.psi.AopReferenceHolder;
import com.intellij.aop.psi.PointcutMatchDegree;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SpringAopEffectiveTypesProviderTest {
  static List<AopAspectImpl> aspects = List.of();

  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  static final Project PROJECT = new Project() {
    final ProjectFileIndex index = file -> MODULE;
    final JamService jam = new JamService() {
      @Override public <T> List<T> getJamClassElements(JamClassMeta<T> meta, String annoName, GlobalSearchScope scope) {
        assertEquals("org.aspectj.lang.annotation.Aspect", annoName);
        return meta == AopAspectImpl.ASPECT_META ? (List<T>)aspects : List.of();
      }
    };
    @Override public <T> T getService(Class<T> serviceClass) {
      return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : serviceClass == JamService.class ? serviceClass.cast(jam) : null;
    }
  };
  static final PsiFile FILE = new PsiFile() {
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "beans.xml"; }
        @Override public String getPath() { return "/beans.xml"; }
      };
    }
    @Override public Project getProject() { return PROJECT; }
  };

  static PsiClass psiClass(String qualifiedName) {
    return new PsiClass() {
      @Override public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return qualifiedName; }
      @Override public PsiFile getContainingFile() { return FILE; }
    };
  }

  static PsiClassType type(String name) {
    return new PsiClassType() {
      @Override public String getCanonicalText() { return name; }
    };
  }

  /** Introduces the interface into the types the pattern's prefix matches. */
  static AopIntroduction introduction(String typesPrefix, PsiClass anInterface) {
    AopReferenceHolder pattern = type -> type.getCanonicalText().startsWith(typesPrefix) ? PointcutMatchDegree.TRUE : PointcutMatchDegree.FALSE;
    return new AopIntroduction() {
      @Override public GenericValue<AopReferenceHolder> getTypesMatching() { return () -> pattern; }
      @Override public GenericValue<PsiClass> getImplementInterface() { return () -> anInterface; }
    };
  }

  static AopAspectImpl aspect(AopIntroduction... introductions) {
    return new AopAspectImpl() {
      @Override public PsiClass getPsiClass() { return psiClass("app.Aspect"); }
      @Override public List<? extends AopIntroduction> getIntroductions() { return List.of(introductions); }
    };
  }

  static CommonSpringBean bean(PsiType type) {
    return new CommonSpringBean() {
      @Override public PsiFile getContainingFile() { return FILE; }
      @Override public PsiType getBeanType() { return type; }
    };
  }

  @Test
  void introducedInterfacesOfMatchingAspectsAreEffectiveTypesOfTheBean() {
    aspects = List.of(aspect(introduction("app.service.", psiClass("app.Auditable")), introduction("app.web.", psiClass("app.Tracked"))),
                      aspect(introduction("app.", psiClass("app.Lockable"))));
    SpringAopEffectiveTypesProvider provider = new SpringAopEffectiveTypesProvider();
    List<String> types = new ArrayList<>();
    assertTrue(provider.processEffectiveTypes(bean(type("app.service.Orders")), type -> types.add(type.getCanonicalText())));
    assertEquals(List.of("app.Auditable", "app.Lockable"), types);

    // a processor that stops ends the walk and the answer is false
    List<String> first = new ArrayList<>();
    assertFalse(provider.processEffectiveTypes(bean(type("app.service.Orders")), type -> first.add(type.getCanonicalText()) && false));
    assertEquals(List.of("app.Auditable"), first);

    // a bean type that is no class type gets nothing
    List<String> none = new ArrayList<>();
    assertTrue(provider.processEffectiveTypes(bean(PsiType.INT), type -> none.add(type.getCanonicalText())));
    assertTrue(none.isEmpty());
    aspects = List.of();
  }
}
