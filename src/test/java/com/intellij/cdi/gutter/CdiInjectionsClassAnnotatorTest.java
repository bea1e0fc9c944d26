package com.intellij.cdi.gutter;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.util.QueryExecutor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/**
 * app.Client has "@Inject Greeter greeter" (and, where a test adds them, observer and disposer methods taking Greeters);
 * app.Config has "@Produces Greeter greeter()"; Greeter is an interface. The project's folder is the test's.
 */
class CdiInjectionsClassAnnotatorTest {
  static final String INJECT = "javax.inject.Inject", PRODUCES = "javax.enterprise.inject.Produces",
    OBSERVES = "javax.enterprise.event.Observes", DISPOSES = "javax.enterprise.inject.Disposes";
  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  static final Map<String, PsiClass> CLASSES = Map.of(INJECT, annotationClass(INJECT), PRODUCES, annotationClass(PRODUCES),
                                                      OBSERVES, annotationClass(OBSERVES), DISPOSES, annotationClass(DISPOSES));
  static PsiField injectedField;
  static Path dir;
  static final Project PROJECT = new Project() {
    @Override public String getBasePath() { return dir.toString(); }
    final ProjectFileIndex index = file -> MODULE;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return CLASSES.get(qualifiedName); }
    };
    @Override public <T> T getService(Class<T> c) {
      return c.cast(c == ProjectFileIndex.class ? index : c == JavaPsiFacade.class ? facade : null);
    }
  };
  static final PsiFile FILE = new PsiFile() {
    @Override public Project getProject() { return PROJECT; }
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "App.java"; }
        @Override public String getPath() { return "/src/app/App.java"; }
      };
    }
  };

  static PsiClass annotationClass(String name) {
    return new PsiClass() {
      @Override public String getName() { return name; }
      @Override public String getQualifiedName() { return name; }
      @Override public boolean isAnnotationType() { return true; }
    };
  }

  static PsiClass psiClass(String name, boolean isInterface, PsiField... fields) {
    return new PsiClass() {
      @Override public String getName() { return name.substring(name.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return name; }
      @Override public boolean isInterface() { return isInterface; }
      @Override public PsiField[] getFields() { return fields; }
      @Override public PsiElement getParent() { return FILE; }
    };
  }

  static PsiAnnotation annotation(String name) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return name; }
    };
  }

  static PsiMethod producer(PsiClass config, PsiType type, String... annotations) {
    return new PsiMethod() {
      @Override public String getName() { return "greeter"; }
      @Override public PsiType getReturnType() { return type; }
      @Override public PsiAnnotation getAnnotation(String name) { return List.of(annotations).contains(name) ? annotation(name) : null; }
      @Override public PsiClass getContainingClass() { return config; }
      @Override public PsiElement getParent() { return config; }
    };
  }

  static PsiIdentifier identifier(PsiElement owner) {
    return new PsiIdentifier() {
      @Override public PsiElement getParent() { return owner; }
    };
  }

  PsiMethod producer;
  final List<PsiMember> producers = new ArrayList<>();
  PsiIdentifier fieldName;
  final List<QueryExecutor<PsiMember, AnnotatedMembersSearch.Parameters>> searchers = AnnotatedMembersSearch.EP_NAME.getExtensionList();
  final QueryExecutor<PsiMember, AnnotatedMembersSearch.Parameters> searcher = (parameters, consumer) -> {
    String annotation = parameters.annotationClass().getQualifiedName();
    return annotation.equals(PRODUCES) ? producers.stream().allMatch(consumer::process) : consumer.process(injectedField);
  };
  final List<PsiParameter> parameters = new ArrayList<>();
  final QueryExecutor<PsiModifierListOwner, AnnotatedElementsSearch.Parameters> parameterSearcher = (search, consumer) ->
    parameters.stream().filter(p -> p.hasAnnotation(search.annotationClass().getQualifiedName())).allMatch(consumer::process);

  @BeforeEach
  void setUp(@TempDir Path tempDir) {
    dir = tempDir;
    PsiField[] field = new PsiField[1];
    PsiClass greeter = psiClass("app.Greeter", true), client = psiClass("app.Client", false, field), config = psiClass("app.Config", false);
    PsiClassType greeterType = JavaPsiFacade.getElementFactory(PROJECT).createType(greeter);
    injectedField = field[0] = new PsiField() {
      @Override public String getName() { return "greeter"; }
      @Override public PsiType getType() { return greeterType; }
      @Override public PsiAnnotation getAnnotation(String name) { return INJECT.equals(name) ? annotation(name) : null; }
      @Override public PsiClass getContainingClass() { return client; }
      @Override public PsiElement getParent() { return client; }
      @Override public PsiIdentifier getNameIdentifier() { return fieldName; }
    };
    fieldName = identifier(injectedField);
    producer = producer(config, greeterType, PRODUCES);
    producers.add(producer);
    searchers.add(searcher);
    AnnotatedElementsSearch.EP_NAME.getExtensionList().add(parameterSearcher);
  }

  @AfterEach
  void tearDown() {
    searchers.remove(searcher);
    AnnotatedElementsSearch.EP_NAME.getExtensionList().remove(parameterSearcher);
  }

  /** A method of app.Client taking Greeters, each parameter with the annotation given for it ("" for none). */
  List<PsiParameter> clientMethod(String... annotations) {
    PsiMethod[] method = new PsiMethod[1];
    List<PsiParameter> list = new ArrayList<>();
    for (String anno : annotations) {
      list.add(new PsiParameter() {
        @Override public PsiType getType() { return producer.getReturnType(); }
        @Override public PsiAnnotation getAnnotation(String name) { return name.equals(anno) ? annotation(name) : null; }
        @Override public PsiElement getParent() { return method[0]; }
      });
    }
    PsiClass client = injectedField.getContainingClass();
    method[0] = new PsiMethod() {
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() { return list.toArray(PsiParameter.EMPTY_ARRAY); }
        };
      }
      @Override public PsiClass getContainingClass() { return client; }
      @Override public PsiElement getParent() { return client; }
    };
    parameters.addAll(list);
    return list;
  }

  static List<PsiElement> targets(PsiElement identifier) {
    List<RelatedItemLineMarkerInfo<?>> markers = new ArrayList<>();
    new CdiInjectionsClassAnnotator().collectNavigationMarkers(List.of(identifier), markers, true);
    assertTrue(markers.size() <= 1);
    return markers.stream().flatMap(marker -> marker.createGotoRelatedItems().stream()).map(GotoRelatedItem::getElement).toList();
  }

  @Test
  void injectedFieldLeadsToTheProducerOfItsType() {
    assertEquals(List.of(producer), targets(fieldName));
  }

  @Test
  void producerLeadsToTheInjectionPointsItServes() {
    assertEquals(List.of(injectedField), targets(identifier(producer)));
  }

  @Test
  void producerLeadsToTheOtherParametersOfObserversAndDisposers() {
    PsiParameter observerGreeter = clientMethod(OBSERVES, "").get(1), disposerGreeter = clientMethod(DISPOSES, "").get(1);
    assertEquals(Set.of(injectedField, observerGreeter, disposerGreeter), Set.copyOf(targets(identifier(producer))));
  }

  @Test
  void producerOfAClassImplementingTheTypeServesItsInjectionPoint() {
    PsiClass greeter = ((PsiClassType)producer.getReturnType()).resolve();
    PsiClass hello = new PsiClass() {
      @Override public String getName() { return "HelloGreeter"; }
      @Override public PsiClass[] getSupers() { return new PsiClass[]{greeter}; }
    };
    producers.set(0, producer = producer(producer.getContainingClass(), JavaPsiFacade.getElementFactory(PROJECT).createType(hello), PRODUCES));
    assertEquals(List.of(producer), targets(fieldName));
    assertEquals(List.of(injectedField), targets(identifier(producer)));
  }

  @Test
  void alternativeIsChosenOnlyWhenTheModulesBeansXmlEnablesIt() throws IOException {
    PsiMethod alternative = producer(psiClass("app.MockConfig", false), producer.getReturnType(), PRODUCES, "javax.enterprise.inject.Alternative");
    producers.add(alternative);
    assertEquals(List.of(producer), targets(fieldName));
    Files.writeString(dir.resolve("beans.xml"), "<beans bean-discovery-mode=\"all\">" +
                                                "<alternatives><class>app.MockConfig</class></alternatives></beans>");
    assertEquals(List.of(alternative), targets(fieldName));
    // a module whose beans.xml discovers no beans has none to inject
    Files.writeString(dir.resolve("beans.xml"), "<beans bean-discovery-mode=\"none\"/>");
    assertEquals(List.of(), targets(fieldName));
  }
}
