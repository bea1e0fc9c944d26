// Stand-in for the Spring plug-in's BeanService: only what this project calls.
package com.intellij.spring.model;

public class BeanService {
  public static BeanService getInstance() {
    return new BeanService();
  }

  /** A pointer to the bean, named as an implicit bean is. */
  public <T extends CommonSpringBean> SpringBeanPointer<T> createSpringBeanPointer(T bean) {
    String name = bean instanceof SpringImplicitBean implicit ? implicit.getBeanName() : null;
    return new SpringBeanPointer<>() {
      @Override
      public T getSpringBean() {
        return bean;
      }

      @Override
      public String getName() {
        return name;
      }
    };
  }
}
