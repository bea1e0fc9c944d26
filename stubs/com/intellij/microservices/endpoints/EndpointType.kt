// Stand-in for the microservices plug-in's EndpointType: only what this project calls.
package com.intellij.microservices.endpoints

class EndpointType(val queryTag: String, val title: String)
