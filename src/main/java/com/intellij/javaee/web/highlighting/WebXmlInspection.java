/*
 * Reports problems in web-app deployment descriptors on top of the generic DOM checks of the base
 * inspection. For each element it adds its own checks for servlet mappings, filter mappings and
 * the web-app root. It runs the inherited checks only when its own checks added nothing, which it
 * detects by comparing the holder's problem count before and after. URL patterns are checked for
 * whitespace and, for web-app versions below 3.0, for being empty. Duplicate patterns are searched
 * across all servlet mappings of the web-app.
 */
package com.intellij.javaee.web.highlighting;

import com.intellij.javaee.util.JavaeeHighlightingVisitor;
import com.intellij.javaee.web.WebBundle;
import com.intellij.javaee.web.model.xml.FilterMapping;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.ServletMapping;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.patterns.CharPattern;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.util.Consumer;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.XmlDomBundle;
import com.intellij.util.xml.highlighting.BasicDomElementsInspection;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomHighlightingHelper;

import java.util.List;

public final class WebXmlInspection extends BasicDomElementsInspection<WebApp> {
  /**
   * Accepts a string only if it contains no whitespace character anywhere, so a pattern such as
   * "/a b" fails it.
   */
  private static final ElementPattern URL_PATTERN_PATTERN =
    StandardPatterns.not(StandardPatterns.string().contains(CharPattern.whitespaceCharacter()));

  public WebXmlInspection() {
    super(WebApp.class);
  }

  @Override
  protected void checkDomElement(final DomElement element, final DomElementAnnotationHolder holder, final DomHighlightingHelper helper) {
    // Records the problem count so that the generic checks below are skipped once this method has
    // reported anything for the element.
    final int oldSize = holder.getSize();
    if (element instanceof ServletMapping) {
      checkUrlPatterns(holder, ((ServletMapping)element).getUrlPatterns());
    } else if (element instanceof FilterMapping) {
      final FilterMapping filterMapping = (FilterMapping)element;
      final List<GenericDomValue<String>> urlPatterns = filterMapping.getUrlPatterns();
      final List<GenericDomValue<Servlet>> servletNames = filterMapping.getServletNames();
      // A filter mapping needs at least one url-pattern or servlet-name. The URL patterns are
      // still checked afterwards, which does nothing when that list is empty.
      if (urlPatterns.isEmpty() && servletNames.isEmpty()) {
        holder.createProblem(element, WebBundle.message("error.message.servlet.name.or.uri.pattern.should.be.defined"));
      }
      checkUrlPatterns(holder, urlPatterns);
    } else if (element instanceof WebApp) {
      final WebApp webApp = (WebApp)element;
      final Consumer<GenericDomValue<String>> duplicateUrlPattern = urlPattern -> {
        holder.createProblem(urlPattern, WebBundle.message("error.message.duplicate.url.pattern"));
      };
      // Feeds every url-pattern of every servlet mapping into the duplicate check, keyed by its
      // string value. The consumer reports each pattern the helper passes to it as a duplicate.
      JavaeeHighlightingVisitor.checkDuplicates(webApp.getServletMappings(), (servletMapping, consumer) -> {
        for (GenericDomValue<String> pattern : servletMapping.getUrlPatterns()) {
          consumer.consume(pattern, pattern.getStringValue());
        }
      }, duplicateUrlPattern);
    }
    if (oldSize == holder.getSize()) {
      super.checkDomElement(element, holder, helper);
    }
  }

  /**
   * Reports whitespace in every pattern. Empty patterns are reported only when the enclosing
   * web-app declares a version below 3.0, so with no web-app ancestor or no declared version they
   * pass.
   */
  private static void checkUrlPatterns(final DomElementAnnotationHolder holder, final List<GenericDomValue<String>> urlPatterns) {
    for (GenericDomValue<String> pattern : urlPatterns) {
      final String url = pattern.getStringValue();
      if (!URL_PATTERN_PATTERN.accepts(url)) {
        holder.createProblem(pattern, WebBundle.message("error.message.uri.pattern.must.not.contain.whitespaces"));
      }
      // A null value is not treated as empty here.
      if (url != null && url.isEmpty()) {
        final WebApp app = DomUtil.getParentOfType(pattern, WebApp.class, true);
        if (app != null) {
          final WebAppVersion version = DomUtil.getValue(app.getVersion());
          // empty patterns are reported for web-app versions below 3.0
          if (version != null && WebAppVersion.WebAppVersion_3_0.compareTo(version) > 0) {
            holder.createProblem(pattern, XmlDomBundle.message("dom.inspections.value.must.not.be.empty"));
          }
        }
      }
    }
  }
}
