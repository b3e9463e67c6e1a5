/*
 * Declares the com4j binding for the IVSC COM interface, mapping each Java method to a dispatch ID
 * and a vtable slot.
 */
package com.ralmebex.vad;

import com4j.Com4jObject;
import com4j.DISPID;
import com4j.IID;
import com4j.VTID;

@IID("{720A6B32-9395-437C-B30D-C3CF4357EF95}")
public abstract interface IVSC extends Com4jObject {
  // Methods:
  @DISPID(1)
  @VTID(7)
  void openInterface();

  @DISPID(2)
  @VTID(8)
  void closeInterface();

  @DISPID(3)
  @VTID(9)
  void setLicenseCode(java.lang.String LicenseCode);

  @DISPID(4)
  @VTID(10)
  void restartDriver();


  // Properties:
  @DISPID(5)
  @VTID(11)
  int instanceCount();

  /**
   * The getter and setter share DISPID 5 as one COM property but sit in consecutive vtable slots,
   * 11 and 12.
   */
  @DISPID(5)
  @VTID(12)
  void instanceCount(int pVal);

  @DISPID(6)
  @VTID(13)
  boolean volumeControlEnabled();

  @DISPID(6)
  @VTID(14)
  void volumeControlEnabled(boolean pVal);

};
