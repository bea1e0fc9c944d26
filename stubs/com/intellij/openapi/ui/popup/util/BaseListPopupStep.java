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

  public int getDefaultOptionIndex() {
    return myDefaultOptionIndex;
  }

  @Override
  public PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
