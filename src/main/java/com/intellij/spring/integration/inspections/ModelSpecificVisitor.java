/*
 * Checks Spring Integration XML configuration elements and reports problems into a DOM annotation
 * holder, with one visit method per element kind. Most checks hand pairs or triples of mutually
 * exclusive attributes or sub-elements to the SpringDomInspectionUtils helper. A few resolve
 * referenced bean classes, bean scopes or event types and call createProblem directly. The helper
 * is built over the same holder, so both kinds of check feed one place. Elements with no matching
 * visit method land in visitDomElement, which does nothing.
 */
package com.intellij.spring.integration.inspections;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.integration.model.xml.core.Channel;
import com.intellij.spring.integration.model.xml.core.Filter;
import com.intellij.spring.integration.model.xml.core.Gateway;
import com.intellij.spring.integration.model.xml.core.GatewayMethod;
import com.intellij.spring.integration.model.xml.core.Header;
import com.intellij.spring.integration.model.xml.core.HeaderEnricher;
import com.intellij.spring.integration.model.xml.core.LoggingChannelAdapter;
import com.intellij.spring.integration.model.xml.core.MapToObjectTransformer;
import com.intellij.spring.integration.model.xml.core.Poller;
import com.intellij.spring.integration.model.xml.core.Queue;
import com.intellij.spring.integration.model.xml.core.Resequencer;
import com.intellij.spring.integration.model.xml.core.UserDefinedHeader;
import com.intellij.spring.integration.model.xml.event.InboundChannelAdapter;
import com.intellij.spring.integration.model.xml.file.OutboundFileBase;
import com.intellij.spring.integration.model.xml.ftp.OutboundChannelAdapter;
import com.intellij.spring.integration.model.xml.http.InboundGateway;
import com.intellij.spring.integration.model.xml.http.OutboundGateway;
import com.intellij.spring.integration.model.xml.jdbc.Parameter;
import com.intellij.spring.integration.model.xml.jdbc.StoredProcInboundChannelAdapter;
import com.intellij.spring.integration.model.xml.jdbc.StoredProcOutboundChannelAdapter;
import com.intellij.spring.integration.model.xml.jdbc.StoredProcOutboundGateway;
import com.intellij.spring.integration.model.xml.security.SecuredChannels;
import com.intellij.spring.integration.model.xml.ws.SoapAction;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.highlighting.dom.SpringDomInspectionUtils;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;

import java.util.Collection;

import static com.intellij.spring.integration.SpringIntegrationBundle.message;
import static com.intellij.spring.model.highlighting.dom.SpringDomInspectionUtils.hasAny;
import static com.intellij.spring.model.highlighting.dom.SpringDomInspectionUtils.hasMoreThanOne;
import static com.intellij.spring.model.scope.SpringBeanScope.PROTOTYPE_SCOPE;
import static java.lang.Boolean.TRUE;

/**
 * Keeps no state besides the holder and the helper, so one instance can visit many elements in any
 * order.
 */
class ModelSpecificVisitor implements DomElementVisitor {
  private final DomElementAnnotationHolder holder;
  private final SpringDomInspectionUtils mySpringDomInspectionUtils;

  ModelSpecificVisitor(final DomElementAnnotationHolder holder) {
    this.holder = holder;
    // The helper is given the same holder that the direct createProblem calls below use.
    mySpringDomInspectionUtils = new SpringDomInspectionUtils(holder);
  }

  /**
   * Fallback for elements without a more specific visit method; leaving it empty means such
   * elements are not checked at all.
   */
  @Override
  public void visitDomElement(DomElement element) {
  }

  public void visitChannel(Channel channel) {
    // DOM fixed-child getters return an element object even when no tag is written, so the queue
    // is used here without a null check.
    final Queue queue = channel.getQueue();
    mySpringDomInspectionUtils.onlyOneOf(queue, queue.getMessageStore(), queue.getRef());
    // A dispatcher, whether written as a sub-element or as an attribute, conflicts with any of the
    // three queue kinds; e.g. a dispatcher attribute plus a priority-queue child gives one problem
    // on the channel itself.
    if (hasAny(channel.getDispatcher(), channel.getDispatcherAttr()) && hasAny(channel.getQueue(), channel.getPriorityQueue(), channel.getRendezvousQueue())) {
      holder.createProblem(channel, message("SpringIntegrationModelInspection.channel.dispatcher.with.queue.definitions"));
    }
  }

  public void visitFilter(Filter filter) {
    // Once a method attribute is written, the check stops here; the ref-only rules below apply
    // just when no method is named.
    if (DomUtil.hasXml(filter.getMethod())) {
      return;
    }

    final SpringBeanPointer<?> value = filter.getRef().getValue();
    // An unresolved ref or a bean with no known class ends the check silently, with no problem
    // reported.
    if (value == null) {
      return;
    }
    final PsiClass beanClass = value.getBeanClass();
    if (beanClass == null) {
      return;
    }

    // getMethods covers the methods declared in the bean class itself; a public method returning
    // primitive boolean with exactly one parameter is a candidate.
    for (PsiMethod method : beanClass.getMethods()) {
      if (
        method.getModifierList().hasModifierProperty(PsiModifier.PUBLIC) &&
        PsiType.BOOLEAN.equals(method.getReturnType()) &&
        method.getParameterList().getParametersCount() == 1
      ) {
        // Flags 0 asks only for the annotation written on this method, not on the methods it
        // overrides.
        if (AnnotationUtil.isAnnotated(method, "org.springframework.integration.annotation.Filter", 0)) {
          // annotated public boolean method
          return;
        }
      }
    }

    // Reached only when no annotated filter method was found, so the ref must then be a
    // MessageSelector bean; e.g. a public boolean accept(Message m) without the annotation still
    // goes to this type check.
    mySpringDomInspectionUtils.beanOfType(filter.getRef(), "org.springframework.integration.core.MessageSelector");
  }

  public void visitGateway(Gateway gateway) {
    final PsiClass serviceInterface = gateway.getServiceInterface().getValue();
    // An unresolved service interface skips the check; a resolved class that is not an interface
    // is flagged on the attribute.
    if (serviceInterface != null && !serviceInterface.isInterface()) {
      holder.createProblem(gateway.getServiceInterface(), message("SpringIntegrationModelInspection.interface.is.expected.here"));
    }

    // Each header of each gateway method is checked on its own, so problems are reported per
    // header.
    for (GatewayMethod gatewayMethod : gateway.getMethods()) {
      for (Header header : gatewayMethod.getHeaders()) {
        mySpringDomInspectionUtils.onlyOneOf(header, header.getValue(), header.getExpression());
      }
    }
  }

  public void visitHeaderEnricher(final HeaderEnricher headerEnricher) {
    for (UserDefinedHeader header : headerEnricher.getHeaders()) {
      // Ref, expression attribute, value and expression are four ways to supply a header; two or
      // more on one header give one problem on that header.
      if (hasMoreThanOne(header.getRef(), header.getExpressionAttr(), header.getValue(), header.getExpression())) {
        holder.createProblem(header, message("SpringIntegrationModelInspection.ref.expression.or.value"));
      }
    }
  }

  public void visitLoggingChannelAdapter(final LoggingChannelAdapter loggingChannelAdapter) {
    mySpringDomInspectionUtils.onlyOneOf(loggingChannelAdapter, loggingChannelAdapter.getLogFullMessage(), loggingChannelAdapter.getExpression());
  }

  public void visitMapToObjectTransformerType(final MapToObjectTransformer mapToObjectTransformer) {
    mySpringDomInspectionUtils.onlyOneOf(mapToObjectTransformer, mapToObjectTransformer.getRef(), mapToObjectTransformer.getType());

    // Runs independently of the onlyOneOf call above, so a ref that also conflicts with type is
    // still checked for scope.
    final SpringBeanPointer<?> ptr = mapToObjectTransformer.getRef().getValue();
    if (ptr != null) {
      final CommonSpringBean springBean = ptr.getSpringBean();
      // Only XML SpringBean beans are checked for scope; other bean kinds end the check without a
      // problem.
      if (!(springBean instanceof SpringBean)) return;
      final SpringBean bean = (SpringBean)springBean;
      // Any scope value other than PROTOTYPE_SCOPE, including no scope at all (null), puts a
      // problem on the ref attribute.
      if (bean.getScope().getValue() != PROTOTYPE_SCOPE) {
        holder.createProblem(mapToObjectTransformer.getRef(), message("SpringIntegrationModelInspection.map.to.object.transformer.ref.must.be.prototype"));
      }
    }
  }

  public void visitPoller(final Poller poller) {
    // A poller without an id must be marked default; e.g. default missing (null) or "false"
    // reports, and default="true" passes.
    if (!DomUtil.hasXml(poller.getId())) {
      final Boolean value = poller.getDefault().getValue();
      if (value == null || !value) {
        holder.createProblem(poller, message("SpringIntegrationModelInspection.poller.id.required.unless.default"));
      }
    }

    // Time unit is checked against cron and against trigger in two separate calls; cron and
    // trigger are not compared with each other here.
    mySpringDomInspectionUtils.onlyOneOf(poller, poller.getTimeUnit(), poller.getCron());
    mySpringDomInspectionUtils.onlyOneOf(poller, poller.getTimeUnit(), poller.getTrigger());
  }

  public void visitResequencer(final Resequencer resequencer) {
    mySpringDomInspectionUtils.onlyOneOf(resequencer, resequencer.getReleasePartialSequences(), resequencer.getReleaseStrategy());
  }

  public void visitOutboundFileBase(final OutboundFileBase outboundFileBase) {
    mySpringDomInspectionUtils.onlyOneOf(outboundFileBase, outboundFileBase.getFilenameGenerator(), outboundFileBase.getFilenameGeneratorExpression());
  }

  public void visitEventInboundChannelAdapter(InboundChannelAdapter inboundChannelAdapter) {
    final Collection<PsiClass> value = inboundChannelAdapter.getEventTypes().getValue();
    // A null event-types value skips the check entirely.
    if (value != null) {
      for (PsiClass psiClass : value) {
        // includeSelf false requires a proper subclass; each failing class adds its own problem on
        // the same event-types attribute, naming the class and the expected base.
        if (!InheritanceUtil.isInheritor(psiClass, false, "org.springframework.context.ApplicationEvent")) {
          holder.createProblem(inboundChannelAdapter.getEventTypes(), message("SpringIntegrationModelInspection.incorrect.event.type", psiClass.getQualifiedName(), "org.springframework.context.ApplicationEvent"));
        }
      }
    }
  }

  /**
   * The file and FTP inbound adapters share the same three-way rule among filter, filename pattern
   * and filename regex.
   */
  public void visitFileInboundChannelAdapter(com.intellij.spring.integration.model.xml.file.InboundChannelAdapter inboundChannelAdapter) {
    mySpringDomInspectionUtils.onlyOneOf(inboundChannelAdapter, inboundChannelAdapter.getFilter(), inboundChannelAdapter.getFilenamePattern(), inboundChannelAdapter.getFilenameRegex());
  }

  public void visitFtpInboundChannelAdapter(com.intellij.spring.integration.model.xml.ftp.InboundChannelAdapter inboundChannelAdapter) {
    mySpringDomInspectionUtils.onlyOneOf(inboundChannelAdapter, inboundChannelAdapter.getFilter(), inboundChannelAdapter.getFilenamePattern(), inboundChannelAdapter.getFilenameRegex());
  }

  public void visitFtpOutboundChannelAdapter(final OutboundChannelAdapter outboundChannelAdapter) {
    mySpringDomInspectionUtils.onlyOneOf(outboundChannelAdapter, outboundChannelAdapter.getRemoteFilenameGenerator(), outboundChannelAdapter.getRemoteFilenameGeneratorExpression());
  }

  public void visitHttpInboundChannelAdapter(com.intellij.spring.integration.model.xml.http.InboundChannelAdapter channelAdapter) {
    mySpringDomInspectionUtils.onlyOneOf(channelAdapter, channelAdapter.getViewName(), channelAdapter.getViewExpression());
  }

  public void visitHttpInboundGateway(InboundGateway inboundGateway) {
    mySpringDomInspectionUtils.onlyOneOf(inboundGateway, inboundGateway.getViewName(), inboundGateway.getViewExpression());
  }

  public void visitHttpOutboundChannelAdapter(com.intellij.spring.integration.model.xml.http.OutboundChannelAdapter adapter) {
    // Response type, HTTP method and URL can each be given literally or as an expression; the
    // three pairs are checked independently, and the gateway below does the same.
    mySpringDomInspectionUtils.onlyOneOf(adapter, adapter.getExpectedResponseType(), adapter.getExpectedResponseTypeExpression());
    mySpringDomInspectionUtils.onlyOneOf(adapter, adapter.getHttpMethod(), adapter.getHttpMethodExpression());
    mySpringDomInspectionUtils.onlyOneOf(adapter, adapter.getUrl(), adapter.getUrlExpression());
  }

  public void visitHttpOutboundGateway(OutboundGateway gateway) {
    mySpringDomInspectionUtils.onlyOneOf(gateway, gateway.getExpectedResponseType(), gateway.getExpectedResponseTypeExpression());
    mySpringDomInspectionUtils.onlyOneOf(gateway, gateway.getHttpMethod(), gateway.getHttpMethodExpression());
    mySpringDomInspectionUtils.onlyOneOf(gateway, gateway.getUrl(), gateway.getUrlExpression());
  }

  public void visitJdbcOutboundGateway(com.intellij.spring.integration.model.xml.jdbc.OutboundGateway outboundGateway) {
    // The update statement may come as an attribute or as a nested element; both are passed to
    // oneOfRequired.
    mySpringDomInspectionUtils.oneOfRequired(outboundGateway, outboundGateway.getUpdateAttr(), outboundGateway.getUpdate());
  }

  public void visitJdbcStoredProcInboundChannelAdapter(final StoredProcInboundChannelAdapter adapter) {
    // The three stored-procedure element kinds share checkJdbcParameter, applied to each parameter
    // in order.
    for (Parameter parameter : adapter.getParameters()) {
      checkJdbcParameter(parameter);
    }
  }

  public void visitStoredProcOutboundChannelAdapter(final StoredProcOutboundChannelAdapter adapter) {
    for (Parameter parameter : adapter.getParameters()) {
      checkJdbcParameter(parameter);
    }
  }

  public void visitStoredProcOutboundGateway(final StoredProcOutboundGateway gateway) {
    for (Parameter parameter : gateway.getParameters()) {
      checkJdbcParameter(parameter);
    }
  }

  private void checkJdbcParameter(Parameter parameter) {
    // Parameters without an expression are not checked at all, so value together with type passes.
    if (!hasAny(parameter.getExpression())) {
      return;
    }

    // With an expression present, value and type are each checked against it in separate calls;
    // e.g. expression plus value plus type runs two pairwise checks.
    mySpringDomInspectionUtils.onlyOneOf(parameter, parameter.getValue(), parameter.getExpression());
    mySpringDomInspectionUtils.onlyOneOf(parameter, parameter.getType(), parameter.getExpression());
  }

  public void visitJmsOutboundGateway(com.intellij.spring.integration.model.xml.jms.OutboundGateway gateway) {
    // Unless explicit-qos-enabled is TRUE (an absent value counts as not enabled), setting
    // delivery-persistent, time-to-live or priority reports on the whole gateway; the adapter
    // below follows the same rule.
    if (gateway.getExplicitQosEnabled().getValue() != TRUE && hasAny(gateway.getDeliveryPersistent(), gateway.getTimeToLive(), gateway.getPriority())) {
      holder.createProblem(gateway, message("SpringIntegrationModelInspection.jms.qos.not.effective"));
    }
  }

  public void visitJmsOutboundChannelAdapter(com.intellij.spring.integration.model.xml.jms.OutboundChannelAdapter adapter) {
    if (adapter.getExplicitQosEnabled().getValue() != TRUE && hasAny(adapter.getDeliveryPersistent(), adapter.getTimeToLive(), adapter.getPriority())) {
      holder.createProblem(adapter, message("SpringIntegrationModelInspection.jms.qos.not.effective"));
    }
  }

  public void visitMailInboundChannelAdapter(com.intellij.spring.integration.model.xml.mail.InboundChannelAdapter adapter) {
    mySpringDomInspectionUtils.onlyOneOf(adapter, adapter.getProtocol(), adapter.getStoreUri());
  }

  public void visitMongodbInboundChannelAdapter(final com.intellij.spring.integration.model.xml.mongodb.InboundChannelAdapter adapter) {
    mySpringDomInspectionUtils.oneOfRequired(adapter, adapter.getQuery(), adapter.getQueryExpression());
  }

  public void visitWsHeaderEnricher(com.intellij.spring.integration.model.xml.ws.HeaderEnricher headerEnricher) {
    final SoapAction soapAction = headerEnricher.getSoapAction();
    // The soap-action getter returns an element object even without a tag, so the three-way
    // ref/value/expression check runs every time.
    mySpringDomInspectionUtils.onlyOneOf(soapAction, soapAction.getRef(), soapAction.getValue(), soapAction.getExpression());
  }

  public void visitSecuredChannels(final SecuredChannels securedChannels) {
    // Each security manager reference is passed to explicitBeanRequired together with a fixed
    // bean-name string.
    mySpringDomInspectionUtils.explicitBeanRequired(securedChannels, securedChannels.getAuthenticationManager(), "authenticationManager");
    mySpringDomInspectionUtils.explicitBeanRequired(securedChannels, securedChannels.getAccessDecisionManager(), "accessDecisionManager");
  }

}
