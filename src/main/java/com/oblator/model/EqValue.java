/*
 * A serializable row of electricity values for one time label: price, elecDeg and elecPower as
 * floats, with the time kept as a string.
 */
package com.oblator.model;

import java.io.Serializable;

public class EqValue implements Serializable
{
  private float elecDeg;
  private float elecPower;
  private float price;
  private String time;

  /**
   * Takes price second and the two electricity values after it. The class has no no-arg
   * constructor, so every instance is built through this one.
   */
  public EqValue(String time, float price, float elecDeg, float elecPower)
  {
    this.time = time;
    this.price = price;
    this.elecDeg = elecDeg;
    this.elecPower = elecPower;
  }

  public String getTime() {
    return this.time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public float getElecPower() {
    return this.elecPower;
  }

  public void setElecPower(float elecPower) {
    this.elecPower = elecPower;
  }

  public float getElecDeg() {
    return this.elecDeg;
  }

  public void setElecDeg(float elecDeg) {
    this.elecDeg = elecDeg;
  }

  public float getPrice() {
    return this.price;
  }

  public void setPrice(float price) {
    this.price = price;
  }
}
