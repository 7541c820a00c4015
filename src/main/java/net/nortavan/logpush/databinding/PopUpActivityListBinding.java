/*
 * Binds a pop-up's PopUpDisplay and ListClickHandler onto the list layout's views and onto its
 * included row bindings. The setters mark what changed in mDirtyFlags and request a rebind;
 * executeBindings copies and clears the flags under the lock, then reapplies the views fed by the
 * display for 0x1, the listeners for 0x2, and both for 0x4, which invalidateAll sets. Rows get
 * their inputs through setVariable, and their own pending bindings run at the end of the same
 * pass.
 */
package net.nortavan.logpush.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.nortavan.logpop.ColorWithAlpha;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.DecoratedString;
import net.nortavan.logpop.Item;
import net.nortavan.logpop.ListClickHandler;
import net.nortavan.logpop.PopUpDisplay;
import net.nortavan.logpop.RoundedLinearLayout;

/**
 * Binds a PopUpDisplay and a ListClickHandler to the list pop-up layouts (pop_up_activity_list_left,
 * _right and _full): a title, a description and up to MAX_ITEMS included rows, with separators
 * between them and a close button. Each row gets its item, index, visibility and the item
 * background colour. The subclass of each layout names its rows' layout.
 */
public abstract class PopUpActivityListBinding extends ViewDataBinding {
    /**
     * Number of row includes in each list layout; items beyond it are not shown.
     */
    public static final int MAX_ITEMS = 5;
    /**
     * Passed to mapBindings as the id map; null means no view is located by id alone, only through
     * binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView closeButton;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final RoundedLinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final LinearLayout mboundView4;
    /**
     * The included rows, top to bottom (ListItem{Left,Right,Full}Binding, set through their
     * variables: 1 handler, 2 item, 3 visibility, 4 background, 5 index).
     */
    @NonNull
    private final ViewDataBinding[] rows = new ViewDataBinding[MAX_ITEMS];
    /**
     * separators[i] sits above rows[i + 1].
     */
    @NonNull
    private final View[] separators = new View[MAX_ITEMS - 1];
    // variables
    @Nullable
    private PopUpDisplay mPopUpDisplay;
    @Nullable
    private ListClickHandler mHandler;
    /**
     * Created on the first non-null handler and then reused, with setValue pointing it at the
     * current handler.
     */
    private OnClickListenerImpl mHandlerCloseAndroidViewViewOnClickListener;
    // dirty flag bits: 0x1 popUpDisplay, 0x2 handler, 0x4 all
    private long mDirtyFlags = 0xffffffffffffffffL;

    PopUpActivityListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
            @NonNull ViewDataBinding.IncludedLayouts includes) {
        // 0 is the count of observable fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // 15 slots: 0 to 4 are the fixed views, 5, 7, 9, 11 and 13 the rows, 6, 8, 10 and 12 the
        // separators, and 14 the close button.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includes, sViewsWithIds);
        this.closeButton = (ImageView) bindings[14];
        // Clearing the tag drops the binding marker that mapBindings used to find the view.
        this.closeButton.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RoundedLinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        for (int i = 0; i < MAX_ITEMS; i++) {
            // The included rows were bound by mapBindings through DataBinderMapper.
            this.rows[i] = (ViewDataBinding) bindings[5 + 2 * i];
            // Registers the row as a child of this binding.
            setContainedBinding(this.rows[i]);
        }
        for (int i = 0; i < MAX_ITEMS - 1; i++) {
            this.separators[i] = (View) bindings[6 + 2 * i];
            this.separators[i].setTag(null);
        }
        // Associates this binding with the root view, so the binding can be found again from that
        // view.
        setRootTag(root);
        // Sets every dirty bit, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 rather than OR-ing it is enough, because 0x4 alone selects both
                // branches of executeBindings.
                mDirtyFlags = 0x4L;
        }
        for (ViewDataBinding row : rows) {
            // Rows are invalidated too, so hasPendingBindings stays true until each row has
            // rebound.
            row.invalidateAll();
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A row with pending bindings counts as pending for the whole list.
        for (ViewDataBinding row : rows) {
            if (row.hasPendingBindings()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // popUpDisplay
        if (6 == variableId) {
            setPopUpDisplay((PopUpDisplay) variable);
        }
        // handler
        else if (1 == variableId) {
            setHandler((ListClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPopUpDisplay(@Nullable PopUpDisplay popUpDisplay) {
        this.mPopUpDisplay = popUpDisplay;
        synchronized(this) {
            // The flags are changed under the same lock that executeBindings uses to read and
            // clear them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public PopUpDisplay getPopUpDisplay() {
        return mPopUpDisplay;
    }

    public void setHandler(@Nullable ListClickHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public ListClickHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Cleared at once, so a setter called while binding runs marks a new pass instead of
            // being lost.
            mDirtyFlags = 0;
        }
        PopUpDisplay popUpDisplay = mPopUpDisplay;
        ListClickHandler handler = mHandler;
        OnClickListenerImpl handlerCloseAndroidViewViewOnClickListener = null;

        // 0x5: popUpDisplay changed or all. With a null popUpDisplay the title, description, rows
        // and close button are all GONE.
        if ((dirtyFlags & 0x5L) != 0) {
            Drawable popUpDisplayBackgroundDrawable = null;
            Drawable popUpDisplayTitleBackgroundDrawable = null;
            DecoratedString popUpDisplayTitle = null;
            String popUpDisplayTitleString = null;
            DecoratedString popUpDisplayDescription = null;
            String popUpDisplayDescriptionBackgroundColor = null;
            List<Item> popUpDisplayItems = null;
            String popUpDisplayItemBackgroundColor = null;
            String popUpDisplaySeparatorColor = null;
            boolean popUpDisplayShowCloseButton = false;
            // With a null popUpDisplay every value stays null, 0 or false: title, description, row
            // container, rows and close button all end up GONE.
            if (popUpDisplay != null) {
                popUpDisplayBackgroundDrawable = popUpDisplay.backgroundDrawable();
                popUpDisplayTitleBackgroundDrawable = popUpDisplay.titleBackgroundDrawable();
                popUpDisplayTitle = popUpDisplay.title();
                popUpDisplayTitleString = popUpDisplay.titleString();
                popUpDisplayDescription = popUpDisplay.description();
                popUpDisplayDescriptionBackgroundColor = popUpDisplay.descriptionBackgroundColor();
                popUpDisplayItems = popUpDisplay.items();
                popUpDisplayItemBackgroundColor = popUpDisplay.itemBackgroundColor();
                popUpDisplaySeparatorColor = popUpDisplay.separatorColor();
                // safeUnbox turns a null Boolean into false, so a missing flag hides the close
                // button.
                popUpDisplayShowCloseButton = ViewDataBinding.safeUnbox(popUpDisplay.showCloseButton());
            }
            ColorWithAlpha popUpDisplayTitleColorWithAlpha =
                    popUpDisplayTitle != null ? popUpDisplayTitle.colorWithAlpha() : null;
            String popUpDisplayDescriptionString =
                    popUpDisplayDescription != null ? popUpDisplayDescription.string() : "";
            ColorWithAlpha popUpDisplayDescriptionColorWithAlpha =
                    popUpDisplayDescription != null ? popUpDisplayDescription.colorWithAlpha() : null;
            // A null list counts as 0 items, which hides the row container and every row.
            int popUpDisplayItemsSize = popUpDisplayItems != null ? popUpDisplayItems.size() : 0;

            ViewBindingAdapter.setBackground(this.mboundView1, popUpDisplayBackgroundDrawable);
            ViewBindingAdapter.setBackground(this.mboundView2, popUpDisplayTitleBackgroundDrawable);
            TextViewBindingAdapter.setText(this.mboundView2, popUpDisplayTitleString);
            // Visibility follows the title object, while the text comes from titleString.
            this.mboundView2.setVisibility(popUpDisplayTitle == null ? View.GONE : View.VISIBLE);
            DataBinder.setTextColor(this.mboundView2, popUpDisplayTitleColorWithAlpha);
            TextViewBindingAdapter.setText(this.mboundView3, popUpDisplayDescriptionString);
            this.mboundView3.setVisibility(popUpDisplayDescription == null ? View.GONE : View.VISIBLE);
            DataBinder.setBackground(this.mboundView3, popUpDisplayDescriptionBackgroundColor);
            DataBinder.setTextColor(this.mboundView3, popUpDisplayDescriptionColorWithAlpha);
            this.mboundView4.setVisibility(popUpDisplayItemsSize == 0 ? View.GONE : View.VISIBLE);
            // Row i shows items().get(i); rows past the end of the list are GONE, and so is the
            // separator above each of them.
            for (int i = 0; i < MAX_ITEMS; i++) {
                // Example with 3 items: rows 0 to 2 are VISIBLE and rows 3 and 4 are GONE; a 6th
                // or later item is never shown.
                int rowVisibility = i < popUpDisplayItemsSize ? View.VISIBLE : View.GONE;
                this.rows[i].setVariable(2, i < popUpDisplayItemsSize ? popUpDisplayItems.get(i) : null);
                this.rows[i].setVariable(5, i);
                this.rows[i].setVariable(3, rowVisibility);
                this.rows[i].setVariable(4, popUpDisplayItemBackgroundColor);
                // Row 0 has no separator above it; separators[i - 1] shares row i's visibility, so
                // with 3 items separators 0 and 1 show and 2 and 3 are GONE.
                if (i > 0) {
                    this.separators[i - 1].setVisibility(rowVisibility);
                    DataBinder.setBackground(this.separators[i - 1], popUpDisplaySeparatorColor);
                }
            }
            // The close button shows only when showCloseButton is true.
            this.closeButton.setVisibility(popUpDisplayShowCloseButton ? View.VISIBLE : View.GONE);
        }
        // 0x6: handler changed or all. A null handler clears the close listener; the rows ignore
        // clicks without a handler.
        if ((dirtyFlags & 0x6L) != 0) {
            if (handler != null) {
                // Only reached with a non-null handler, so setValue returns the reused listener,
                // now pointing at this handler.
                handlerCloseAndroidViewViewOnClickListener = (((mHandlerCloseAndroidViewViewOnClickListener == null) ? (mHandlerCloseAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerCloseAndroidViewViewOnClickListener).setValue(handler));
            }
            // With a null handler the listener is still null here, which clears the close button's
            // listener.
            this.closeButton.setOnClickListener(handlerCloseAndroidViewViewOnClickListener);
            for (ViewDataBinding row : rows) {
                row.setVariable(1, handler);
            }
        }
        // Runs each row's pending bindings now, whatever the parent's flags, so the rows show the
        // variables set above in this same pass.
        for (ViewDataBinding row : rows) {
            executeBindingsOn(row);
        }
    }
    /**
     * Listener for the close button.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ListClickHandler value;
        public OnClickListenerImpl setValue(ListClickHandler value) {
            this.value = value;
            // Returns null for a null handler, so whoever sets the result on a view clears the
            // listener rather than keeping one that cannot act.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // value is non-null here, because the listener is only attached after setValue was
            // given a non-null handler.
            this.value.close(view);
        }
    }
}
