// Stand-in for the microservices plug-in's CallSiteMQTargetInfo: only what this project calls.
package com.intellij.microservices.uast.mq

import com.intellij.microservices.mq.MQAccessType
import com.intellij.microservices.mq.MQTargetInfo
import com.intellij.microservices.mq.MQType
import com.intellij.psi.PsiElement

class CallSiteMQTargetInfo(val callSite: PsiElement, override val type: MQType, val accessType: MQAccessType) : MQTargetInfo
