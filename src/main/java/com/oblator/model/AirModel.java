/*
 * A plain holder for a text label, a tmp string, and two integers for a learn flag and learn data,
 * with a getter and setter for each.
 */
package com.oblator.model;

public class AirModel
{
  private int learnData;
  private int learnFlag;
  private String text;
  private String tmp;

  /**
   * Arguments come in the order text, tmp, learnFlag, learnData, which is the reverse of the field
   * declarations.
   */
  public AirModel(String text, String tmp, int learnFlag, int learnData)
  {
    this.text = text;
    this.tmp = tmp;
    this.learnFlag = learnFlag;
    this.learnData = learnData;
  }

  public int getLearnData() {
    return this.learnData;
  }

  public void setLearnData(int learnData) {
    this.learnData = learnData;
  }

  public int getLearnFlag() {
    return this.learnFlag;
  }

  public void setLearnFlag(int learnFlag) {
    this.learnFlag = learnFlag;
  }

  public String getText() {
    return this.text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getTmp() {
    return this.tmp;
  }

  public void setTmp(String tmp) {
    this.tmp = tmp;
  }
}
