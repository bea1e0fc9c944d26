// Stand-in for the microservices plug-in's MQType: only what this project calls.
package com.intellij.microservices.mq

open class MQType(val name: String) {
  open fun getIcon(): javax.swing.Icon? = null

  override fun toString(): String = name
}
