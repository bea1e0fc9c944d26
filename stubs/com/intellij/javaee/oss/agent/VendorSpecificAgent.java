// Stand-in for the Java EE servers plug-in's VendorSpecificAgent (the server vendor's agent): only what this project calls.
package com.intellij.javaee.oss.agent;

public interface VendorSpecificAgent {
}
