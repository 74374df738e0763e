package com.appdynamics.eumagent.runtime.networkrequests;

/**
 * Stand-in for the monitoring agent's OkHttp hook, which its build plugin puts just before
 * {@code Request.Builder.build()}; it passes through.
 */
public final class OkHttp3 {

    private OkHttp3() {
    }

    public static final class Request {
        private Request() {
        }

        public static final class Builder {
            private Builder() {
            }

            public static final class build {
                private build() {
                }

                public static void Enter(okhttp3.Request.Builder builder) {
                }
            }
        }
    }
}
