/*
 * Reports deprecated Spring Integration XML constructs with deprecated-style highlighting.
 * createVisitor wraps a single DeprecationVisitor in a SpringModelVisitor that sends each
 * DOM-backed bean through it. The visitor's typed methods and its fallback each pick one
 * attribute, child or whole element and hand it to visitDeprecated. visitDeprecated reports a
 * problem only when that part is actually written in XML.
 */
package com.intellij.spring.integration.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.integration.SpringIntegrationBundle;
import com.intellij.spring.integration.model.xml.core.Channel;
import com.intellij.spring.integration.model.xml.core.Poller;
import com.intellij.spring.integration.model.xml.ftp.BaseFtpAdapterType;
import com.intellij.spring.integration.model.xml.http.InboundChannelAdapter;
import com.intellij.spring.integration.model.xml.httpinvoker.SpringIntegrationHttpInvokerDomElement;
import com.intellij.spring.integration.model.xml.jms.OutboundGateway;
import com.intellij.spring.integration.model.xml.mail.ImapIdleChannelAdapter;
import com.intellij.spring.integration.model.xml.sftp.BaseSftpAdapterType;
import com.intellij.spring.integration.model.xml.xml.XpathSelector;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringModelVisitor;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringIntegrationDeprecations21Inspection extends SpringIntegrationInspectionBase {

  @Override
  protected SpringModelVisitor createVisitor(final DomElementAnnotationHolder holder, @NotNull Beans beans, @Nullable final CommonSpringModel model) {
    // One visitor instance is shared by every bean of this model walk.
    final DomElementVisitor visitor = new DeprecationVisitor(holder);

    return new SpringModelVisitor() {
      @Override
      protected boolean visitBean(CommonSpringBean springBean) {
        // Beans that are not DomSpringBean instances are skipped, since only DOM elements can
        // accept the DOM visitor.
        if (springBean instanceof DomSpringBean) {
          ((DomSpringBean)springBean).accept(visitor);
        }
        // Returns true for every bean, so no bean ends the walk early.
        return true;
      }
    };
  }

  private static class DeprecationVisitor implements DomElementVisitor {
    private final DomElementAnnotationHolder holder;

    DeprecationVisitor(final DomElementAnnotationHolder holder) {
      this.holder = holder;
    }

    /**
     * Fallback for elements without a more specific visit method. FTP and SFTP adapter base types
     * and HTTP invoker elements are caught here by instanceof rather than by typed methods.
     */
    @Override
    public void visitDomElement(DomElement element) {
      checkGenericFtp(element);
      checkGenericSftp(element);

      if (element instanceof SpringIntegrationHttpInvokerDomElement) {
        // The whole HTTP invoker element is marked, not one of its attributes.
        visitDeprecated(element, "SpringIntegrationDeprecation21Inspection.httpinvoker.removed");
      }
    }

    private void checkGenericFtp(DomElement element) {
      if (element instanceof BaseFtpAdapterType) {
        final BaseFtpAdapterType baseFtpAdapterType = (BaseFtpAdapterType)element;
        // cache-sessions is flagged wherever it is written on any FTP adapter subtype; the SFTP
        // check below does the same for SFTP adapters.
        visitDeprecated(baseFtpAdapterType.getCacheSessions(), "SpringIntegrationDeprecation21Inspection.cache.sessions");
      }
    }

    private void checkGenericSftp(DomElement element) {
      if (element instanceof BaseSftpAdapterType) {
        final BaseSftpAdapterType baseSftpAdapterType = (BaseSftpAdapterType)element;
        visitDeprecated(baseSftpAdapterType.getCacheSessions(), "SpringIntegrationDeprecation21Inspection.cache.sessions");
      }
    }

    public void visitChannel(Channel channel) {
      visitDeprecated(channel.getDispatcherAttr(), "SpringIntegrationDeprecation21Inspection.channel.dispatcher.attribute");
    }

    public void visitPoller(Poller poller) {
      visitDeprecated(poller.getCronTrigger(), "SpringIntegrationDeprecation21Inspection.cron.trigger");
      visitDeprecated(poller.getIntervalTrigger(), "SpringIntegrationDeprecation21Inspection.interval.trigger");
    }

    public void visitHttpInboundChannelAdapter(InboundChannelAdapter inboundChannelAdapter) {
      visitDeprecated(inboundChannelAdapter.getName(), "SpringIntegrationDeprecation21Inspection.http.inbound.channel.adapter.name");
    }

    public void visitJmsOutboundGateway(OutboundGateway outboundGateway) {
      visitDeprecated(outboundGateway.getDeliveryMode(), "SpringIntegrationDeprecation21Inspection.jms.outbound.gateway.delivery.mode");
    }

    public void visitImapIdleChannelAdapter(ImapIdleChannelAdapter imapIdleChannelAdapter) {
      visitDeprecated(imapIdleChannelAdapter.getTaskExecutor(), "SpringIntegrationDeprecation21Inspection.mail.imap.idle.channel.adapter.task.executor");
    }

    public void visitXmlXpathSelector(XpathSelector xpathSelector) {
      // The whole xpath-selector element is flagged, so any use of it reports.
      visitDeprecated(xpathSelector, "SpringIntegrationDeprecation21Inspection.xml.xpath.selector");
    }

    /**
     * name may be any DOM part, attribute or element; hasXml drops parts that exist only in the
     * model, such as an unset attribute, so deprecated options that are never written report
     * nothing. The message is looked up in the bundle by key and shown with the LIKE_DEPRECATED
     * style.
     */
    private void visitDeprecated(DomElement name, final String messageKey) {
      if (DomUtil.hasXml(name)) {
        holder.createProblem(name, ProblemHighlightType.LIKE_DEPRECATED, SpringIntegrationBundle.message(messageKey), null);
      }
    }
  }

}
