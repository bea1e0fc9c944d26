/*
 * Drives the CDI gutter annotator over hand-built PSI stubs and checks where each line marker
 * leads. A marker on an injection point leads to the beans that can fill it, and one on a producer
 * or bean class leads back to the points it serves. Stub classes, fields and parameters go into
 * the shared elements list, which three searchers registered in setUp answer annotation and
 * inheritor searches from. CLASSES plays the class finder, and the temp folder holds any
 * beans.xml. tearDown must unregister the searchers so one test's elements never answer another's
 * searches.
 */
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
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.QueryExecutor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/**
 * app.Client has "@Inject Greeter greeter" (and, where a test adds them, observer and disposer methods taking Greeters);
 * app.Config has "@Produces Greeter greeter()"; Greeter is an interface. The project's folder is the test's.
 */
class CdiInjectionsClassAnnotatorTest {
  /**
   * These fully qualified names are the keys of CLASSES when registered as library annotations,
   * and also the names the stubs' getAnnotation answers to.
   */
  static final String INJECT = "javax.inject.Inject", PRODUCES = "javax.enterprise.inject.Produces",
    OBSERVES = "javax.enterprise.event.Observes", DISPOSES = "javax.enterprise.inject.Disposes", QUALIFIER = "javax.inject.Qualifier",
    STEREOTYPE = "javax.enterprise.inject.Stereotype", NORMAL_SCOPE = "javax.enterprise.context.NormalScope",
    VETOED = "javax.enterprise.inject.Vetoed";
  /**
   * The single module every file of the project maps to; it reads PROJECT only when asked, so the
   * forward reference resolves after class initialisation.
   */
  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  /** The classes the host's class finder finds: the annotation types of the library. */
  static final Map<String, PsiClass> CLASSES = new HashMap<>();
  static PsiField injectedField;
  /**
   * Static because the static PROJECT reads it for its base path; setUp points it at each test's
   * fresh temp folder, so a beans.xml written there counts as the module's.
   */
  static Path dir;
  static final Project PROJECT = new Project() {
    @Override public String getBasePath() { return dir.toString(); }
    final ProjectFileIndex index = file -> MODULE;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return CLASSES.get(qualifiedName); }
    };
    // Only two services are provided: the file index, which maps any file to MODULE, and a facade
    // whose findClass looks names up in CLASSES. Any other class gets null, which cast passes
    // through.
    @Override public <T> T getService(Class<T> c) {
      return c.cast(c == ProjectFileIndex.class ? index : c == JavaPsiFacade.class ? facade : null);
    }
  };
  /**
   * Every class and annotation stub has this file as parent, so the parent chain of each member
   * ends here and the annotator sees one source file.
   */
  static final PsiFile FILE = new PsiFile() {
    @Override public Project getProject() { return PROJECT; }
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "App.java"; }
        @Override public String getPath() { return "/src/app/App.java"; }
      };
    }
  };

  /** A "class", "interface" or "@interface" of App.java with the fields, supers and annotations. */
  static PsiClass psiClass(String name, String kind, List<PsiField> fields, List<PsiClass> supers, String... annotations) {
    // The simple name is the text after the last dot, so "app.Greeter" gives "Greeter" and a name
    // without dots is returned whole. Any kind other than "class" reports isInterface, so
    // annotation types count as interfaces too. getAnnotation builds a new annotation object for a
    // listed name and returns null for any other.
    return new PsiClass() {
      @Override public String getName() { return name.substring(name.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return name; }
      @Override public boolean isInterface() { return !kind.equals("class"); }
      @Override public boolean isAnnotationType() { return kind.equals("@interface"); }
      @Override public PsiField[] getFields() { return fields.toArray(new PsiField[0]); }
      @Override public PsiClass[] getSupers() { return supers.toArray(PsiClass.EMPTY_ARRAY); }
      @Override public PsiAnnotation getAnnotation(String n) { return List.of(annotations).contains(n) ? annotation(n) : null; }
      @Override public PsiElement getParent() { return FILE; }
    };
  }

  /** A library annotation type the host's class finder finds. */
  static PsiClass libraryAnnotation(String name) {
    // computeIfAbsent keeps one class object per name, so registering an annotation twice in a
    // test is harmless; setUp clears the map between tests.
    return CLASSES.computeIfAbsent(name, n -> psiClass(n, "@interface", List.of(), List.of()));
  }

  static PsiAnnotation annotation(String name) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return name; }
      @Override public PsiElement getParent() { return FILE; }
    };
  }

  /**
   * Every producer is named greeter whatever it returns; its containing class and parent are the
   * given class, and its annotations follow the same listed-name rule as classes.
   */
  static PsiMethod producer(PsiClass config, PsiType type, String... annotations) {
    return new PsiMethod() {
      @Override public String getName() { return "greeter"; }
      @Override public PsiType getReturnType() { return type; }
      @Override public PsiAnnotation getAnnotation(String name) { return List.of(annotations).contains(name) ? annotation(name) : null; }
      @Override public PsiClass getContainingClass() { return config; }
      @Override public PsiElement getParent() { return config; }
    };
  }

  /**
   * The annotator receives identifiers, and the parent is what tells it which field, method or
   * class the marker is for.
   */
  static PsiIdentifier identifier(PsiElement owner) {
    return new PsiIdentifier() {
      @Override public PsiElement getParent() { return owner; }
    };
  }

  PsiMethod producer;
  PsiIdentifier fieldName;
  PsiClass greeter, client, config;
  PsiClassType greeterType;
  final List<PsiField> fields = new ArrayList<>();
  /** The project's annotated elements and classes, as the host's indexes find them. */
  final List<PsiModifierListOwner> elements = new ArrayList<>();
  /**
   * Answers a member search from the elements list. It keeps members carrying the searched
   * annotation's qualified name and hands them to the consumer, stopping at the first one the
   * consumer rejects, since allMatch short-circuits on false.
   */
  final QueryExecutor<PsiMember, AnnotatedMembersSearch.Parameters> searcher = (search, consumer) -> elements.stream()
    .filter(e -> e instanceof PsiMember && e.hasAnnotation(search.annotationClass().getQualifiedName())).allMatch(e -> consumer.process((PsiMember)e));
  /**
   * Works like the member searcher but without the PsiMember filter, so parameters and classes
   * with the annotation are found too.
   */
  final QueryExecutor<PsiModifierListOwner, AnnotatedElementsSearch.Parameters> elementSearcher = (search, consumer) ->
    elements.stream().filter(e -> e.hasAnnotation(search.annotationClass().getQualifiedName())).allMatch(consumer::process);
  /**
   * Finds classes in elements whose direct supers include the searched class; a class that reaches
   * it only through another super is not matched by this filter.
   */
  final QueryExecutor<PsiClass, ClassInheritorsSearch.Parameters> inheritorSearcher = (search, consumer) -> elements.stream()
    .filter(e -> e instanceof PsiClass c && List.of(c.getSupers()).contains(search.classToProcess())).allMatch(e -> consumer.process((PsiClass)e));

  @BeforeEach
  void setUp(@TempDir Path tempDir) {
    dir = tempDir;
    // CLASSES is static, so without clearing, annotations a test registers, such as Qualifier or
    // Vetoed, would still be found in later tests.
    CLASSES.clear();
    List.of(INJECT, PRODUCES, OBSERVES, DISPOSES).forEach(CdiInjectionsClassAnnotatorTest::libraryAnnotation);
    // Greeter must exist before greeterType is made from it. The field stubs read greeterType and
    // client only when called, but injectedField must be set before fieldName is taken from it.
    greeter = psiClass("app.Greeter", "interface", List.of(), List.of());
    // client is given the shared fields list, so each field clientField adds later shows in
    // client.getFields().
    client = psiClass("app.Client", "class", fields, List.of());
    config = psiClass("app.Config", "class", List.of(), List.of());
    greeterType = JavaPsiFacade.getElementFactory(PROJECT).createType(greeter);
    injectedField = clientField("greeter", INJECT);
    fieldName = injectedField.getNameIdentifier();
    elements.add(producer = producer(config, greeterType, PRODUCES));
    // The extension lists are global, so the searchers are added per test and removed in tearDown.
    // Without removal, an earlier test's searchers would keep answering from their own elements
    // list.
    AnnotatedMembersSearch.EP_NAME.getExtensionList().add(searcher);
    AnnotatedElementsSearch.EP_NAME.getExtensionList().add(elementSearcher);
    ClassInheritorsSearch.EP_NAME.getExtensionList().add(inheritorSearcher);
  }

  @AfterEach
  void tearDown() {
    AnnotatedMembersSearch.EP_NAME.getExtensionList().remove(searcher);
    AnnotatedElementsSearch.EP_NAME.getExtensionList().remove(elementSearcher);
    ClassInheritorsSearch.EP_NAME.getExtensionList().remove(inheritorSearcher);
  }

  /** A Greeter field of app.Client with the annotations. */
  PsiField clientField(String name, String... annotations) {
    // A one-slot array lets the field return an identifier that is made after it and whose parent
    // is the field itself.
    PsiIdentifier[] id = new PsiIdentifier[1];
    PsiField field = new PsiField() {
      @Override public String getName() { return name; }
      @Override public PsiType getType() { return greeterType; }
      @Override public PsiAnnotation getAnnotation(String n) { return List.of(annotations).contains(n) ? annotation(n) : null; }
      @Override public PsiClass getContainingClass() { return client; }
      @Override public PsiElement getParent() { return client; }
      @Override public PsiIdentifier getNameIdentifier() { return id[0]; }
    };
    id[0] = identifier(field);
    // fields makes the field a member of client; elements makes it visible to the searchers.
    fields.add(field);
    elements.add(field);
    return field;
  }

  /** A method of app.Client taking Greeters, each parameter with the annotation given for it ("" for none). */
  List<PsiParameter> clientMethod(String... annotations) {
    PsiMethod[] method = new PsiMethod[1];
    List<PsiParameter> list = new ArrayList<>();
    for (String anno : annotations) {
      list.add(new PsiParameter() {
        // Reads the current producer's return type at each call, so the parameter's type follows a
        // producer swapped in later.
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
    // Only the parameters go into elements, so a search for Observes or Disposes finds the
    // annotated parameter, whose parent is the method that also holds its plain sibling.
    elements.addAll(list);
    return list;
  }

  /**
   * Runs the annotator on one identifier and returns the elements its marker leads to, in marker
   * order. An empty list means no marker was made, and more than one marker fails the test.
   */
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
    // Each clientMethod call makes a method with two Greeter parameters, the first annotated
    // Observes or Disposes and the second plain. get(1) takes the plain one, which the producer is
    // expected to serve, and Set.copyOf makes the comparison ignore order.
    PsiParameter observerGreeter = clientMethod(OBSERVES, "").get(1), disposerGreeter = clientMethod(DISPOSES, "").get(1);
    assertEquals(Set.of(injectedField, observerGreeter, disposerGreeter), Set.copyOf(targets(identifier(producer))));
  }

  @Test
  void producerOfAClassImplementingTheTypeServesItsInjectionPoint() {
    PsiClass hello = psiClass("app.HelloGreeter", "class", List.of(), List.of(greeter));
    // Replaces the producer both at its index in elements and in the field, so searches and
    // parameter types see the new one, which returns HelloGreeter, a class whose super is Greeter.
    elements.set(elements.indexOf(producer), producer = producer(config, JavaPsiFacade.getElementFactory(PROJECT).createType(hello), PRODUCES));
    assertEquals(List.of(producer), targets(fieldName));
    assertEquals(List.of(injectedField), targets(identifier(producer)));
  }

  @Test
  void alternativeIsChosenOnlyWhenTheModulesBeansXmlEnablesIt() throws IOException {
    PsiMethod alternative = producer(psiClass("app.MockConfig", "class", List.of(), List.of()), greeterType, PRODUCES, "javax.enterprise.inject.Alternative");
    elements.add(alternative);
    // With no beans.xml in the folder, the alternative is not picked and only the plain producer
    // is.
    assertEquals(List.of(producer), targets(fieldName));
    // The file is written at the project base path, which the stub project reports as the temp
    // folder.
    Files.writeString(dir.resolve("beans.xml"), "<beans bean-discovery-mode=\"all\">" +
                                                "<alternatives><class>app.MockConfig</class></alternatives></beans>");
    assertEquals(List.of(alternative), targets(fieldName));
    // a module whose beans.xml discovers no beans has none to inject
    Files.writeString(dir.resolve("beans.xml"), "<beans bean-discovery-mode=\"none\"/>");
    assertEquals(List.of(), targets(fieldName));
  }

  @Test
  void qualifiedPointGetsTheBeansOfItsQualifierOnly() {
    // Registering Qualifier lets the annotator resolve it. app.Fast and app.Slow are annotation
    // types carrying it, added to elements so an element search for Qualifier finds them.
    libraryAnnotation(QUALIFIER);
    elements.add(psiClass("app.Fast", "@interface", List.of(), List.of(), QUALIFIER));
    elements.add(psiClass("app.Slow", "@interface", List.of(), List.of(), QUALIFIER));
    PsiMethod fast = producer(config, greeterType, PRODUCES, "app.Fast");
    elements.add(fast);
    // The Fast point is served only by the Fast producer and the unqualified field only by the
    // unqualified producer. The Slow point is served by nothing, since no producer carries Slow.
    PsiField fastPoint = clientField("fast", INJECT, "app.Fast"), slowPoint = clientField("slow", INJECT, "app.Slow");
    assertEquals(List.of(fast), targets(fastPoint.getNameIdentifier()));
    assertEquals(List.of(producer), targets(fieldName));
    assertEquals(List.of(), targets(slowPoint.getNameIdentifier()));
  }

  @Test
  void stereotypeOrCustomNormalScopeMakesABeanUnderAnnotatedDiscovery() throws IOException {
    List.of(VETOED, STEREOTYPE, NORMAL_SCOPE).forEach(CdiInjectionsClassAnnotatorTest::libraryAnnotation);
    // app.Action is a stereotype that also carries RequestScoped; app.Conversationish is a custom
    // normal scope.
    elements.add(psiClass("app.Action", "@interface", List.of(), List.of(), STEREOTYPE, "javax.enterprise.context.RequestScoped"));
    elements.add(psiClass("app.Conversationish", "@interface", List.of(), List.of(), NORMAL_SCOPE));
    // In annotated discovery mode a class counts as a bean only through annotations like these.
    Files.writeString(dir.resolve("beans.xml"), "<beans bean-discovery-mode=\"annotated\"/>");
    for (String annotation : List.of("app.Action", "app.Conversationish")) {
      // Builds app.ActionGreeter and app.ConversationishGreeter, each implementing Greeter and
      // carrying one of the annotations. Only its identifier is passed, and it must lead to the
      // injected field.
      assertEquals(List.of(injectedField), targets(identifier(psiClass(annotation + "Greeter", "class", List.of(), List.of(greeter), annotation))));
    }
  }

  @Test
  void interfacePointListsTheClassBeansImplementingIt() {
    // app.Loud reaches Greeter only through app.HelloGreeter, yet the point is expected to list
    // both classes beside the producer.
    PsiClass hello = psiClass("app.HelloGreeter", "class", List.of(), List.of(greeter)), loud = psiClass("app.Loud", "class", List.of(), List.of(hello));
    elements.addAll(List.of(hello, loud));
    assertEquals(Set.of(producer, hello, loud), Set.copyOf(targets(fieldName)));
  }

  @Test
  void springContextFileIsNoBeansXml() throws IOException {
    libraryAnnotation(VETOED);
    // This context file has a beans root element but is not named beans.xml; with Vetoed
    // registered, the field is expected to get no target at all.
    Files.writeString(dir.resolve("applicationContext.xml"), "<beans xmlns=\"http://www.springframework.org/schema/beans\"/>");
    assertEquals(List.of(), targets(fieldName));
  }
}
