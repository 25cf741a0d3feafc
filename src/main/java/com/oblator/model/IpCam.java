/*
 * An xUtils entity in the table "oblator_ipcam" that pairs an alarm time string with a device id
 * string.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "oblator_ipcam")
public class IpCam
{

  /**
   * The time string is the primary key and is not generated, so callers must set it. Two records
   * with the same time share one key.
   */
  @Column(name = "ip_time", isId = true, autoGen = false)
  private String ipAlarmDate;
  @Column(name = "ip_did")
  private String ipStrDid;

  public IpCam(String ipAlarmDate, String ipStrDid)
  {
    this.ipAlarmDate = ipAlarmDate;
    this.ipStrDid = ipStrDid;
  }

  public IpCam()
  {
  }

  public String getIpAlarmDate() {
    return this.ipAlarmDate;
  }

  public void setIpAlarmDate(String ipAlarmDate) {
    this.ipAlarmDate = ipAlarmDate;
  }

  public String getIpStrDid() {
    return this.ipStrDid;
  }

  public void setIpStrDid(String ipStrDid) {
    this.ipStrDid = ipStrDid;
  }
}
