// Stand-in for the IDE platform's BaseListPopupStep: only what this project calls.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;

import java.util.Arrays;
import java.util.List;

public class BaseListPopupStep<T> implements ListPopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;
  private int myDefaultOptionIndex = -1;

  @SafeVarargs
  public BaseListPopupStep(String title, T... values) {
    myTitle = title;
    myValues = Arrays.asList(values);
  }

  public BaseListPopupStep(String title, List<? extends T> values) {
    myTitle = title;
    myValues = new java.util.ArrayList<>(values);
  }

  public javax.swing.Icon getIconFor(T value) {
    return null;
  }

  public String getTextFor(T value) {
    return String.valueOf(value);
  }

  private Runnable myFinalRunnable;

  /** Ends the popup; the runnable runs once it has closed. */
  public PopupStep<?> doFinalStep(Runnable runnable) {
    myFinalRunnable = runnable;
    return FINAL_CHOICE;
  }

  /** What the chosen item left to run once the popup closed, or null. */
  public Runnable getFinalRunnable() {
    return myFinalRunnable;
  }

  public String getTitle() {
    return myTitle;
  }

  @Override
  public List<T> getValues() {
    return myValues;
  }

  public void setDefaultOptionIndex(int index) {
    myDefaultOptionIndex = index;
  }

  @Override
  public PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
