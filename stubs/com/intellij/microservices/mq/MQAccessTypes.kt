// Stand-in for the microservices plug-in's MQAccessTypes: only what this project calls.
package com.intellij.microservices.mq

object MQAccessTypes {
  @JvmField
  val UNKNOWN_TYPE: MQAccessType = MQAccessType("Unknown")
}
