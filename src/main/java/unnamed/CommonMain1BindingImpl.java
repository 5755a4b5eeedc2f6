/*
 * Binding for common_main1. Root tagging and rebind bookkeeping all come from the
 * CommonMainBinding constructor.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout common_main1. */
public class CommonMain1BindingImpl extends CommonMainBinding {
    public CommonMain1BindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
