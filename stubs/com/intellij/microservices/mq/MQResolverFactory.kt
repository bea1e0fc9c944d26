// Stand-in for the microservices plug-in's MQResolverFactory: only what this project calls.
package com.intellij.microservices.mq

import com.intellij.openapi.project.Project

interface MQResolverFactory {
  fun forProject(project: Project): List<MQResolver>

  companion object {
    @JvmField
    val EP_NAME: com.intellij.openapi.extensions.ExtensionPointName<MQResolverFactory> =
      com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.microservices.mqResolverFactory")
  }
}
