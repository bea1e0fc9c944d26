package com.intellij.spring.integration.model.jam;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A @BridgeTo("channel") bean method: messages of the channel the method declares go on to the named channel.
 */
public class SpringIntegrationJamBridgeTo extends SpringIntegrationJamMethodEndpoint {
  SpringIntegrationJamBridgeTo(@NotNull PsiMethod method, @NotNull PsiAnnotation annotation) {
    super(method, annotation);
  }

  @Override
  public @NotNull List<String> getInboundChannelNames() {
    return List.of();
  }

  @Override
  public @NotNull List<String> getOutboundChannelNames() {
    // The annotation's value names the channel written to. The channel read from is the one the
    // method declares, so no inbound name is read.
    return getChannelNames("value");
  }
}
