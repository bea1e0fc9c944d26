package com.intellij.spring.integration.model.jam;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A @BridgeFrom("channel") bean method: messages of the named channel go on to the channel the method declares.
 */
public class SpringIntegrationJamBridgeFrom extends SpringIntegrationJamMethodEndpoint {
  SpringIntegrationJamBridgeFrom(@NotNull PsiMethod method, @NotNull PsiAnnotation annotation) {
    super(method, annotation);
  }

  @Override
  public @NotNull List<String> getInboundChannelNames() {
    // The annotation's value names the channel this bridge reads from. The channel it feeds is the
    // one the method declares, which is not an attribute here.
    return getChannelNames("value");
  }

  @Override
  public @NotNull List<String> getOutboundChannelNames() {
    // The bridge writes only to the method's own channel, so no outbound channel name is read.
    return List.of();
  }
}
