package com.intellij.spring.mvc.functional.webClient

import com.intellij.microservices.endpoints.EndpointsProvider

/**
 * Endpoints provider of a web client: its groups are the classes calling the client, its endpoints
 * the requests they make.
 */
abstract class WebClientFramework : EndpointsProvider<WebClientHolder, WebClientUrl>
