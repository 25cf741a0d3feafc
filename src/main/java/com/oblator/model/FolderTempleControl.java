/*
 * Holds a concurrent map from string keys to Switch objects, together with an off flag.
 */
package com.oblator.model;

import java.util.concurrent.ConcurrentHashMap;

public class FolderTempleControl
{
  private ConcurrentHashMap<String, Switch> L7CanControlDatas;
  private boolean isOff;

  public ConcurrentHashMap<String, Switch> getL7CanControlDatas()
  {
    // Returns the stored map itself, which is null until setL7CanControlDatas is called.
    return this.L7CanControlDatas;
  }

  public boolean isOff() {
    return this.isOff;
  }

  public void setL7CanControlDatas(ConcurrentHashMap<String, Switch> l7CanControlDatas) {
    this.L7CanControlDatas = l7CanControlDatas;
  }

  /**
   * Stores its argument directly into isOff, so setOn(true) makes isOff() return true.
   */
  public void setOn(boolean isOff) {
    this.isOff = isOff;
  }
}
