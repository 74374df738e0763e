package com.google.android.datatransport.cct.a;

import java.io.IOException;

/**
 * Writes each enum field by name(). Null fields are left out of the output.
 */
public final class A implements d.c.b.b.d_2<o> {
  @Override
  public void a(Object input, Object encoderContext) throws d.c.b.b.c_2, IOException {
    o data = (o) input;
    d.c.b.b.e_2 ctx = (d.c.b.b.e_2) encoderContext;

    if (data.b() != null) {
      ctx.a("mobileSubtype", data.b().name());
    }
    if (data.c() != null) {
      ctx.a("networkType", data.c().name());
    }
  }
}
