/*
 * Unlike Runnable, the method is named onAction; it takes nothing and returns nothing.
 */
package unnamed;

/** An action passed to be run later (a lambda or a method reference). */
@FunctionalInterface
public interface Runnable_Action {
    void onAction();
}
