/*
 * Three navigability values, with Default kept apart from explicit Navigable and NonNavigable.
 */
package xj.model.uml;

public enum Navigability {
    Default,
    Navigable,
    NonNavigable
}
