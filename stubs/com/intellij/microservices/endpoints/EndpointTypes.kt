// Stand-in for the microservices plug-in's EndpointTypes: only what this project calls.
package com.intellij.microservices.endpoints

object EndpointTypes {
  @JvmField
  val HTTP_SERVER_TYPE: EndpointType = EndpointType("HTTP-Server", "HTTP Server")

  @JvmField
  val HTTP_CLIENT_TYPE: EndpointType = EndpointType("HTTP-Client", "HTTP Client")
}
