package com.intellij.javaee.web.highlighting;

import com.intellij.javaee.web.model.xml.FilterMapping;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.ServletMapping;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomElementProblemDescriptor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebXmlInspectionTest {
  private static final class Holder implements DomElementAnnotationHolder {
    final List<String> myProblems = new ArrayList<>();

    @Override
    public int getSize() {
      return myProblems.size();
    }

    @Override
    public DomElementProblemDescriptor createProblem(DomElement element, String message) {
      myProblems.add((element instanceof GenericDomValue<?> value ? value.getStringValue() : "mapping") + ": " + message);
      return null;
    }
  }

  private static final class App implements WebApp {
    final WebAppVersion myVersion;
    final List<ServletMapping> myMappings = new ArrayList<>();

    App(WebAppVersion version) {
      myVersion = version;
    }

    @Override
    public com.intellij.javaee.web.model.xml.Servlet addServlet() {
      return null;
    }

    @Override
    public GenericDomValue<WebAppVersion> getVersion() {
      return () -> myVersion;
    }

    @Override
    public List<ServletMapping> getServletMappings() {
      return myMappings;
    }
  }

  private static GenericDomValue<String> pattern(String text, App app) {
    return new GenericDomValue<>() {
      @Override
      public String getValue() {
        return text;
      }

      @Override
      public DomElement getParent() {
        return app;
      }
    };
  }

  private static List<String> check(DomElement element) {
    Holder holder = new Holder();
    new WebXmlInspection().checkDomElement(element, holder, null);
    return holder.myProblems;
  }

  @Test
  void urlPatternsOfMappingsAreChecked() {
    App app30 = new App(WebAppVersion.WebAppVersion_3_0);
    List<GenericDomValue<String>> patterns = List.of(pattern("/a b", app30), pattern("", app30), pattern("/ok/*", app30));
    ServletMapping mapping = () -> patterns;
    assertEquals(List.of("/a b: URL pattern must not contain whitespace", ": Value must not be empty"), check(mapping));

    App app31 = new App(WebAppVersion.WebAppVersion_3_1);
    ServletMapping newer = () -> List.of(pattern("", app31));
    assertEquals(List.of(), check(newer));

    FilterMapping empty = new FilterMapping() {
      @Override
      public List<GenericDomValue<String>> getUrlPatterns() {
        return List.of();
      }

      @Override
      public List<GenericDomValue<Servlet>> getServletNames() {
        return List.of();
      }
    };
    assertEquals(List.of("mapping: A servlet name or URL pattern should be defined"), check(empty));
  }

  @Test
  void duplicateUrlPatternsOfTheWebAppAreEachReported() {
    App app = new App(WebAppVersion.WebAppVersion_4_0);
    app.myMappings.add(() -> List.of(pattern("/a", app), pattern("/b", app)));
    app.myMappings.add(() -> List.of(pattern("/a", app)));
    assertEquals(List.of("/a: Duplicate URL pattern", "/a: Duplicate URL pattern"), check(app));
  }
}
