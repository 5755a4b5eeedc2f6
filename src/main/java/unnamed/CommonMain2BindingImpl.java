/*
 * Binding for common_main2. Root tagging and rebind bookkeeping all come from the
 * CommonMainBinding constructor.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout common_main2. */
public class CommonMain2BindingImpl extends CommonMainBinding {
    public CommonMain2BindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
