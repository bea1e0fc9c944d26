// Stand-in for the microservices plug-in's MQTypes: only what this project calls.
package com.intellij.microservices.mq

object MQTypes {
  @JvmField
  val QUEUE_EXCHANGE_TYPE: MQType = MQType("Queue")

  @JvmField
  val TOPIC_EXCHANGE_TYPE: MQType = MQType("Topic")
}
