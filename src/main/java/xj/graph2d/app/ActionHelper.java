/*
 * Package-private class with no fields, methods or nested types.
 */
package xj.graph2d.app;

class ActionHelper {
}
