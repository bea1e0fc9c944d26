// Stand-in for the microservices plug-in's MQAccessType: only what this project calls.
package com.intellij.microservices.mq

import com.intellij.openapi.util.Key

class MQAccessType(val name: String) {
  companion object {
    @JvmField
    val KEY: Key<MQAccessType> = Key.create("MQAccessType")
  }
}
