/*
 * Runs SpringIntegrationDeprecations21Inspection over a Beans root holding the given beans and
 * records each reported problem with its element, highlight type and message. The attr helper
 * makes an attribute count as written in the file only when it has an XML element; its value is
 * always null. The first test covers a dispatcher attribute, a cron trigger, a cache-sessions
 * attribute and an HTTP invoker element, all written, plus an unwritten interval trigger and an
 * XPath selector with nothing overridden. The second shows that attributes absent from the XML are
 * not reported.
 */
package com.intellij.spring.integration.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.xml.XmlElement;
import com.intellij.spring.integration.model.xml.core.Channel;
import com.intellij.spring.integration.model.xml.core.Poller;
import com.intellij.spring.integration.model.xml.ftp.BaseFtpAdapterType;
import com.intellij.spring.integration.model.xml.httpinvoker.SpringIntegrationHttpInvokerDomElement;
import com.intellij.spring.integration.model.xml.xml.XpathSelector;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomElementProblemDescriptor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class SpringIntegrationDeprecations21InspectionTest {
  /**
   * The one shared XmlElement whose presence marks an attribute or element as written in the XML.
   */
  static final XmlElement XML = new XmlElement() {};

  /**
   * Whether an attribute is reported here depends only on whether it has an XML element, since its
   * value is always null.
   */
  static <T> GenericAttributeValue<T> attr(boolean written) {
    return new GenericAttributeValue<>() {
      @Override public T getValue() { return null; }
      @Override public XmlElement getXmlElement() { return written ? XML : null; }
    };
  }

  /**
   * Keeps the three arguments of each reported problem so the tests can compare them in report
   * order.
   */
  record Problem(DomElement element, ProblemHighlightType type, String message) {}

  /**
   * Problems are collected in the order the inspection reports them, which here follows the order
   * of the bean list.
   */
  static List<Problem> inspect(List<DomSpringBean> beans) {
    List<Problem> problems = new ArrayList<>();
    DomElementAnnotationHolder holder = new DomElementAnnotationHolder() {
      @Override public void createProblem(DomElement element, ProblemHighlightType type, String message, LocalQuickFix... fixes) {
        problems.add(new Problem(element, type, message));
      }

      @Override public int getSize() { return problems.size(); }

      // The two-argument createProblem throws, so any problem reported without a highlight type
      // fails the test with its message.
      @Override public DomElementProblemDescriptor createProblem(DomElement element, String message) { throw new AssertionError(message); }
    };
    Beans root = new Beans() {
      @Override public List<? extends DomSpringBean> getBeans() { return beans; }
    };
    // The file element is a lambda returning the root, so the inspection sees exactly the given
    // beans.
    new SpringIntegrationDeprecations21Inspection().checkFileElement((DomFileElement<Beans>)() -> root, holder);
    return problems;
  }

  @Test
  void writtenDeprecatedAttributesAndElementsAreReported() {
    GenericAttributeValue<String> dispatcher = attr(true);
    Channel channel = () -> dispatcher;
    GenericAttributeValue<String> cron = attr(true);
    Poller poller = new Poller() {
      @Override public DomElement getCronTrigger() { return cron; }
      // A new unwritten attribute is returned on each call, so the interval trigger gives no
      // problem while the written cron trigger does.
      @Override public DomElement getIntervalTrigger() { return attr(false); }
    };
    GenericAttributeValue<Boolean> cacheSessions = attr(true);
    BaseFtpAdapterType ftp = () -> cacheSessions;
    SpringIntegrationHttpInvokerDomElement invoker = new SpringIntegrationHttpInvokerDomElement() {
      @Override public XmlElement getXmlElement() { return XML; }
    };
    // An XpathSelector with no overridden members has no written deprecated parts and gives no
    // problem.
    XpathSelector unwritten = new XpathSelector() {};

    List<Problem> problems = inspect(List.of(channel, poller, ftp, invoker, unwritten));

    // Four problems are expected: dispatcher, cron trigger, cache-sessions and the invoker
    // element, while the interval trigger and the XPath selector give none.
    assertEquals(4, problems.size());
    assertSame(dispatcher, problems.get(0).element());
    assertEquals("The 'dispatcher' attribute is deprecated since Spring Integration 2.1, use the <dispatcher> element", problems.get(0).message());
    assertSame(cron, problems.get(1).element());
    assertSame(cacheSessions, problems.get(2).element());
    assertEquals("The 'cache-sessions' attribute is deprecated since Spring Integration 2.1", problems.get(2).message());
    assertSame(invoker, problems.get(3).element());
    assertEquals("The HTTP invoker namespace is removed in Spring Integration 2.1", problems.get(3).message());
    // Every reported problem is shown as deprecated rather than as an error.
    problems.forEach(problem -> assertEquals(ProblemHighlightType.LIKE_DEPRECATED, problem.type()));
  }

  @Test
  void schemaDefaultsGiveNoProblem() {
    // Both beans return attributes that have no XML element, like values left to the schema
    // default.
    Channel channel = () -> attr(false);
    BaseFtpAdapterType ftp = () -> attr(false);
    assertEquals(List.of(), inspect(List.of(channel, ftp)));
  }
}
