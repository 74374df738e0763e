package androidx.databinding;

/**
 * The app's binding component. Its layouts bind no adapters that need an instance, so it declares
 * no getters; the data binding runtime passes it through to the bindings.
 */
public interface DataBindingComponent {
}
