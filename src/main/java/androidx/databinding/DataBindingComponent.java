package androidx.databinding;

/**
 * The binding component type the data-binding runtime passes to bindings. The app declares no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
