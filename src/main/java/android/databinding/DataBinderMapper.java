package android.databinding;

import android.view.View;

import net.nortavan.logpush.R;
import net.nortavan.logpush.databinding.ListItemFullBinding;
import net.nortavan.logpush.databinding.ListItemLeftBinding;
import net.nortavan.logpush.databinding.ListItemRightBinding;
import net.nortavan.logpush.databinding.PopUpActivityBasicBinding;
import net.nortavan.logpush.databinding.PopUpActivityImageBinding;
import net.nortavan.logpush.databinding.PopUpActivityListFullBinding;
import net.nortavan.logpush.databinding.PopUpActivityListLeftBinding;
import net.nortavan.logpush.databinding.PopUpActivityListRightBinding;

/**
 * The app's own per-app data binding class, which the old (android.databinding) data binding
 * compiler generates in every app. com.android.databinding:library:1.3.1 (DataBindingUtil, ViewDataBinding) links against
 * exactly these members. Maps the SDK's eight data-bound layouts to their binding classes.
 */
public class DataBinderMapper {
    public static final int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.pop_up_activity_basic) {
            return PopUpActivityBasicBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.pop_up_activity_image) {
            return PopUpActivityImageBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.pop_up_activity_list_left) {
            return PopUpActivityListLeftBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.pop_up_activity_list_right) {
            return PopUpActivityListRightBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.pop_up_activity_list_full) {
            return PopUpActivityListFullBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.list_item_left) {
            return ListItemLeftBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.list_item_right) {
            return ListItemRightBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.list_item_full) {
            return ListItemFullBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Only for layouts whose root is a merge tag; none of these layouts has one.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * @param tag a root tag such as "layout/pop_up_activity_basic_0"
     * @return the layout id, or 0 for a tag of no data-bound layout
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/pop_up_activity_basic_0":
                return R.layout.pop_up_activity_basic;
            case "layout/pop_up_activity_image_0":
                return R.layout.pop_up_activity_image;
            case "layout/pop_up_activity_list_left_0":
                return R.layout.pop_up_activity_list_left;
            case "layout/pop_up_activity_list_right_0":
                return R.layout.pop_up_activity_list_right;
            case "layout/pop_up_activity_list_full_0":
                return R.layout.pop_up_activity_list_full;
            case "layout/list_item_left_0":
                return R.layout.list_item_left;
            case "layout/list_item_right_0":
                return R.layout.list_item_right;
            case "layout/list_item_full_0":
                return R.layout.list_item_full;
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * Variable names by the ids the binding classes use in setVariable and notifyPropertyChanged.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all",
                "handler",
                "item",
                "visibility",
                "background",
                "index",
                "popUpDisplay"};
    }
}
