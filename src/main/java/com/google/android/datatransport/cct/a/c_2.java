package com.google.android.datatransport.cct.a;

import java.io.IOException;

public final class c_2 implements d.c.b.b.d_2<e_2> {
  @Override
  public void a(Object input, Object encoderContext) throws d.c.b.b.c_2, IOException {
    e_2 data = (e_2) input;
    d.c.b.b.e_2 ctx = (d.c.b.b.e_2) encoderContext;

    // Integer.MIN_VALUE marks an unset sdkVersion, which is skipped. Null string fields are also
    // omitted.
    if (data.i() != Integer.MIN_VALUE) {
      ctx.a("sdkVersion", data.i());
    }
    if (data.f() != null) {
      ctx.a("model", data.f());
    }
    if (data.d() != null) {
      ctx.a("hardware", data.d());
    }
    if (data.b() != null) {
      ctx.a("device", data.b());
    }
    if (data.h() != null) {
      ctx.a("product", data.h());
    }
    if (data.g() != null) {
      ctx.a("osBuild", data.g());
    }
    if (data.e() != null) {
      ctx.a("manufacturer", data.e());
    }
    if (data.c() != null) {
      ctx.a("fingerprint", data.c());
    }
  }
}
