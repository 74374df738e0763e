package com.google.android.datatransport.cct.a;

import java.io.IOException;

public final class s implements d.c.b.b.d_2<h_2> {
  @Override
  public void a(Object input, Object encoderContext) throws d.c.b.b.c_2, IOException {
    h_2 data = (h_2) input;
    d.c.b.b.e_2 ctx = (d.c.b.b.e_2) encoderContext;

    if (data.c() != null) {
      ctx.a("clientType", data.c().name());
    }
    if (data.b() != null) {
      // Passed as an object, so it is written as a nested value, not as a string.
      ctx.a("androidClientInfo", data.b());
    }
  }
}
