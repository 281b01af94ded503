package androidx.databinding;

/**
 * Stand-in for the androidx.databinding runtime (not served by a registry here): the component
 * handed to generated bindings. This app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
