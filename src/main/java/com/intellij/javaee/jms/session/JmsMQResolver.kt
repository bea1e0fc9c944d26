/*
 * Finds message-queue destinations in a project by collecting call sites of createQueue and
 * createTopic on JMS session and context types, in both the javax and jakarta packages. The
 * Factory creates one resolver per collector, and pairs each collector with the queue or topic
 * type that its method creates. getVariants wraps every call site the collector finds in a
 * CallSiteMQTargetInfo, along with the access type stored in the collector's user data. The
 * collectors live in the companion object, so all resolvers in all projects share the same eight
 * instances.
 */
package com.intellij.javaee.jms.session

import com.intellij.javaee.constants.JavaeeExtensionsConstants.JMS_CONTEXT
import com.intellij.javaee.constants.JavaeeExtensionsConstants.JMS_SESSION
import com.intellij.javaee.jms.JmsMQUtils
import com.intellij.microservices.mq.MQAccessType
import com.intellij.microservices.mq.MQAccessTypes
import com.intellij.microservices.mq.MQResolver
import com.intellij.microservices.mq.MQResolverFactory
import com.intellij.microservices.mq.MQTargetInfo
import com.intellij.microservices.mq.MQType
import com.intellij.microservices.mq.MQTypes
import com.intellij.microservices.uast.callsites.ArgumentCallSiteCollector
import com.intellij.microservices.uast.mq.CallSiteMQTargetInfo
import com.intellij.openapi.project.Project

/**
 * A resolver reports only the single type it was built with, and its collector must already hold a
 * value under MQAccessType.KEY.
 */
class JmsMQResolver(
  private val project: Project,
  private val type: MQType,
  private val collector: ArgumentCallSiteCollector
) : MQResolver {
  override val supportedTypes: List<MQType> = listOf(type)

  override fun getVariants(typeHint: MQType): Iterable<MQTargetInfo> {
    // The mapping is lazy, so call sites are wrapped only as the returned Iterable is iterated.
    // The !! throws if the collector has no access type, and every companion collector sets one
    // when it is created.
    return collector
      .getCallSitesSequence(project)
      .map { CallSiteMQTargetInfo(it, type, collector.getUserData(MQAccessType.KEY)!!) }
      .asIterable()
  }


  class Factory : MQResolverFactory {
    override fun forProject(project: Project): List<MQResolver> {
      // When JMS is not available, no resolvers are returned and no call sites are searched.
      if (!JmsMQUtils.isJmsAvailable(project)) return emptyList()
      // The eight resolvers cover every combination of queue or topic, session or context, and
      // javax or jakarta. Each createQueue collector gets QUEUE_EXCHANGE_TYPE and each createTopic
      // collector gets TOPIC_EXCHANGE_TYPE.
      return listOf(
        JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JMS_SESSION_QUEUE_COLLECTOR),
        JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JMS_SESSION_TOPIC_COLLECTOR),
        JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JMS_CONTEXT_QUEUE_COLLECTOR),
        JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JMS_CONTEXT_TOPIC_COLLECTOR),
        JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JAKARTA_JMS_SESSION_QUEUE_COLLECTOR),
        JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JAKARTA_JMS_SESSION_TOPIC_COLLECTOR),
        JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JAKARTA_JMS_CONTEXT_QUEUE_COLLECTOR),
        JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JAKARTA_JMS_CONTEXT_TOPIC_COLLECTOR)
      )
    }
  }

  companion object {
    // Each collector carries its access type as user data; getVariants reads it back.
    private val JMS_SESSION_QUEUE_COLLECTOR = ArgumentCallSiteCollector("JMS_SESSION_QUEUE", JMS_SESSION.javax(), listOf("createQueue"), 0)
      .also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JMS_SESSION_TOPIC_COLLECTOR = ArgumentCallSiteCollector("JMS_SESSION_TOPIC", JMS_SESSION.javax(), listOf("createTopic"), 0)
      .also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JMS_CONTEXT_QUEUE_COLLECTOR = ArgumentCallSiteCollector("JMS_CONTEXT_QUEUE", JMS_CONTEXT.javax(), listOf("createQueue"), 0)
      .also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JMS_CONTEXT_TOPIC_COLLECTOR = ArgumentCallSiteCollector("JMS_CONTEXT_TOPIC", JMS_CONTEXT.javax(), listOf("createTopic"), 0)
      .also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }

    /**
     * The jakarta collectors differ from the javax ones only in their id strings and the jakarta()
     * owner type. Index 0 selects the first argument, which in JMS createQueue and createTopic is
     * the destination name.
     */
    private val JAKARTA_JMS_SESSION_QUEUE_COLLECTOR = ArgumentCallSiteCollector(
      "JAKARTA_JMS_SESSION_QUEUE",
      JMS_SESSION.jakarta(),
      listOf("createQueue"),
      0
    ).also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JAKARTA_JMS_SESSION_TOPIC_COLLECTOR = ArgumentCallSiteCollector(
      "JAKARTA_JMS_SESSION_TOPIC",
      JMS_SESSION.jakarta(),
      listOf("createTopic"),
      0
    ).also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JAKARTA_JMS_CONTEXT_QUEUE_COLLECTOR = ArgumentCallSiteCollector(
      "JAKARTA_JMS_CONTEXT_QUEUE",
      JMS_CONTEXT.jakarta(),
      listOf("createQueue"),
      0
    ).also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JAKARTA_JMS_CONTEXT_TOPIC_COLLECTOR = ArgumentCallSiteCollector(
      "JAKARTA_JMS_CONTEXT_TOPIC",
      JMS_CONTEXT.jakarta(),
      listOf("createTopic"),
      0
    ).also { it.putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
  }
}
