/*
 * Stores per-switch image settings in switch_image via xUtils, keyed by the MAC string itself
 * rather than a generated number. A row carries the switch kind, three image ids and an image
 * kind. The six-argument constructor fills all of them, and the no-argument one leaves everything
 * 0 or null.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "switch_image")
public class SwitchImage {

 /**
  * With autoGen false, the MAC is the primary key, so it must be set and non-null before saving,
  * and one MAC maps to at most one row.
  */
 @Column(autoGen = false, isId = true, name = "switch_mac")
 private String SwtichMac;
 
 @Column(name = "switch_kind")
 private int SwtichKind;
 
 @Column(name = "image_id_f")
 private int ImageId1;  
  
 @Column(name = "image_id_s")
 private int ImageId2;
  
 @Column(name = "image_id_t")
 private int ImageId3;
  
 @Column(name = "image_kind")
 private int ImageKind;  

 
 public SwitchImage(String SwtichMac, int SwtichKind,int ImageId1, int ImageId2, int ImageId3, int ImageKind) {
  super();
  this.SwtichMac = SwtichMac;
  this.SwtichKind = SwtichKind;
  this.ImageId1 = ImageId1;
  this.ImageId2 = ImageId2;
  this.ImageId3 = ImageId3;
  this.ImageKind = ImageKind;
 }
 
 public SwitchImage() {
  super();
 }
 
 public String getSwtichMac() {
  return SwtichMac;
 }
 public void setSwtichMac(String swtichMac) {
  SwtichMac = swtichMac;
 }
 public int getSwtichKind() {
  return SwtichKind;
 }
 public void setSwtichKind(int swtichKind) {
  SwtichKind = swtichKind;
 }

 public int getImageId1() {
  return ImageId1;
 }

 public void setImageId1(int imageId1) {
  ImageId1 = imageId1;
 }

 public int getImageId2() {
  return ImageId2;
 }

 public void setImageId2(int imageId2) {
  ImageId2 = imageId2;
 }

 public int getImageId3() {
  return ImageId3;
 }

 public void setImageId3(int imageId3) {
  ImageId3 = imageId3;
 }

 public int getImageKind() {
  return ImageKind;
 }

 public void setImageKind(int imageKind) {
  ImageKind = imageKind;
 }
}
