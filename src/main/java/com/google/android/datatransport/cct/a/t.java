package com.google.android.datatransport.cct.a;

public class t {

  /**
   * Pairs each data class with the encoder that writes its fields and returns the built result.
   */
  public static d.c.b.b.a_2 a() {
    d.c.b.b.b.d_2 builder = new d.c.b.b.b.d_2();
    builder.a(f_2.class, new q());
    builder.a(l_2.class, new x());
    builder.a(h_2.class, new s());
    builder.a(j_2.class, new v());
    builder.a(e_2.class, new c_2());
    builder.a(o.class, new A());
    return builder.a();
  }
}
