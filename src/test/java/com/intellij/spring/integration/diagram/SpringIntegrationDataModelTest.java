/*
 * Builds a Spring Integration model of three channels, an XML service activator and an annotated
 * transformer method, asks SpringIntegrationDiagramProvider for a data model rooted at one
 * channel, and checks the resulting nodes and directed edges. The pointer, channel and attribute
 * helpers give each bean a name, a bean object and, for the activator, attributes whose parent is
 * the activator itself. The flow bean exposes its transformer only through the class's methods and
 * the Transformer annotation's inputChannel and outputChannel texts. A second test checks the
 * wildcard matching used for wire-tap channel patterns.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramPresentationModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElement;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.integration.model.xml.core.Channel;
import com.intellij.spring.integration.model.xml.core.EndpointDomBean;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Channels in, out and errors; a service activator element reading in and writing out (errors to errors); a
 * transformer method Flow.transform reading out and writing in.
 */
class SpringIntegrationDataModelTest {
  /**
   * Declares the three channel attributes the activator bean exposes, each holding a pointer to
   * the referenced channel bean.
   */
  interface Activator extends EndpointDomBean {
    GenericAttributeValue<SpringBeanPointer<?>> getInputChannel();
    GenericAttributeValue<SpringBeanPointer<?>> getOutputChannel();
    GenericAttributeValue<SpringBeanPointer<?>> getErrorChannel();
  }

  static SpringBeanPointer<?> pointer(String name, CommonSpringBean bean, PsiClass beanClass) {
    return new SpringBeanPointer<>() {
      @Override public CommonSpringBean getSpringBean() { return bean; }
      @Override public String getName() { return name; }
      @Override public PsiClass getBeanClass() { return beanClass; }
    };
  }

  /**
   * A channel bean is a Channel lambda returning null, with no bean class.
   */
  static SpringBeanPointer<?> channel(String name) {
    return pointer(name, (Channel)() -> null, null);
  }

  /**
   * The attribute's XML name is what the expected error edge carries as its label
   * ("error-channel"), while input and output edges carry no label.
   */
  static GenericAttributeValue<SpringBeanPointer<?>> attribute(String name, SpringBeanPointer<?> value, DomElement parent) {
    XmlAttribute xml = new XmlAttribute() {
      @Override public String getName() { return name; }
    };
    return new GenericAttributeValue<>() {
      @Override public SpringBeanPointer<?> getValue() { return value; }
      @Override public XmlElement getXmlElement() { return xml; }
      @Override public DomElement getParent() { return parent; }
    };
  }

  static PsiClass flow() {
    PsiClass flow = new PsiClass() {
      @Override public String getName() { return "Flow"; }
      // getMethods builds a new transform method on every call, which is why transform defines
      // equality by name.
      @Override public PsiMethod[] getMethods() { return new PsiMethod[]{transform(this)}; }
    };
    return flow;
  }

  static PsiMethod transform(PsiClass owner) {
    // The values keep their surrounding quotes, as annotation source text does; inputChannel "out"
    // makes the method read from out and outputChannel "in" makes it write to in.
    Map<String, String> attributes = Map.of("inputChannel", "\"out\"", "outputChannel", "\"in\"");
    PsiAnnotation transformer = new PsiAnnotation() {
      @Override public PsiAnnotationMemberValue findAttributeValue(String name) {
        return attributes.containsKey(name) ? new PsiAnnotationMemberValue() {
          @Override public String getText() { return attributes.get(name); }
        } : null;
      }
    };
    return new PsiMethod() {
      @Override public String getName() { return "transform"; }
      @Override public PsiClass getContainingClass() { return owner; }
      @Override public PsiAnnotation getAnnotation(String fqn) {
        // Only the Transformer annotation is answered; every other annotation name gives null.
        return fqn.equals("org.springframework.integration.annotation.Transformer") ? transformer : null;
      }
      // Any PsiMethod named transform equals this one and every instance hashes to 1, so the
      // separate instances from repeated getMethods calls count as one diagram node.
      @Override public boolean equals(Object o) { return o instanceof PsiMethod m && "transform".equals(m.getName()); }
      @Override public int hashCode() { return 1; }
    };
  }

  @Test
  void channelsAndEndpointsAreJoinedByTheDirectionOfEachChannelReference() {
    SpringBeanPointer<?> in = channel("in"), out = channel("out"), errors = channel("errors");
    Activator activatorBean = new Activator() {
      @Override public GenericAttributeValue<SpringBeanPointer<?>> getInputChannel() { return attribute("input-channel", in, this); }
      @Override public GenericAttributeValue<SpringBeanPointer<?>> getOutputChannel() { return attribute("output-channel", out, this); }
      @Override public GenericAttributeValue<SpringBeanPointer<?>> getErrorChannel() { return attribute("error-channel", errors, this); }
    };
    SpringBeanPointer<?> activator = pointer("activator", activatorBean, null);
    SpringBeanPointer<?> flow = pointer("flow", new CommonSpringBean() {}, flow());
    Module module = new Module() {};
    CommonSpringModel model = new CommonSpringModel() {
      @Override public Module getModule() { return module; }
      @Override public Collection<SpringBeanPointer<?>> getAllCommonBeans() { return List.of(in, out, errors, activator, flow); }
    };
    // The diagram is rooted at the channel in, and the rest of the flow is reached from the
    // model's beans.
    SpringElementWrapper<?> root = SpringIntegrationBeanPointerWrapper.createIntegrationBeanWrapper(in, model);

    DiagramDataModel<SpringElementWrapper<?>> diagram =
      new SpringIntegrationDiagramProvider().createDataModel(new Project() {}, root, null, new DiagramPresentationModel() {});
    // Nodes and edges are read only after refreshDataModel has filled the model.
    diagram.refreshDataModel();

    List<String> edges = new ArrayList<>();
    for (DiagramEdge<SpringElementWrapper<?>> edge : diagram.getEdges()) {
      String label = ((com.intellij.spring.perspectives.diagrams.edges.MessageFlowEdge)edge).getName();
      // Each edge becomes "source->target", with ":label" appended only when the edge name is
      // non-empty, e.g. "activator->errors:error-channel".
      edges.add(diagram.getNodeName(edge.getSource()) + "->" + diagram.getNodeName(edge.getTarget()) + (label.isEmpty() ? "" : ":" + label));
    }
    // Sorting makes the comparison independent of the order in which the model produces edges.
    edges.sort(null);
    // Tracing the flow gives in feeds activator, activator writes out and errors, out feeds
    // Flow.transform, and Flow.transform writes back to in.
    assertEquals(List.of("Flow.transform->in", "activator->errors:error-channel", "activator->out", "in->activator", "out->Flow.transform"), edges);
    // The five nodes are the three channels, the activator and the transformer method named
    // Flow.transform.
    assertEquals(5, diagram.getNodes().size());
  }

  @Test
  void wireTapPatternsMatchChannelNamesWithWildcards() {
    // A leading or trailing asterisk matches any run of characters, so "audit*" and "*Channel"
    // both match "auditChannel" while "orders" lacks the "audit" prefix.
    assertTrue(SpringIntegrationDataModelUtils.simpleMatch("audit*", "auditChannel"));
    assertTrue(SpringIntegrationDataModelUtils.simpleMatch("*Channel", "auditChannel"));
    assertFalse(SpringIntegrationDataModelUtils.simpleMatch("audit*", "orders"));
  }
}
