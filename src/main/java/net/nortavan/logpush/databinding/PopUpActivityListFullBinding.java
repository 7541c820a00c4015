/*
 * Gives typed access to a view tree inflated from pop_up_activity_list_full, whose five rows come
 * from list_item_full. The inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Those taking a parent go through DataBindingUtil.inflate,
 * while the parent-less ones inflate directly and then call bind. bind checks the root's tag
 * before constructing, and the constructor hands the one static include table to the superclass.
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
 * Binds R.layout.pop_up_activity_list_full, whose rows are included from list_item_full.
 */
public class PopUpActivityListFullBinding extends PopUpActivityListBinding {
    /**
     * Built once when the class loads and shared by all instances; the size 15 covers view indices
     * 0 to 14, so every index given to setIncludes must stay below it.
     */
    @NonNull
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // The rows are included in the LinearLayout at index 4, at indices 5, 7, 9, 11 and 13; the
        // separators between them are at 6, 8, 10 and 12.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The three arrays are parallel: entry i of the names, indices and layout ids describes
        // one row, so adding or removing a row changes all three.
        sIncludes.setIncludes(4,
            new String[] {"list_item_full", "list_item_full", "list_item_full", "list_item_full", "list_item_full"},
            new int[] {5, 7, 9, 11, 13},
            new int[] {R.layout.list_item_full, R.layout.list_item_full, R.layout.list_item_full, R.layout.list_item_full, R.layout.list_item_full});
    }

    public PopUpActivityListFullBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, sIncludes);
    }

    @NonNull
    public static PopUpActivityListFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityListFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passing root lets the inflater build the root view's layout params for that parent even
        // when attachToRoot is false.
        return DataBindingUtil.<PopUpActivityListFullBinding>inflate(inflater, R.layout.pop_up_activity_list_full, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PopUpActivityListFullBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityListFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.pop_up_activity_list_full, null, false), bindingComponent);
    }
    @NonNull
    public static PopUpActivityListFullBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityListFullBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The constant comes first, so a view with no tag fails the check instead of throwing a
        // NullPointerException, and the message then ends in null.
        if (!"layout/pop_up_activity_list_full_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopUpActivityListFullBinding(bindingComponent, view);
    }
}
