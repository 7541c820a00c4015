package android.databinding;

/**
 * The app's own per-app data binding interface, which the old (android.databinding) data binding
 * compiler generates in every app. It is empty because every binding adapter used here (net.nortavan.logpop.DataBinder
 * and the library's adapters) is static.
 */
public interface DataBindingComponent {
}
