/*
 * Binds a pop-up layout to a PopUpDisplay model and a BasicClickHandler. The static inflate and
 * bind methods build the binding from a view tagged for this layout, the setters store the two
 * variables and mark dirty bits, and executeBindings later copies model values onto the views. One
 * long of dirty flags is shared under the object's lock: bit 0x1 marks the display, 0x2 the
 * handler and 0x4 a full refresh. During a pass, higher bits in a local copy record which branch
 * each condition took. Display changes drive visibility, text, colors, images and backgrounds,
 * while handler changes install three reusable click listeners that forward to the handler.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.nortavan.logpop.BasicClickHandler;
import net.nortavan.logpop.ColorWithAlpha;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.DecoratedString;
import net.nortavan.logpop.PopUpDisplay;
import net.nortavan.logpop.RoundedLinearLayout;
import net.nortavan.logpush.R;

public class PopUpActivityBasicBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views without a binding expression are found by id. The pop_up container is mapped to
        // slot 10 of the 11-slot bindings array, so popUp is read from bindings[10] and, unlike
        // the other views, has no tag cleared.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pop_up, 10);
    }
    // views
    @NonNull
    public final Button button1;
    /**
     * Text form of the second button; it shares its click listener with imageButton2, so both
     * forms call onClickButton2.
     */
    @NonNull
    public final Button button2;
    /**
     * Shown only when showCloseButton() unboxes to true; its listener calls the handler's close
     * method.
     */
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView image;
    /**
     * Image form of the first button; it shares the onClickButton1 listener with button1, and its
     * visibility follows isImageButton(0) while button1 follows isStringButton(0).
     */
    @NonNull
    public final ImageButton imageButton1;
    @NonNull
    public final ImageButton imageButton2;
    /**
     * Root layout at slot 0; setRootTag in the constructor links the root view back to this
     * binding.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Title text view: executeBindings gives it the title string, the title background drawable
     * and the title color, and hides it when the display's title is null.
     */
    @NonNull
    private final TextView mboundView2;
    /**
     * Body text view: receives the body string, the background color string and the body color,
     * and is hidden when the body is null.
     */
    @NonNull
    private final TextView mboundView3;
    /**
     * Button row whose background is the display's backgroundDrawable(); it is hidden when the
     * button list is empty or null.
     */
    @NonNull
    private final LinearLayout mboundView4;
    @NonNull
    public final RoundedLinearLayout popUp;
    // variables
    @Nullable
    private BasicClickHandler mHandler;
    /**
     * Listener instances are cached across passes: executeBindings creates each one once and
     * afterwards only re-points it at the current handler.
     */
    private OnClickListenerImpl2 mHandlerCloseAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mHandlerOnClickButton1AndroidViewViewOnClickListener;
    private OnClickListenerImpl mHandlerOnClickButton2AndroidViewViewOnClickListener;
    /**
     * Read by executeBindings whenever bit 0x1 or 0x4 is set; a null display leaves every
     * display-driven view hidden or given null.
     */
    @Nullable
    private PopUpDisplay mPopUpDisplay;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The 0 passed to the superclass is the count of observable fields, which is why onFieldChange
     * has nothing to handle.
     */
    public PopUpActivityBasicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree once to fill an 11-slot array, using the indexed tags in the layout
        // plus the id map above; each slot is then cast to the view type it holds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.button1 = (Button) bindings[7];
        // The tag used for mapping is cleared once the view is captured; only popUp, found by id,
        // skips this step.
        this.button1.setTag(null);
        this.button2 = (Button) bindings[5];
        this.button2.setTag(null);
        this.closeButton = (ImageView) bindings[9];
        this.closeButton.setTag(null);
        this.image = (ImageView) bindings[1];
        this.image.setTag(null);
        this.imageButton1 = (ImageButton) bindings[8];
        this.imageButton1.setTag(null);
        this.imageButton2 = (ImageButton) bindings[6];
        this.imageButton2.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.popUp = (RoundedLinearLayout) bindings[10];
        // Tags the root so this binding can be looked up again from the view.
        setRootTag(root);
        // Forces the first pass to write every binding even though no variable has been set yet.
        invalidateAll();
    }

    /**
     * Overwrites rather than ORs the flags with the full-refresh bit. Both expression masks, 0x5
     * and 0x6, include that bit, so the next pass rewrites display and handler views together.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit set by a setter or invalidateAll is still waiting for
     * executeBindings to take and clear it.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by variable id: 6 is the display and 1 the handler, the same ids each setter
     * reports to notifyPropertyChanged. Any other id returns false and changes nothing. A value of
     * the wrong type makes the cast throw ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // popUpDisplay
        if (6 == variableId) {
            setPopUpDisplay((PopUpDisplay) variable);
        }
        // handler
        else if (1 == variableId) {
            setHandler((BasicClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, then marks bit 0x1 under the same lock executeBindings uses to take and
     * clear the flags. requestRebind schedules a pass rather than running one here.
     */
    public void setPopUpDisplay(@Nullable PopUpDisplay popUpDisplay) {
        this.mPopUpDisplay = popUpDisplay;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public PopUpDisplay getPopUpDisplay() {
        return mPopUpDisplay;
    }

    /**
     * Same pattern as setPopUpDisplay, using bit 0x2. A null handler makes the next pass clear the
     * click listeners on all five clickable views.
     */
    public void setHandler(@Nullable BasicClickHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public BasicClickHandler getHandler() {
        return mHandler;
    }

    /**
     * No observable fields are registered, so no field change triggers a rebind; only the setters
     * and invalidateAll do.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and zeroes the pending flags in one locked step, then works on a local copy that gains
     * branch bits as conditions are evaluated. Example: after setPopUpDisplay alone the copy is
     * 0x1, so the 0x5 blocks run, the 0x6 blocks are skipped, and the listeners stay as they were.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PopUpDisplay popUpDisplay = mPopUpDisplay;
        BasicClickHandler handler = mHandler;
        boolean popUpDisplayIsStringButton1 = false;
        Drawable popUpDisplayTitleBackgroundDrawable = null;
        List<net.nortavan.logpop.Button> popUpDisplayButtons = null;
        java.lang.String popUpDisplayImage = null;
        DecoratedString popUpDisplayBody = null;
        boolean popUpDisplayIsImageButton0 = false;
        java.lang.String popUpDisplayBackgroundColor = null;
        java.lang.Boolean popUpDisplayShowCloseButton = null;
        java.lang.String popUpDisplayBodyString = null;
        boolean popUpDisplayIsStringButton0 = false;
        Drawable popUpDisplayBackgroundDrawable = null;
        DecoratedString popUpDisplayTitle = null;
        java.lang.String popUpDisplayTitleString = null;
        boolean popUpDisplayIsImageButton1 = false;
        ColorWithAlpha popUpDisplayBodyColorWithAlpha = null;
        ColorWithAlpha popUpDisplayTitleColorWithAlpha = null;
        int popUpDisplayIsStringButton1ViewVISIBLEViewGONE = 0;
        int popUpDisplayIsImageButton0ViewVISIBLEViewGONE = 0;
        int popUpDisplayIsStringButton0ViewVISIBLEViewGONE = 0;
        int popUpDisplayIsImageButton1ViewVISIBLEViewGONE = 0;
        int popUpDisplayShowCloseButtonViewVISIBLEViewGONE = 0;
        int popUpDisplayImageNullViewGONEViewVISIBLE = 0;
        int popUpDisplayBodyNullViewGONEViewVISIBLE = 0;
        int popUpDisplayTitleNullViewGONEViewVISIBLE = 0;
        int popUpDisplayButtonsSizeInt0ViewGONEViewVISIBLE = 0;
        OnClickListenerImpl handlerOnClickButton2AndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 handlerOnClickButton1AndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 handlerCloseAndroidViewViewOnClickListener = null;
        net.nortavan.logpop.Button popUpDisplayButtonsGet0 = null;
        net.nortavan.logpop.Button popUpDisplayButtonsGet1 = null;
        java.lang.String popUpDisplayButtonsGet0Image = null;
        java.lang.String popUpDisplayButtonsGet1Image = null;
        net.nortavan.logpop.Button popUpDisplayIsStringButton0PopUpDisplayButtonsGet0JavaLangObjectNull = null;
        net.nortavan.logpop.Button popUpDisplayIsStringButton1PopUpDisplayButtonsGet1JavaLangObjectNull = null;
        java.lang.String popUpDisplayIsImageButton0PopUpDisplayButtonsGet0ImageJavaLangObjectNull = null;
        java.lang.String popUpDisplayIsImageButton1PopUpDisplayButtonsGet1ImageJavaLangObjectNull = null;

        // Display-driven values are computed only when bit 0x1 or 0x4 is set. With a null display
        // every local keeps its default: booleans are false, strings and drawables are null, and
        // the button count is 0. The title, body, image, close button, both button pairs and the
        // button row then all end up GONE.
        if ((dirtyFlags & 0x5L) != 0) {
                boolean popUpDisplayImageJavaLangObjectNull = false;
                boolean popUpDisplayBodyJavaLangObjectNull = false;
                boolean popUpDisplayTitleJavaLangObjectNull = false;
                boolean popUpDisplayButtonsSizeInt0 = false;
                boolean androidDatabindingViewDataBindingSafeUnboxPopUpDisplayShowCloseButton = false;
                int popUpDisplayButtonsSize = 0;

                // Each getter is called once per pass, and its result is reused for every view
                // that needs it.
                if (popUpDisplay != null) {
                    // read popUpDisplay.isStringButton(1)
                    popUpDisplayIsStringButton1 = popUpDisplay.isStringButton(1);
                    // read popUpDisplay.titleBackgroundDrawable()
                    popUpDisplayTitleBackgroundDrawable = popUpDisplay.titleBackgroundDrawable();
                    // read popUpDisplay.buttons()
                    popUpDisplayButtons = popUpDisplay.buttons();
                    // read popUpDisplay.image()
                    popUpDisplayImage = popUpDisplay.image();
                    // read popUpDisplay.body()
                    popUpDisplayBody = popUpDisplay.body();
                    // read popUpDisplay.isImageButton(0)
                    popUpDisplayIsImageButton0 = popUpDisplay.isImageButton(0);
                    // read popUpDisplay.backgroundColor()
                    popUpDisplayBackgroundColor = popUpDisplay.backgroundColor();
                    // read popUpDisplay.showCloseButton()
                    popUpDisplayShowCloseButton = popUpDisplay.showCloseButton();
                    // read popUpDisplay.bodyString()
                    popUpDisplayBodyString = popUpDisplay.bodyString();
                    // read popUpDisplay.isStringButton(0)
                    popUpDisplayIsStringButton0 = popUpDisplay.isStringButton(0);
                    // read popUpDisplay.backgroundDrawable()
                    popUpDisplayBackgroundDrawable = popUpDisplay.backgroundDrawable();
                    // read popUpDisplay.title()
                    popUpDisplayTitle = popUpDisplay.title();
                    // read popUpDisplay.titleString()
                    popUpDisplayTitleString = popUpDisplay.titleString();
                    // read popUpDisplay.isImageButton(1)
                    popUpDisplayIsImageButton1 = popUpDisplay.isImageButton(1);
                }
            // Records the branch taken for the second button's text test: 0x100000 and 0x1000000
            // if it is a text button, 0x80000 and 0x800000 otherwise. 0x1000000 is what later lets
            // buttons().get(1) be fetched.
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayIsStringButton1) {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x800000L;
                }
            }
            // Records the first button's image test. When it is true, 0x400 later allows both
            // fetching get(0) and reading that button's image URL.
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayIsImageButton0) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000000L;
                }
            }
            // Records the first button's text test. When it is true, 0x100 joins 0x400 in the
            // 0x500 mask that fetches get(0).
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayIsStringButton0) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                }
            }
            // Records the second button's image test. When it is true, 0x400000 allows fetching
            // get(1) and reading its image URL.
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayIsImageButton1) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x200000L;
                }
            }


                // read popUpDisplay.isStringButton(1) ? View.VISIBLE : View.GONE
                popUpDisplayIsStringButton1ViewVISIBLEViewGONE = ((popUpDisplayIsStringButton1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read popUpDisplay.image() == null
                popUpDisplayImageJavaLangObjectNull = (popUpDisplayImage) == (null);
                // read popUpDisplay.body() == null
                popUpDisplayBodyJavaLangObjectNull = (popUpDisplayBody) == (null);
                // read popUpDisplay.isImageButton(0) ? View.VISIBLE : View.GONE
                popUpDisplayIsImageButton0ViewVISIBLEViewGONE = ((popUpDisplayIsImageButton0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read safeUnbox(popUpDisplay.showCloseButton())
                androidDatabindingViewDataBindingSafeUnboxPopUpDisplayShowCloseButton = ViewDataBinding.safeUnbox(popUpDisplayShowCloseButton);
                // read popUpDisplay.isStringButton(0) ? View.VISIBLE : View.GONE
                popUpDisplayIsStringButton0ViewVISIBLEViewGONE = ((popUpDisplayIsStringButton0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read popUpDisplay.title() == null
                popUpDisplayTitleJavaLangObjectNull = (popUpDisplayTitle) == (null);
                // read popUpDisplay.isImageButton(1) ? View.VISIBLE : View.GONE
                popUpDisplayIsImageButton1ViewVISIBLEViewGONE = ((popUpDisplayIsImageButton1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayImageJavaLangObjectNull) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayBodyJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // showCloseButton() returns a Boolean; safeUnbox turns null into false, so a display
            // that leaves it null hides the close button.
            if((dirtyFlags & 0x5L) != 0) {
                if(androidDatabindingViewDataBindingSafeUnboxPopUpDisplayShowCloseButton) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayTitleJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read popUpDisplay.buttons().size()
                popUpDisplayButtonsSize = ((popUpDisplayButtons != null) ? popUpDisplayButtons.size() : 0);
                // read popUpDisplay.body().colorWithAlpha()
                popUpDisplayBodyColorWithAlpha = ((popUpDisplayBody != null) ? popUpDisplayBody.colorWithAlpha() : null);
                // read popUpDisplay.title().colorWithAlpha()
                popUpDisplayTitleColorWithAlpha = ((popUpDisplayTitle != null) ? popUpDisplayTitle.colorWithAlpha() : null);
                // read popUpDisplay.image() == null ? View.GONE : View.VISIBLE
                popUpDisplayImageNullViewGONEViewVISIBLE = ((popUpDisplayImageJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read popUpDisplay.body() == null ? View.GONE : View.VISIBLE
                popUpDisplayBodyNullViewGONEViewVISIBLE = ((popUpDisplayBodyJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read safeUnbox(popUpDisplay.showCloseButton()) ? View.VISIBLE : View.GONE
                popUpDisplayShowCloseButtonViewVISIBLEViewGONE = ((androidDatabindingViewDataBindingSafeUnboxPopUpDisplayShowCloseButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read popUpDisplay.title() == null ? View.GONE : View.VISIBLE
                popUpDisplayTitleNullViewGONEViewVISIBLE = ((popUpDisplayTitleJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // read popUpDisplay.buttons().size() == 0
                popUpDisplayButtonsSizeInt0 = (popUpDisplayButtonsSize) == (0);
            // A null button list counts as size 0, so a display with no list or an empty list
            // hides the button row. The title and body colors likewise fall back to null when
            // their DecoratedString is null.
            if((dirtyFlags & 0x5L) != 0) {
                if(popUpDisplayButtonsSizeInt0) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }


                // read popUpDisplay.buttons().size() == 0 ? View.GONE : View.VISIBLE
                popUpDisplayButtonsSizeInt0ViewGONEViewVISIBLE = ((popUpDisplayButtonsSizeInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Listeners are rebuilt when the handler changes or on a full refresh. If the handler is
        // null they stay null locally, and the assignments below clear the click listeners on all
        // five views.
        if ((dirtyFlags & 0x6L) != 0) {

                // Each cached listener is created on first use and re-pointed at the current
                // handler. setValue returns the listener itself because the handler is non-null
                // here.
                if (handler != null) {
                    // read handler::onClickButton2
                    handlerOnClickButton2AndroidViewViewOnClickListener = (((mHandlerOnClickButton2AndroidViewViewOnClickListener == null) ? (mHandlerOnClickButton2AndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnClickButton2AndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onClickButton1
                    handlerOnClickButton1AndroidViewViewOnClickListener = (((mHandlerOnClickButton1AndroidViewViewOnClickListener == null) ? (mHandlerOnClickButton1AndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnClickButton1AndroidViewViewOnClickListener).setValue(handler));
                    // read handler::close
                    handlerCloseAndroidViewViewOnClickListener = (((mHandlerCloseAndroidViewViewOnClickListener == null) ? (mHandlerCloseAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mHandlerCloseAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // the second button is read only when it is shown as text or as image
        if ((dirtyFlags & 0x1400000L) != 0) {

                // If the list is null the second button stays null, and button2 later receives
                // null.
                if (popUpDisplayButtons != null) {
                    // read popUpDisplay.buttons().get(1)
                    popUpDisplayButtonsGet1 = popUpDisplayButtons.get(1);
                }

            // The image URL is read only for the image form; for a text-only second button the URL
            // stays null.
            if ((dirtyFlags & 0x400000L) != 0) {

                    if (popUpDisplayButtonsGet1 != null) {
                        // read popUpDisplay.buttons().get(1).image()
                        popUpDisplayButtonsGet1Image = popUpDisplayButtonsGet1.image();
                    }
            }
        }
        // the first button is read only when it is shown as text or as image
        if ((dirtyFlags & 0x500L) != 0) {

                if (popUpDisplayButtons != null) {
                    // read popUpDisplay.buttons().get(0)
                    popUpDisplayButtonsGet0 = popUpDisplayButtons.get(0);
                }

            // Example: isStringButton(0) true and isImageButton(0) false set 0x100 but not 0x400.
            // Then get(0) is fetched for button1, its image URL is never read, and imageButton1
            // receives a null URL and is GONE.
            if ((dirtyFlags & 0x400L) != 0) {

                    if (popUpDisplayButtonsGet0 != null) {
                        // read popUpDisplay.buttons().get(0).image()
                        popUpDisplayButtonsGet0Image = popUpDisplayButtonsGet0.image();
                    }
            }
        }

        // Each button view receives its model only when its own predicate holds, so the form of a
        // button that is not used is given null.
        if ((dirtyFlags & 0x5L) != 0) {

                // read popUpDisplay.isStringButton(0) ? popUpDisplay.buttons().get(0) : null
                popUpDisplayIsStringButton0PopUpDisplayButtonsGet0JavaLangObjectNull = ((popUpDisplayIsStringButton0) ? (popUpDisplayButtonsGet0) : (null));
                // read popUpDisplay.isImageButton(0) ? popUpDisplay.buttons().get(0).image() : null
                popUpDisplayIsImageButton0PopUpDisplayButtonsGet0ImageJavaLangObjectNull = ((popUpDisplayIsImageButton0) ? (popUpDisplayButtonsGet0Image) : (null));
                // read popUpDisplay.isImageButton(1) ? popUpDisplay.buttons().get(1).image() : null
                popUpDisplayIsImageButton1PopUpDisplayButtonsGet1ImageJavaLangObjectNull = ((popUpDisplayIsImageButton1) ? (popUpDisplayButtonsGet1Image) : (null));
                // read popUpDisplay.isStringButton(1) ? popUpDisplay.buttons().get(1) : null
                popUpDisplayIsStringButton1PopUpDisplayButtonsGet1JavaLangObjectNull = ((popUpDisplayIsStringButton1) ? (popUpDisplayButtonsGet1) : (null));
        }
        // The text and image forms of a button share one listener, so a click on either form calls
        // the same handler method.
        if ((dirtyFlags & 0x6L) != 0) {

                this.button1.setOnClickListener(handlerOnClickButton1AndroidViewViewOnClickListener);
                this.button2.setOnClickListener(handlerOnClickButton2AndroidViewViewOnClickListener);
                this.closeButton.setOnClickListener(handlerCloseAndroidViewViewOnClickListener);
                this.imageButton1.setOnClickListener(handlerOnClickButton1AndroidViewViewOnClickListener);
                this.imageButton2.setOnClickListener(handlerOnClickButton2AndroidViewViewOnClickListener);
        }
        // Writes every display-driven value in one block, so a change to any single display
        // property rewrites all of these views.
        if ((dirtyFlags & 0x5L) != 0) {

                this.button1.setVisibility(popUpDisplayIsStringButton0ViewVISIBLEViewGONE);
                DataBinder.setupButton(this.button1, popUpDisplayIsStringButton0PopUpDisplayButtonsGet0JavaLangObjectNull);
                this.button2.setVisibility(popUpDisplayIsStringButton1ViewVISIBLEViewGONE);
                DataBinder.setupButton(this.button2, popUpDisplayIsStringButton1PopUpDisplayButtonsGet1JavaLangObjectNull);
                this.closeButton.setVisibility(popUpDisplayShowCloseButtonViewVISIBLEViewGONE);
                this.image.setVisibility(popUpDisplayImageNullViewGONEViewVISIBLE);
                DataBinder.setImageUrl(this.image, popUpDisplayImage);
                this.imageButton1.setVisibility(popUpDisplayIsImageButton0ViewVISIBLEViewGONE);
                DataBinder.setImageUrl(this.imageButton1, popUpDisplayIsImageButton0PopUpDisplayButtonsGet0ImageJavaLangObjectNull);
                this.imageButton2.setVisibility(popUpDisplayIsImageButton1ViewVISIBLEViewGONE);
                DataBinder.setImageUrl(this.imageButton2, popUpDisplayIsImageButton1PopUpDisplayButtonsGet1ImageJavaLangObjectNull);
                // The title's background is a Drawable from the model, whereas the body's
                // background goes through DataBinder.setBackground with the backgroundColor()
                // string.
                ViewBindingAdapter.setBackground(this.mboundView2, popUpDisplayTitleBackgroundDrawable);
                TextViewBindingAdapter.setText(this.mboundView2, popUpDisplayTitleString);
                this.mboundView2.setVisibility(popUpDisplayTitleNullViewGONEViewVISIBLE);
                DataBinder.setTextColor(this.mboundView2, popUpDisplayTitleColorWithAlpha);
                TextViewBindingAdapter.setText(this.mboundView3, popUpDisplayBodyString);
                this.mboundView3.setVisibility(popUpDisplayBodyNullViewGONEViewVISIBLE);
                DataBinder.setBackground(this.mboundView3, popUpDisplayBackgroundColor);
                DataBinder.setTextColor(this.mboundView3, popUpDisplayBodyColorWithAlpha);
                // The button row takes backgroundDrawable(), while backgroundColor() is applied to
                // the body view above.
                ViewBindingAdapter.setBackground(this.mboundView4, popUpDisplayBackgroundDrawable);
                this.mboundView4.setVisibility(popUpDisplayButtonsSizeInt0ViewGONEViewVISIBLE);
        }
    }
    /**
     * Convenience form that uses DataBindingUtil's default component.
     */
    @NonNull
    public static PopUpActivityBasicBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityBasicBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the pop_up_activity_basic layout through DataBindingUtil, which adds the result
        // to root only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<PopUpActivityBasicBinding>inflate(inflater, jp.co.jalmelin.otasukebu.R.layout.pop_up_activity_basic, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PopUpActivityBasicBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityBasicBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the detached view straight to bind, which checks
        // its tag.
        return bind(inflater.inflate(jp.co.jalmelin.otasukebu.R.layout.pop_up_activity_basic, null, false), bindingComponent);
    }
    @NonNull
    public static PopUpActivityBasicBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopUpActivityBasicBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag and throws RuntimeException naming
        // the tag found. A view with no tag fails the same way, because equals(null) is false.
        if (!"layout/pop_up_activity_basic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopUpActivityBasicBinding(bindingComponent, view);
    }
    /**
     * Forwards clicks to onClickButton2; button2 and imageButton2 share one instance.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private net.nortavan.logpop.BasicClickHandler value;
        public OnClickListenerImpl setValue(net.nortavan.logpop.BasicClickHandler value) {
            this.value = value;
            // Returns null for a null handler, so no listener is handed out that has no handler to
            // forward to; onClick calls value without a null check.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickButton2(view);
        }
    }
    /**
     * Forwards clicks on button1 and imageButton1 to onClickButton1.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private net.nortavan.logpop.BasicClickHandler value;
        public OnClickListenerImpl1 setValue(net.nortavan.logpop.BasicClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickButton1(view);
        }
    }
    /**
     * Forwards clicks on closeButton to the handler's close method.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private net.nortavan.logpop.BasicClickHandler value;
        public OnClickListenerImpl2 setValue(net.nortavan.logpop.BasicClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.close(view);
        }
    }
}
