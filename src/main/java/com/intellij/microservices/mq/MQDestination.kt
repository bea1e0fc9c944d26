package com.intellij.microservices.mq

/** A message queue destination: its type and its name. */
data class MQDestination(val type: MQType, val name: String)
