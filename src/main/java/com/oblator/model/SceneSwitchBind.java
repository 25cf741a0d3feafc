/*
 * Holds a switch MAC, a kind and an index that are set only by the constructor and then read
 * through getters. The constructor takes kind before index, unlike the field order.
 */
package com.oblator.model;

public class SceneSwitchBind {

 private String switchMac;
 private int index;
 private int kind;
 
 public SceneSwitchBind(String switchMac, int kind, int index) {
  super();
  this.switchMac = switchMac;
  this.index = index;
  this.kind = kind;
 }
 public String getSwitchMac() {
  return switchMac;
 }
 public int getIndex() {
  return index;
 }
 public int getKind() {
  return kind;
 }
}
