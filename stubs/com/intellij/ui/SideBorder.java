// Stand-in for the IDE platform's SideBorder: only what this project calls.
package com.intellij.ui;

public class SideBorder {
  public static final int LEFT = 0x01;
  public static final int TOP = 0x02;
  public static final int RIGHT = 0x04;
  public static final int BOTTOM = 0x08;
}
