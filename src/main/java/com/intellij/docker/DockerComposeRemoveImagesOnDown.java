package com.intellij.docker;

/** Which images "compose down" removes: none, those without a custom tag (local), or all the services use. */
public enum DockerComposeRemoveImagesOnDown {
  /**
   * LOCAL and ALL match the values of compose down's --rmi option.
   */
  NONE, LOCAL, ALL
}
