package com.intellij.microservices.mq

import javax.swing.Icon

/** An MQ type of one vendor, shown by its vendor name and icon. */
open class NamedMQType(name: String, private val icon: Icon? = null) : MQType(name) {
  /**
   * Null when no icon was given.
   */
  override fun getIcon(): Icon? = icon
}
