// Stand-in for the AOP plug-in's AopAspect: only what this project calls.
package com.intellij.aop;

import java.util.List;

public interface AopAspect {
  List<? extends AopIntroduction> getIntroductions();
}
