// Stand-in for the microservices plug-in's EndpointsFilter: only what this project calls.
package com.intellij.microservices.endpoints;

public interface EndpointsFilter {
}
