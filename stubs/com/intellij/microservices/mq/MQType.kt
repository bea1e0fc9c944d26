// Stand-in for the microservices plug-in's MQType: only what this project calls.
package com.intellij.microservices.mq

class MQType(val name: String) {
  override fun toString(): String = name
}
