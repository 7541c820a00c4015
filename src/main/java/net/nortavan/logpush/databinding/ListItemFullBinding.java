/*
 * Keeps one list row in step with five bound values: an Item, a row index, a click handler, a
 * visibility code and a background string. Each setter stores its value, sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * object lock and updates only the views whose bits are set. The item fills the image, title and
 * sub text with their colors, visibility goes to the image and the root, and the background goes
 * to the root. A root click reads the current handler and index at that moment, so changing those
 * two needs no view update.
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

public class ListItemFullBinding extends ViewDataBinding implements OnClickListener.Listener{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ImageView listImage;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    public final TextView title;
    // runtime
    @Nullable
    private Item mItem;
    /**
     * Only the click callback reads the index, passing it to the handler; it is never drawn.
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
     * The one root click listener, created with source id 1; clicks reach
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag bits: 0x1 item, 0x2 index, 0x4 handler, 0x8 visibility, 0x10 background, 0x20 all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Maps the row's four views by binding index (0 root, 1 image, 2 title, 3 sub text) and clears
     * the tags that identified them.
     */
    public ListItemFullBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.listImage = (ImageView) bindings[1];
        this.listImage.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Runs after mCallback1 exists; the full pass it schedules attaches that listener to the
        // root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them: 0x20 is part of every mask
                // executeBindings tests (0x21, 0x28, 0x30, 0x20), so this single bit redraws every
                // view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including the index and handler bits that executeBindings never acts
            // on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Ids map to setters as 2 item, 5 index, 1 handler, 3 visibility, 4 background, the
            // same ids the setters pass to notifyPropertyChanged. A wrong object type throws
            // ClassCastException, and null for index or visibility throws NullPointerException
            // when the Integer is unboxed.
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
                // Unknown ids change nothing and are reported with false.
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * Bit 0x1 makes the next pass reread image, label and sub text from this item.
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
     * No mask in executeBindings tests 0x2, so the rebind this requests draws nothing new; the
     * next click simply uses the new index.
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
     * Like the index, the handler bit 0x4 is never tested when drawing; clicks read mHandler
     * directly.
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
     * The value is passed unchanged to View.setVisibility on both the image and the root.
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
     * Bit 0x10 falls only under mask 0x30, so just the root background is redone; null is handed
     * to DataBinder.setBackground as is.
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
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter called during this pass
        // sets fresh bits and gets its own pass instead of being lost.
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

        // Entered on an item change or a full invalidate. With a null item all reads are skipped,
        // so image and label stay null.
        if ((dirtyFlags & 0x21L) != 0) {
                if (item != null) {
                    // read item.image
                    itemImage = item.image();
                }

                if ((dirtyFlags & 0x21L) != 0) {

                        if (item != null) {
                            // read item.subText
                            itemSubText = item.subText();
                        }


                        // read (item.subText) == (null)
                        itemSubTextJavaLangObjectNull = (itemSubText) == (null);
                        // Bits above 0x20 live only in this local copy. 0x40 and 0x100 mean sub
                        // text exists and its string and color must be read; 0x80 and 0x200 mean
                        // it is null. Example: subText() returns null, so 0x80 and 0x200 are set,
                        // both reads below are skipped, and the row shows "" with a null color.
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

        // Applies the absent sub text fallbacks: an empty string rather than null for the text,
        // and a null color.
        if ((dirtyFlags & 0x21L) != 0) {

                    // read (item.subText) == (null) ? "" : item.subText.string
                    itemSubTextString = itemSubTextJavaLangObjectNull ? "" : itemSubTextString;
                    // read (item.subText) == (null) ? null : item.subText.colorWithAlpha
                    itemSubTextColorWithAlpha = itemSubTextJavaLangObjectNull ? null : itemSubTextColorWithAlpha;
        }

                // Not gated by a flag, but itemLabel is set only inside the item block, so the
                // label is read only when that block ran with a non-null item.
                if (itemLabel != null) {
                    // read item.label.colorWithAlpha
                    itemLabelColorWithAlpha = itemLabel.colorWithAlpha();
                    // read item.label.string
                    itemLabelString = itemLabel.string();
                }
        // Visibility changed or full invalidate; one code hides or shows both the image and the
        // whole row.
        if ((dirtyFlags & 0x28L) != 0) {

            this.listImage.setVisibility(visibility);
            this.mboundView0.setVisibility(visibility);
        }
        // With a null item every value pushed here is null except the sub text, which is "".
        if ((dirtyFlags & 0x21L) != 0) {

            DataBinder.setImageUrl(this.listImage, itemImage);
            TextViewBindingAdapter.setText(this.mboundView3, itemSubTextString);
            DataBinder.setTextColor(this.mboundView3, itemSubTextColorWithAlpha);
            TextViewBindingAdapter.setText(this.title, itemLabelString);
            DataBinder.setTextColor(this.title, itemLabelColorWithAlpha);
        }
        // Only a full invalidate attaches the listener, since no setter sets 0x20.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            DataBinder.setBackground(this.mboundView0, background);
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



        // The flag is true when a handler is set. A click with no handler is dropped.
        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {


            // Sends the index held at click time; sourceId and the clicked view are ignored.
            handler.onItemClick(index);
        }
    }
    /**
     * Component-less overloads fall back to DataBindingUtil's default component.
     */
    @NonNull
    public static ListItemFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListItemFullBinding>inflate(inflater, R.layout.list_item_full, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemFullBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attach, then checks and binds the new root.
     */
    @NonNull
    public static ListItemFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.list_item_full, null, false), bindingComponent);
    }
    @NonNull
    public static ListItemFullBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemFullBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the list_item_full root tag, quoting the found tag in
        // the RuntimeException message.
        if (!"layout/list_item_full_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemFullBinding(bindingComponent, view);
    }
	/**
	 * No observable fields are tracked (the super constructor was given a count of 0), so field
	 * changes never request a rebind.
	 */
	@Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
