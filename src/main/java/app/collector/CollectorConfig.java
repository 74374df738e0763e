/*
 * Empty configuration type with no fields or behavior in this code.
 */
package app.collector;

public final class CollectorConfig {
}
