/*
 * Gives typed access to a view tree inflated from pop_up_activity_list_right, filling its five row
 * slots from list_item_right. Every inflate path ends either in DataBindingUtil.inflate, when a
 * parent is passed, or in bind, which checks the root tag before constructing. A missing component
 * becomes DataBindingUtil.getDefaultComponent().
 */
package net.nortavan.logpush.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.nortavan.logpush.R;

/**
 * Binds R.layout.pop_up_activity_list_right, whose rows are included from list_item_right.
 */
public class PopUpActivityListRightBinding extends PopUpActivityListBinding {
    /**
     * Created in the static block below and never reassigned, so every instance passes the same
     * table; size 15 allows view indices 0 to 14.
     */
    @NonNull
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // The rows are included in the LinearLayout at index 4, at indices 5, 7, 9, 11 and 13; the
        // separators between them are at 6, 8, 10 and 12.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // Index 4 is the parent of all five includes; each position across the three arrays names
        // one row, so the arrays must keep equal length.
        sIncludes.setIncludes(4,
            new String[] {"list_item_right", "list_item_right", "list_item_right", "list_item_right", "list_item_right"},
            new int[] {5, 7, 9, 11, 13},
            new int[] {R.layout.list_item_right, R.layout.list_item_right, R.layout.list_item_right, R.layout.list_item_right, R.layout.list_item_right});
    }

    public PopUpActivityListRightBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The table is passed up unchanged; this class adds no instance fields.
        super(bindingComponent, root, sIncludes);
    }

    @NonNull
    public static PopUpActivityListRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityListRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passing root makes the inflater build layout params for that parent, whether or not
        // attachToRoot adds the view.
        return DataBindingUtil.<PopUpActivityListRightBinding>inflate(inflater, R.layout.pop_up_activity_list_right, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PopUpActivityListRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityListRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.pop_up_activity_list_right, null, false), bindingComponent);
    }
    @NonNull
    public static PopUpActivityListRightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityListRightBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag other than this exact root tag, including none, throws; bind(view) supplies the
        // default component before reaching here.
        if (!"layout/pop_up_activity_list_right_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopUpActivityListRightBinding(bindingComponent, view);
    }
}
