// Stand-in for the microservices plug-in's MQTargetInfo: only what this project calls.
package com.intellij.microservices.mq

interface MQTargetInfo {
  val type: MQType
}
