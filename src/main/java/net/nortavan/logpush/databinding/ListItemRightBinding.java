/*
 * Binds one list row, a root RelativeLayout holding an image and two text views, to an item, an
 * index, a click handler, a visibility value and a background string. Each setter stores its
 * value, sets one bit in mDirtyFlags, notifies the property and asks for a rebind. executeBindings
 * later takes and clears those bits under the lock and updates only the views whose inputs
 * changed. Clicks on the root go through mCallback1 to _internalCallbackOnClick, which hands the
 * current index to the handler. The static inflate and bind methods create instances, and bind
 * first checks the view's tag.
 */
package net.nortavan.logpush.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListItemRightBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x1 item, 0x2 index, 0x4 handler, 0x8 visibility, 0x10 background, 0x20 everything.
     * Bits 0x40 to 0x200 are only set on the local copy inside executeBindings. The start value of
     * -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final android.widget.TextView label;

    @NonNull
    public final android.widget.ImageView listImage;

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    @NonNull
    public final android.widget.TextView subText;

    @Nullable
    private net.nortavan.logpop.Item mItem;

    @Nullable
    private int mIndex;

    @Nullable
    private String mBackground;

    @Nullable
    private net.nortavan.logpop.ListClickHandler mHandler;

    @Nullable
    private int mVisibility;

    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ListItemRightBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means this binding watches no observable fields, which is why onFieldChange never
        // has work to do.
        super(bindingComponent, root, 0);
        // Four views are collected by index, and the casts below rely on this order: 0 root, 1
        // image, 2 label, 3 sub text.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.label = (android.widget.TextView) bindings[2];
        this.label.setTag(null);
        this.listImage = (android.widget.ImageView) bindings[1];
        this.listImage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subText = (android.widget.TextView) bindings[3];
        this.subText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because 0x20 alone already matches every mask
                // tested in executeBindings.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 1 to 5 each map to one setter, and unknown ids return false. A wrong type throws
        // ClassCastException. A null Integer for index or visibility throws NullPointerException
        // when it is unboxed.
        boolean variableSet = true;
        if (2 == variableId) {
            setItem((net.nortavan.logpop.Item) variable);
        }
        else if (5 == variableId) {
            setIndex((Integer) variable);
        }
        else if (1 == variableId) {
            setHandler((net.nortavan.logpop.ListClickHandler) variable);
        }
        else if (3 == variableId) {
            setVisibility((Integer) variable);
        }
        else if (4 == variableId) {
            setBackground((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable net.nortavan.logpop.Item Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable maps to this property.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public net.nortavan.logpop.Item getItem() {
        return mItem;
    }
    /**
     * No mask in executeBindings includes 0x2, so changing the index updates no view. The click
     * callback reads mIndex directly.
     */
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public int getIndex() {
        return mIndex;
    }
    /**
     * Like the index, the handler is only read when a click happens; its bit 0x4 drives no view
     * update.
     */
    public void setHandler(@Nullable net.nortavan.logpop.ListClickHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public net.nortavan.logpop.ListClickHandler getHandler() {
        return mHandler;
    }
    public void setVisibility(int Visibility) {
        this.mVisibility = Visibility;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public int getVisibility() {
        return mVisibility;
    }
    public void setBackground(@Nullable String Background) {
        this.mBackground = Background;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public String getBackground() {
        return mBackground;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen together under the lock, so a setter running meanwhile
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.nortavan.logpop.Item item = mItem;
        int index = mIndex;
        net.nortavan.logpop.ListClickHandler handler = mHandler;
        int visibility = mVisibility;
        String background = mBackground;

        net.nortavan.logpop.ColorWithAlpha itemLabelColorWithAlpha = null;
        net.nortavan.logpop.DecoratedString itemLabel = null;
        java.lang.String itemLabelString = null;
        java.lang.String itemImage = null;
        net.nortavan.logpop.DecoratedString itemSubText = null;
        boolean itemSubTextNull = false;
        java.lang.String itemSubTextString = null;
        net.nortavan.logpop.ColorWithAlpha itemSubTextColorWithAlpha = null;
        java.lang.String subTextText = null;
        net.nortavan.logpop.ColorWithAlpha subTextColorWithAlpha = null;

        // 0x21 means the item changed or a full rebind is pending. All item-derived values are
        // read only here.
        if ((dirtyFlags & 0x21L) != 0) {
                if (item != null) {
                    // read item.image
                    itemImage = item.image();
                    // read item.subText
                    itemSubText = item.subText();
                    // read item.label
                    itemLabel = item.label();
                }

                // read item.subText == null
                itemSubTextNull = itemSubText == null;
            // The branch bits record whether the sub text exists. Only 0x40 and 0x100 are tested
            // below, to decide whether its string and color are read.
            if((dirtyFlags & 0x21L) != 0) {
                if(itemSubTextNull) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }

                if (itemLabel != null) {
                    // read item.label.colorWithAlpha()
                    itemLabelColorWithAlpha = itemLabel.colorWithAlpha();
                    // read item.label.string()
                    itemLabelString = itemLabel.string();
                }
        }
        // Example: a new item with a sub text gives 0x1, then 0x40 and 0x100 are added, so both
        // the color and the string are read. A null sub text reads neither.
        if ((dirtyFlags & 0x100L) != 0 && itemSubText != null) {
                // read item.subText.colorWithAlpha()
                itemSubTextColorWithAlpha = itemSubText.colorWithAlpha();
        }
        if ((dirtyFlags & 0x40L) != 0 && itemSubText != null) {
                // read item.subText.string()
                itemSubTextString = itemSubText.string();
        }
        if ((dirtyFlags & 0x21L) != 0) {
                // a missing sub text shows as empty text without a color
                subTextText = itemSubTextNull ? "" : itemSubTextString;
                subTextColorWithAlpha = itemSubTextNull ? null : itemSubTextColorWithAlpha;
        }

        if ((dirtyFlags & 0x21L) != 0) {
            // With a null item, the label string, label color and image URL all stay null and are
            // passed on as null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label, itemLabelString);
            net.nortavan.logpop.DataBinder.setTextColor(this.label, itemLabelColorWithAlpha);
            net.nortavan.logpop.DataBinder.setImageUrl(this.listImage, itemImage);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subText, subTextText);
            net.nortavan.logpop.DataBinder.setTextColor(this.subText, subTextColorWithAlpha);
        }
        // 0x28 means the visibility changed or a full pass is pending. The same value goes to both
        // the image and the root. The unset int is 0, which equals View.VISIBLE.
        if ((dirtyFlags & 0x28L) != 0) {
            this.listImage.setVisibility(visibility);
            this.mboundView0.setVisibility(visibility);
        }
        // Runs for a background change or a full pass. A background that was never set is passed
        // as null.
        if ((dirtyFlags & 0x30L) != 0) {
            net.nortavan.logpop.DataBinder.setBackground(this.mboundView0, background);
        }
        // mCallback1 never changes, so the listener is only attached on a full pass.
        if ((dirtyFlags & 0x20L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerNotNull = false;
        // index
        int index = 0;
        // handler
        net.nortavan.logpop.ListClickHandler handler = null;



        // Both fields are read when the click happens, so the latest setIndex applies even before
        // a rebind. With no handler, the click does nothing.
        handler = mHandler;
        index = mIndex;


        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {


            handler.onItemClick(index);
        }
    }

    @NonNull
    public static ListItemRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates list_item_right through DataBindingUtil, which attaches to root only if
        // attachToRoot is true.
        return DataBindingUtil.<ListItemRightBinding>inflate(inflater, net.nortavan.logpush.R.layout.list_item_right, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the tag check still applies.
        return bind(inflater.inflate(net.nortavan.logpush.R.layout.list_item_right, null, false), bindingComponent);
    }
    @NonNull
    public static ListItemRightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemRightBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag makes bind throw, and the tag appears in the
        // message.
        if (!"layout/list_item_right_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemRightBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered.
        return false;
    }


}
