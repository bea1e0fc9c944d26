/*
 * Collects the message channels of a Spring model. A bean counts as a channel either by its XML
 * element type or by its class inheriting MessageChannel from the messaging package or the older
 * integration package.
 */
package com.intellij.spring.integration.util;

import com.intellij.openapi.module.Module;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.integration.model.xml.core.Channel;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Spring Integration helpers over a module's Spring model.
 */
public final class SpringIntegrationUtil {
  /**
   * Static helpers only, so there are no instances.
   */
  private SpringIntegrationUtil() {
  }

  /** The message channels of the model: &lt;channel&gt; elements and beans of a MessageChannel class. */
  @NotNull
  public static List<SpringBeanPointer<?>> getMessageChannels(@NotNull Module module, @NotNull Supplier<? extends CommonSpringModel> model) {
    final List<SpringBeanPointer<?>> result = new ArrayList<>();
    // The model is taken from the supplier here, once per call.
    for (SpringBeanPointer<?> pointer : model.get().getAllCommonBeans()) {
      // A channel element matches by its DOM type, any other bean by its class. Each pointer is
      // added at most once, even when several tests hold.
      if (pointer.getSpringBean() instanceof Channel ||
          InheritanceUtil.isInheritor(pointer.getBeanClass(), "org.springframework.messaging.MessageChannel") ||
          InheritanceUtil.isInheritor(pointer.getBeanClass(), "org.springframework.integration.MessageChannel")) {
        result.add(pointer);
      }
    }
    // Pointers keep the model's order, and an empty model gives an empty list.
    return result;
  }
}
