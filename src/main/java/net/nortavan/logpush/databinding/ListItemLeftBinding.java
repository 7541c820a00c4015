/*
 * Binds a row laid out as an image with a label and a sub text beside it to an Item, a row index,
 * a click handler, a visibility code and a background string. Setters record their value and a
 * dirty bit, then request a rebind; executeBindings swaps the bits out under the lock and redraws
 * only the affected views. Label, image and sub text come from the item, visibility applies to the
 * image and the root, and the background string to the root. The root's click listener hands the
 * handler the index current at click time.
 */
package net.nortavan.logpush.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.nortavan.logpop.ColorWithAlpha;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.DecoratedString;
import net.nortavan.logpop.Item;
import net.nortavan.logpop.ListClickHandler;
import net.nortavan.logpush.R;

public class ListItemLeftBinding extends ViewDataBinding implements OnClickListener.Listener{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bound to the item's label string and color; binding slot 2.
     */
    @NonNull
    public final TextView label;
    @NonNull
    public final ImageView listImage;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView subText;
    // runtime
    @Nullable
    private Item mItem;
    /**
     * Never shown; it is read only when the root is clicked.
     */
    @Nullable
    private int mIndex;
    @Nullable
    private ListClickHandler mHandler;
    @Nullable
    private int mVisibility;
    @Nullable
    private String mBackground;
    /**
     * Shared root click listener with source id 1, set on the root during a full pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag bits: 0x1 item, 0x2 index, 0x4 handler, 0x8 visibility, 0x10 background, 0x20 all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Slots from mapBindings: 0 root, 1 image, 2 label, 3 sub text; each tag is cleared after the
     * view is taken.
     */
    public ListItemLeftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.label = (TextView) bindings[2];
        this.label.setTag(null);
        this.listImage = (ImageView) bindings[1];
        this.listImage.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subText = (TextView) bindings[3];
        this.subText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Marks everything dirty once mCallback1 is ready, so the first pass fills every view and
        // sets the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is enough: every mask tested in executeBindings contains it, so the
                // whole row is rebuilt.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True even when only the index or handler bit is set, though such a pass changes no
            // view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Routes by id, 2 item, 5 index, 1 handler, 3 visibility, 4 background; a null Integer
            // for index or visibility fails on unboxing with NullPointerException.
            if (2 == variableId) {
                setItem((Item) variable);
            }
            else if (5 == variableId) {
                setIndex((Integer) variable);
            }
            else if (1 == variableId) {
                setHandler((ListClickHandler) variable);
            }
            else if (3 == variableId) {
                setVisibility((Integer) variable);
            }
            else if (4 == variableId) {
                setBackground((String) variable);
            }
            else {
                // Ids not listed leave the binding untouched.
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * Setting a new item, or the same one again, sets 0x1 and makes the next pass reread all three
     * item values.
     */
    public void setItem(@Nullable Item Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public Item getItem() {
        return mItem;
    }
    /**
     * Bit 0x2 is in no drawing mask; the rebind is effectively empty for the views.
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
     * A null handler is allowed; clicks are then ignored.
     */
    public void setHandler(@Nullable ListClickHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public ListClickHandler getHandler() {
        return mHandler;
    }
    /**
     * Handed unchanged to View.setVisibility for both the image and the root.
     */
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
    /**
     * Only the root background uses this; mask 0x30 covers this bit and full invalidation.
     */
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
        long dirtyFlags;
        // Copy-then-clear under the lock keeps bits set by concurrent setters for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        final Item item = mItem;
        final int index = mIndex;
        final ListClickHandler handler = mHandler;
        final int visibility = mVisibility;
        final String background = mBackground;
        boolean itemSubTextJavaLangObjectNull = false;
        String itemLabelString = null;
        ColorWithAlpha itemLabelColorWithAlpha = null;
        String itemSubTextString = null;
        DecoratedString itemSubText = null;
        DecoratedString itemLabel = null;
        ColorWithAlpha itemSubTextColorWithAlpha = null;
        String itemImage = null;

        // With a null item, image, sub text and label all remain null here.
        if ((dirtyFlags & 0x21L) != 0) {
                if (item != null) {
                    // read item.image
                    itemImage = item.image();
                }


                if (item != null) {
                    // read item.subText
                    itemSubText = item.subText();
                }

                    // read (item.subText) == (null)
                itemSubTextJavaLangObjectNull = (itemSubText) == (null);
            // Local-only bits choose the sub text path: present sets 0x40 and 0x100 so string and
            // color are read below, absent sets 0x80 and 0x200. Example: subText() returns a
            // value, so 0x40 and 0x100 are set and its string() and colorWithAlpha() reach the sub
            // text view.
            if((dirtyFlags & 0x21L) != 0) {
                if(itemSubTextJavaLangObjectNull) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }


                if (item != null) {
                    // read item.label
                    itemLabel = item.label();
                }
        }
        if ((dirtyFlags & 0x100L) != 0) {

                if (itemSubText != null) {
                    // read item.subText.colorWithAlpha
                    itemSubTextColorWithAlpha = itemSubText.colorWithAlpha();
                }
        }
        if ((dirtyFlags & 0x40L) != 0) {

                if (itemSubText != null) {
                    // read item.subText.string
                    itemSubTextString = itemSubText.string();
                }
        }

        // A missing sub text shows as "" with a null color instead of a null string.
        if ((dirtyFlags & 0x21L) != 0) {

                    // read (item.subText) == (null) ? "" : item.subText.string
                    itemSubTextString = itemSubTextJavaLangObjectNull ? "" : itemSubTextString;
                    // read (item.subText) == (null) ? null : item.subText.colorWithAlpha
                    itemSubTextColorWithAlpha = itemSubTextJavaLangObjectNull ? null : itemSubTextColorWithAlpha;
        }
                // Runs on every pass, but itemLabel is non-null only when the item block above
                // read it.
                if (itemLabel != null) {
                    // read item.label.colorWithAlpha
                    itemLabelColorWithAlpha = itemLabel.colorWithAlpha();
                    // read item.label.string
                    itemLabelString = itemLabel.string();
                }
        // Item values; with a null item the label and image get null and the sub text gets "".
        if ((dirtyFlags & 0x21L) != 0) {

            TextViewBindingAdapter.setText(this.label, itemLabelString);
            DataBinder.setTextColor(this.label, itemLabelColorWithAlpha);
            DataBinder.setImageUrl(this.listImage, itemImage);
            TextViewBindingAdapter.setText(this.subText, itemSubTextString);
            DataBinder.setTextColor(this.subText, itemSubTextColorWithAlpha);
        }
        // Mask 0x28: visibility change or full invalidate.
        if ((dirtyFlags & 0x28L) != 0) {

            this.listImage.setVisibility(visibility);
            this.mboundView0.setVisibility(visibility);
        }
        // Background string change or full invalidate; the root receives the string via
        // DataBinder.setBackground.
        if ((dirtyFlags & 0x30L) != 0) {

            DataBinder.setBackground(this.mboundView0, background);
        }
        // Set only on full invalidation, because no setter raises 0x20.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler
        @android.support.annotation.Nullable ListClickHandler handler = mHandler;
        // index
        int index = mIndex;
        // handler != null
        boolean handlerNotNull = false;



        // With no handler the click does nothing.
        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {


            // The index is read when the click happens, not when the row was drawn.
            handler.onItemClick(index);
        }
    }
    /**
     * Overloads lacking a component use DataBindingUtil's default one.
     */
    @NonNull
    public static ListItemLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListItemLeftBinding>inflate(inflater, R.layout.list_item_left, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached from any parent, then validates and binds the root view.
     */
    @NonNull
    public static ListItemLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.list_item_left, null, false), bindingComponent);
    }
    @NonNull
    public static ListItemLeftBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemLeftBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view carrying the list_item_left root tag is accepted; any other tag throws
        // RuntimeException naming it.
        if (!"layout/list_item_left_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemLeftBinding(bindingComponent, view);
    }
	/**
	 * Nothing is observed per field (count 0 in the constructor), so this always reports no
	 * change.
	 */
	@Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
