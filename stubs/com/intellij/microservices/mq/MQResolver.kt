// Stand-in for the microservices plug-in's MQResolver: only what this project calls.
package com.intellij.microservices.mq

interface MQResolver {
  val supportedTypes: List<MQType>

  fun getVariants(typeHint: MQType): Iterable<MQTargetInfo>
}
