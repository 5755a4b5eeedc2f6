package unnamed;

/** Told which bank product row was tapped. */
public interface ProductClickListener {
    void onProductClick(BankProduct product);
}
