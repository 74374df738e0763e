package com.google.android.datatransport.cct.a;

import java.io.IOException;

public final class q implements d.c.b.b.d_2<f_2> {
  @Override
  public void a(Object input, Object encoderContext) throws d.c.b.b.c_2, IOException {
    f_2 data = (f_2) input;
    d.c.b.b.e_2 ctx = (d.c.b.b.e_2) encoderContext;

    // Written unconditionally, unlike the null-checked fields in the sibling encoders.
    ctx.a("logRequest", data.a());
  }
}
