/*
 * Binds a pop-up layout's views to a PopUpDisplay model and a BasicClickHandler. The layout shows
 * up to two text buttons, two image buttons, a main image and a close icon. Each setter stores its
 * variable, sets a bit in mDirtyFlags and requests a rebind. executeBindings later reads and
 * clears those bits, recomputing only the views whose inputs changed. Bit 1 (display) drives
 * visibility, button contents and image URLs through DataBinder, bit 2 (handler) drives click
 * listeners, and bit 4 from invalidateAll forces both; three nested listener classes hold the
 * current handler and forward clicks to it.
 */
package net.nortavan.logpush.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.nortavan.logpop.BasicClickHandler;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.PopUpDisplay;
import net.nortavan.logpop.RoundedLinearLayout;
import net.nortavan.logpush.R;

/**
 * Holds the laid-out views; the mboundView fields are bound views found through their binding tags
 * rather than through an id, so they are not public.
 */
public class PopUpActivityImageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button button1;
    @NonNull
    public final Button button2;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RoundedLinearLayout image;
    @NonNull
    public final ImageButton imageButton1;
    @NonNull
    public final ImageButton imageButton2;
    /**
     * Listener objects are created on the first bind that has a non-null handler, then reused;
     * later binds only swap the handler they hold.
     */
    private OnClickListenerImpl2 mHandlerCloseAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mHandlerOnClickButton1AndroidViewViewOnClickListener;
    private OnClickListenerImpl mHandlerOnClickButton2AndroidViewViewOnClickListener;
    /**
     * Pending-change bits, read and written only under the instance lock; executeBindings also ORs
     * extra branch bits into its local copy of them.
     */
    private long mDirtyFlags;
    @Nullable
    private PopUpDisplay mPopUpDisplay;
    @Nullable
    private BasicClickHandler mHandler;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final LinearLayout mboundView2;

    static {
        // There are no included layouts; sViewsWithIds registers the one view located by id,
        // putting the RoundedLinearLayout in slot 8 of the nine-slot bindings array.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 8);
    }

    public PopUpActivityImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The slot indices cast below must match what mapBindings finds in this layout; a mismatch
        // fails with a ClassCastException at the cast.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.button1 = (Button)bindings[5];
        // Each mapped view's tag is cleared after lookup; image, located by id, is left untouched.
        this.button1.setTag(null);
        this.button2 = (Button)bindings[3];
        this.button2.setTag(null);
        this.closeButton = (ImageView)bindings[7];
        this.closeButton.setTag(null);
        this.image = (RoundedLinearLayout)bindings[8];
        this.imageButton1 = (ImageButton)bindings[6];
        this.imageButton1.setTag(null);
        this.imageButton2 = (ImageButton)bindings[4];
        this.imageButton2.setTag(null);
        this.mboundView0 = (RelativeLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView)bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout)bindings[2];
        this.mboundView2.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then schedules the first
        // full bind and replaces the initial -1 flags with 4.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 4 instead of OR-ing because bit 4 is part of both the display mask 5 and the
            // handler mask 6, so it alone forces every view to refresh.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change bit, including the full-invalidate bit, has not yet been
            // consumed by executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 6 and 1 are the same ids the setters pass to notifyPropertyChanged; any other id
        // returns false, telling the caller this layout has no such variable.
        if (6 == variableId) {
            this.setPopUpDisplay((PopUpDisplay)variable);
        } else if (1 == variableId) {
            this.setHandler((BasicClickHandler)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable fields are tracked, matching the count of 0 given to the
        // superclass constructor.
        return false;
    }

    public void setPopUpDisplay(@Nullable PopUpDisplay popUpDisplay) {
        // The field is written outside the lock; the dirty bit set under it is what makes the next
        // executeBindings read the new value.
        this.mPopUpDisplay = popUpDisplay;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // A null display is accepted; the next bind then treats every flag as false and hides all
        // display-driven views.
        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public PopUpDisplay getPopUpDisplay() {
        return this.mPopUpDisplay;
    }

    public void setHandler(@Nullable BasicClickHandler Handler) {
        // Bit 2 only re-runs listener assignment; passing null leads the next bind to clear all
        // five click listeners.
        this.mHandler = Handler;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public BasicClickHandler getHandler() {
        return this.mHandler;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so a setter called while this method runs
            // leaves its bit in mDirtyFlags for the next pass instead of losing it.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Bit 1: popUpDisplay changed, bit 2: handler changed, bit 4: everything invalidated.
        PopUpDisplay popUpDisplay = this.mPopUpDisplay;
        BasicClickHandler handler = this.mHandler;
        boolean popUpDisplayIsStringButton1 = false;
        List<net.nortavan.logpop.Button> popUpDisplayButtons = null;
        String popUpDisplayImage = null;
        boolean popUpDisplayIsImageButton0 = false;
        Boolean popUpDisplayShowCloseButton = null;
        boolean popUpDisplayIsStringButton0 = false;
        boolean popUpDisplayIsImageButton1 = false;
        net.nortavan.logpop.Button popUpDisplayIsStringButton1Button = null;
        net.nortavan.logpop.Button popUpDisplayIsStringButton0Button = null;
        int popUpDisplayIsStringButton1Visibility = 0;
        int popUpDisplayImageVisibility = 0;
        int popUpDisplayIsImageButton0Visibility = 0;
        int popUpDisplayShowCloseButtonVisibility = 0;
        int popUpDisplayIsStringButton0Visibility = 0;
        int popUpDisplayIsImageButton1Visibility = 0;
        int popUpDisplayButtonsVisibility = 0;

        String popUpDisplayIsImageButton1GetImageString;
        String popUpDisplayIsImageButton0GetImageString;
        net.nortavan.logpop.Button popUpDisplayButtonsGet1;
        net.nortavan.logpop.Button popUpDisplayButtonsGet0;
        if ((dirtyFlags & 5L) != 0L) {
            // With a null display every flag stays false and image and buttons stay null;
            // safeUnbox below turns the null close flag into false, so every view ends up GONE.
            if (popUpDisplay != null) {
                popUpDisplayIsStringButton1 = popUpDisplay.isStringButton(1);
                popUpDisplayButtons = popUpDisplay.buttons();
                popUpDisplayImage = popUpDisplay.image();
                popUpDisplayIsImageButton0 = popUpDisplay.isImageButton(0);
                popUpDisplayShowCloseButton = popUpDisplay.showCloseButton();
                popUpDisplayIsStringButton0 = popUpDisplay.isStringButton(0);
                popUpDisplayIsImageButton1 = popUpDisplay.isImageButton(1);
            }

            // The higher bits added here only record which branch each condition took; later masks
            // test them to decide which list entries must be read. For example, isStringButton(1)
            // true sets 1048576, which belongs to mask 1310720.
            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsStringButton1) {
                    dirtyFlags |= 65536L;
                    dirtyFlags |= 1048576L;
                } else {
                    dirtyFlags |= 32768L;
                    dirtyFlags |= 524288L;
                }
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsImageButton0) {
                    dirtyFlags |= 64L;
                    dirtyFlags |= 16777216L;
                } else {
                    dirtyFlags |= 32L;
                    dirtyFlags |= 8388608L;
                }
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsStringButton0) {
                    dirtyFlags |= 16L;
                    dirtyFlags |= 1024L;
                } else {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 512L;
                }
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsImageButton1) {
                    dirtyFlags |= 16384L;
                    dirtyFlags |= 262144L;
                } else {
                    dirtyFlags |= 8192L;
                    dirtyFlags |= 131072L;
                }
            }

            boolean popUpDisplayImageIsNull = popUpDisplayImage == null;
            // safeUnbox maps a null Boolean from showCloseButton to false, which hides the close
            // icon.
            boolean showCloseButton = ViewDataBinding.safeUnbox(popUpDisplayShowCloseButton);

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayImageIsNull) {
                    dirtyFlags |= 4096L;
                } else {
                    dirtyFlags |= 2048L;
                }
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (showCloseButton) {
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 128L;
                }
            }

            int popUpDisplayButtonsSize;
            // A null buttons list counts as size 0, so it is handled like an empty list.
            if (popUpDisplayButtons != null) {
                popUpDisplayButtonsSize = popUpDisplayButtons.size();
            } else {
                popUpDisplayButtonsSize = 0;
            }

            // button2 is shown only when isStringButton(1) holds; it displays the list entry at
            // index 1.
            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsStringButton1) {
                    // GONE also removes the view from layout.
                    popUpDisplayIsStringButton1Visibility = View.VISIBLE;
                } else {
                    popUpDisplayIsStringButton1Visibility = View.GONE;
                }
            } else {
                popUpDisplayIsStringButton1Visibility = View.VISIBLE;
            }

            if ((dirtyFlags & 5L) != 0L) {
                // A null image URL hides the main image view instead of loading anything.
                if (popUpDisplayImageIsNull) {
                    popUpDisplayImageVisibility = View.GONE;
                } else {
                    popUpDisplayImageVisibility = View.VISIBLE;
                }
            } else {
                popUpDisplayImageVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsImageButton0) {
                    popUpDisplayIsImageButton0Visibility = View.VISIBLE;
                } else {
                    popUpDisplayIsImageButton0Visibility = View.GONE;
                }
            } else {
                popUpDisplayIsImageButton0Visibility = View.VISIBLE;
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (showCloseButton) {
                    popUpDisplayShowCloseButtonVisibility = View.VISIBLE;
                } else {
                    popUpDisplayShowCloseButtonVisibility = View.GONE;
                }
            } else {
                popUpDisplayShowCloseButtonVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsStringButton0) {
                    popUpDisplayIsStringButton0Visibility = View.VISIBLE;
                } else {
                    popUpDisplayIsStringButton0Visibility = View.GONE;
                }
            } else {
                popUpDisplayIsStringButton0Visibility = View.VISIBLE;
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayIsImageButton1) {
                    popUpDisplayIsImageButton1Visibility = View.VISIBLE;
                } else {
                    popUpDisplayIsImageButton1Visibility = View.GONE;
                }
            } else {
                popUpDisplayIsImageButton1Visibility = View.VISIBLE;
            }

            // Example: a null or empty list sets 4194304 and hides the LinearLayout that holds the
            // buttons; a list of two sets 2097152 and shows it.
            boolean popUpDisplayButtonsIsEmpty = false;
            if (popUpDisplayButtonsSize == 0) {
                popUpDisplayButtonsIsEmpty = true;
            }

            if ((dirtyFlags & 5L) != 0L) {
                if (popUpDisplayButtonsIsEmpty) {
                    dirtyFlags |= 4194304L;
                } else {
                    dirtyFlags |= 2097152L;
                }
            }

            if (popUpDisplayButtonsIsEmpty) {
                popUpDisplayButtonsVisibility = View.GONE;
            } else {
                popUpDisplayButtonsVisibility = View.VISIBLE;
            }
        }

        OnClickListenerImpl handlerOnClickButton2AndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 handlerOnClickButton1AndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 handlerCloseAndroidViewViewOnClickListener = null;
        // Listeners are built only once a handler exists; with a null handler the three locals
        // stay null, so the setOnClickListener calls below remove any earlier listeners.
        if ((dirtyFlags & 6L) != 0L && handler != null) {
            if (this.mHandlerOnClickButton2AndroidViewViewOnClickListener == null) {
                this.mHandlerOnClickButton2AndroidViewViewOnClickListener = new OnClickListenerImpl();
            }

            // setValue returns the listener itself for a non-null handler, so the same instance is
            // reattached carrying the new handler.
            handlerOnClickButton2AndroidViewViewOnClickListener = this.mHandlerOnClickButton2AndroidViewViewOnClickListener.setValue(handler);
            if (this.mHandlerOnClickButton1AndroidViewViewOnClickListener == null) {
                this.mHandlerOnClickButton1AndroidViewViewOnClickListener = new OnClickListenerImpl1();
            }

            handlerOnClickButton1AndroidViewViewOnClickListener = this.mHandlerOnClickButton1AndroidViewViewOnClickListener.setValue(handler);
            if (this.mHandlerCloseAndroidViewViewOnClickListener == null) {
                this.mHandlerCloseAndroidViewViewOnClickListener = new OnClickListenerImpl2();
            }

            handlerCloseAndroidViewViewOnClickListener = this.mHandlerCloseAndroidViewViewOnClickListener.setValue(handler);
        }

        // 1310720 is 1048576 plus 262144, the bits set when index 1 is a string button or an image
        // button, so the second entry is read only in those cases. For example, isImageButton(1)
        // true with a two-item list makes imageButton2 load buttons.get(1).image().
        if ((dirtyFlags & 1310720L) != 0L && popUpDisplayButtons != null) {
            popUpDisplayButtonsGet1 = popUpDisplayButtons.get(1);
        } else {
            popUpDisplayButtonsGet1 = null;
        }

        // 80 is 64 plus 16, the bits for index 0 being an image button or a string button, so
        // buttons.get(0) is read only when one of those holds.
        if ((dirtyFlags & 80L) != 0L && popUpDisplayButtons != null) {
            popUpDisplayButtonsGet0 = popUpDisplayButtons.get(0);
        } else {
            popUpDisplayButtonsGet0 = null;
        }

        // Each view receives a list entry only if its type check passed and null otherwise, so
        // DataBinder gets null for the button variants that are hidden.
        if ((dirtyFlags & 5L) != 0L) {
            if (popUpDisplayIsStringButton0) {
                popUpDisplayIsStringButton0Button = popUpDisplayButtonsGet0;
            } else {
                popUpDisplayIsStringButton0Button = null;
            }

            if (popUpDisplayIsImageButton0 && popUpDisplayButtonsGet0 != null) {
                popUpDisplayIsImageButton0GetImageString = popUpDisplayButtonsGet0.image();
            } else {
                popUpDisplayIsImageButton0GetImageString = null;
            }

            if (popUpDisplayIsImageButton1 && popUpDisplayButtonsGet1 != null) {
                popUpDisplayIsImageButton1GetImageString = popUpDisplayButtonsGet1.image();
            } else {
                popUpDisplayIsImageButton1GetImageString = null;
            }

            if (popUpDisplayIsStringButton1) {
                popUpDisplayIsStringButton1Button = popUpDisplayButtonsGet1;
            } else {
                popUpDisplayIsStringButton1Button = null;
            }
        } else {
            // These URLs are applied only under mask 5 below, so the nulls here are never passed
            // on.
            popUpDisplayIsImageButton1GetImageString = null;
            popUpDisplayIsImageButton0GetImageString = null;
        }

        // The text and image button for the same index share one listener: index 0 views call
        // onClickButton1, index 1 views call onClickButton2, and the close icon calls close.
        if ((dirtyFlags & 6L) != 0L) {
            this.button1.setOnClickListener(handlerOnClickButton1AndroidViewViewOnClickListener);
            this.button2.setOnClickListener(handlerOnClickButton2AndroidViewViewOnClickListener);
            this.closeButton.setOnClickListener(handlerCloseAndroidViewViewOnClickListener);
            this.imageButton1.setOnClickListener(handlerOnClickButton1AndroidViewViewOnClickListener);
            this.imageButton2.setOnClickListener(handlerOnClickButton2AndroidViewViewOnClickListener);
        }

        // Visibility is set before each DataBinder call on the same view; the main image goes
        // through setImageUrlFitWidth, while the image buttons use setImageUrl.
        if ((dirtyFlags & 5L) != 0L) {
            this.button1.setVisibility(popUpDisplayIsStringButton0Visibility);
            DataBinder.setupButton(this.button1, popUpDisplayIsStringButton0Button);
            this.button2.setVisibility(popUpDisplayIsStringButton1Visibility);
            DataBinder.setupButton(this.button2, popUpDisplayIsStringButton1Button);
            this.closeButton.setVisibility(popUpDisplayShowCloseButtonVisibility);
            this.imageButton1.setVisibility(popUpDisplayIsImageButton0Visibility);
            DataBinder.setImageUrl(this.imageButton1, popUpDisplayIsImageButton0GetImageString);
            this.imageButton2.setVisibility(popUpDisplayIsImageButton1Visibility);
            DataBinder.setImageUrl(this.imageButton2, popUpDisplayIsImageButton1GetImageString);
            this.mboundView1.setVisibility(popUpDisplayImageVisibility);
            DataBinder.setImageUrlFitWidth(this.mboundView1, popUpDisplayImage);
            this.mboundView2.setVisibility(popUpDisplayButtonsVisibility);
        }

    }

    @NonNull
    public static PopUpActivityImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the four-argument form inflates through
        // DataBindingUtil, which also builds the binding.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopUpActivityImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PopUpActivityImageBinding>inflate(inflater, jp.co.jalmelin.otasukebu.R.layout.pop_up_activity_image, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PopUpActivityImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopUpActivityImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container supplies layout parameters, and then passes the
        // root through bind for the tag check.
        return bind(inflater.inflate(jp.co.jalmelin.otasukebu.R.layout.pop_up_activity_image, null, false), bindingComponent);
    }

    @NonNull
    public static PopUpActivityImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopUpActivityImageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one with no tag, throws
        // before a binding is constructed.
        if (!"layout/pop_up_activity_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new PopUpActivityImageBinding(bindingComponent, view);
        }
    }

    /**
     * Forwards clicks on the close icon to close on the stored handler.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private BasicClickHandler value;

        public OnClickListenerImpl2 setValue(BasicClickHandler value) {
            this.value = value;
            // Returning null for a null handler lets the caller pass the result straight to
            // setOnClickListener to clear the listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // executeBindings calls setValue only with a non-null handler, so value is set
            // whenever an attached instance receives a click.
            this.value.close(view);
        }
    }

    /**
     * Forwards clicks from button1 and imageButton1 to onClickButton1 on the stored handler.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private BasicClickHandler value;

        public OnClickListenerImpl1 setValue(BasicClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickButton1(view);
        }
    }

    /**
     * Forwards clicks from button2 and imageButton2 to onClickButton2 on the stored handler.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private BasicClickHandler value;

        public OnClickListenerImpl setValue(BasicClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickButton2(view);
        }
    }
}
