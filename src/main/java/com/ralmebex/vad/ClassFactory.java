/*
 * Creates IVSC proxies through com4j by instantiating the COM class whose ID is held in comId.
 */
package com.ralmebex.vad;

import com4j.COM4J;

public abstract class ClassFactory {
  private ClassFactory() { } // instanciation is not allowed

  private static String comId = "{D0A36F65-9F5E-496E-81B9-6879865F715F}";
  
  public static com.ralmebex.vad.IVSC createVSC() {
    return COM4J.createInstance( com.ralmebex.vad.IVSC.class, comId );
  }
}
