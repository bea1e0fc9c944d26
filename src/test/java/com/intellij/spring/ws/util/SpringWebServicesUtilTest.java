/*
 * Checks how the web-services helpers find the MessageDispatcherServlet among a web facet's
 * servlets, and the names and paths they derive from it. servlet builds a servlet whose class is
 * given both as text and as a resolved PsiClass, with the web app as its parent. App lists the
 * servlets and two context params, and facet wraps an App.
 */
package com.intellij.spring.ws.util;

import com.intellij.javaee.model.CommonParamValue;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.ServletMapping;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SpringWebServicesUtilTest {
  static final String DISPATCHER = "org.springframework.ws.transport.http.MessageDispatcherServlet";

  static Servlet servlet(String name, String className, PsiClass resolved, WebApp webApp) {
    return new Servlet() {
      @Override public GenericDomValue<String> getServletName() { return () -> name; }
      @Override public GenericDomValue<String> getJspFile() { return () -> null; }
      // The string value and the resolved class are given separately, so a test can match on
      // either one.
      @Override public GenericDomValue<PsiClass> getServletClass() {
        return new GenericDomValue<>() {
          @Override public PsiClass getValue() { return resolved; }
          @Override public String getStringValue() { return className; }
        };
      }
      // The parent web app is where context params are looked up from a servlet.
      @Override public DomElement getParent() { return webApp; }
    };
  }

  static CommonParamValue param(String name, String value) {
    return new CommonParamValue() {
      @Override public GenericDomValue<String> getParamName() { return () -> name; }
      @Override public GenericDomValue<String> getParamValue() { return () -> value; }
    };
  }

  static class App implements WebApp {
    List<Servlet> servlets = List.of();
    @Override public GenericDomValue<WebAppVersion> getVersion() { return () -> null; }
    @Override public List<ServletMapping> getServletMappings() { return List.of(); }
    @Override public List<Servlet> getServlets() { return servlets; }
    @Override public Servlet addServlet() { return null; }
    @Override public List<CommonParamValue> getContextParams() {
      // contextConfigLocation comes second, after another param, so the lookup has to go by name
      // rather than take the first.
      return List.of(param("other", "x.xml"), param("contextConfigLocation", "/WEB-INF/ws.xml"));
    }
  }

  static WebFacet facet(WebApp webApp) {
    return new WebFacet() {
      @Override public List<com.intellij.javaee.web.WebRoot> getWebRoots() { return List.of(); }
      @Override public WebApp getRoot() { return webApp; }
    };
  }

  @Test
  void messageDispatcherServletIsFoundByClassNameOrSuperclass() {
    App app = new App();
    PsiClass dispatcher = new PsiClass() {
      @Override public String getName() { return "MessageDispatcherServlet"; }
      @Override public String getQualifiedName() { return DISPATCHER; }
    };
    PsiClass subclass = new PsiClass() {
      @Override public String getName() { return "MyDispatcher"; }
      @Override public PsiClass[] getSupers() { return new PsiClass[]{dispatcher}; }
    };
    // web has no resolved class; ws resolves to a class whose supers include the dispatcher, so it
    // is found through its superclass.
    app.servlets = List.of(servlet("web", "org.example.WebServlet", null, app), servlet("ws", "org.example.MyDispatcher", subclass, app));
    // The first facet's App has no servlets, so the search passes it and finds ws in the second.
    assertEquals("ws", SpringWebServicesUtil.getMessageDispatcherServletName(List.of(facet(new App()), facet(app))));
    // The class is not resolved, but its name text equals DISPATCHER, which is enough.
    assertTrue(SpringWebServicesUtil.isMessageDispatcherServlet(servlet("plain", DISPATCHER, null, app)));
    assertFalse(SpringWebServicesUtil.isMessageDispatcherServletDefined(List.of(facet(new App()))));
    // The servlet name plus "-servlet.xml" under WEB-INF: "ws" gives "WEB-INF/ws-servlet.xml".
    assertEquals("WEB-INF/ws-servlet.xml", SpringWebServicesUtil.getApplicationContextRelativePath("ws"));
  }

  @Test
  void contextConfigurationIsTheWebAppsContextConfigLocationParam() {
    App app = new App();
    // Found through the servlet's parent web app, passing over the other param.
    assertEquals("/WEB-INF/ws.xml", SpringWebServicesUtil.getContextConfigurationParam(servlet("ws", DISPATCHER, null, app)).getParamValue().getValue());
  }
}
