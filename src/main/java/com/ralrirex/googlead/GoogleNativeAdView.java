/*
 * RelativeLayout holding a tint value that starts at AdStyle.defaultBackgroundColor and is
 * returned by getAdsBackgroundcolor, plus a VisibilityChecker built in initAdView.
 *
 * An ad container view that releases its ad controller when it is taken off the window. On detach,
 * onDetachedFromWindow reads the controller field once and walks a three-level state machine. Each
 * level hashes its current state string and XORs it with its own mask to pick a case. Cases either
 * move to another state or jump out to an enclosing level. The walk ends in one of two returns:
 * one calls destroy on the controller and the other does nothing, and any exception thrown on the
 * way is ignored.
 */
package com.ralrirex.googlead;

import android.content.Context;
import android.widget.RelativeLayout;
import unnamed.AdStyle;
import unnamed.DisplayUtils;
import unnamed.VisibilityChecker;

/**
 * Layout container that owns an AdController reference and destroys it during detach.
 */
public class GoogleNativeAdView extends RelativeLayout {

    /**
     * Null until initAdView is called; each call replaces it with a new instance.
     */
    public VisibilityChecker adState;

    public int tintColorRes = AdStyle.defaultBackgroundColor;

    public int getAdsBackgroundcolor() {
        return tintColorRes;
    }

    public final void initAdView(Context context) {
        adState = new VisibilityChecker(context);
    }

    public GoogleNativeAdView(Context context) {
        super(context);
    }

    /**
     * Public and assigned by outside code; onDetachedFromWindow reads it once and may call destroy
     * on it, and the field is not cleared afterwards.
     */
    public AdController adController;
    /**
     * Computed once per instance from DisplayUtils.dpToPx(3) when the view is constructed.
     */
    public int marginRight = DisplayUtils.dpToPx(3);

    @Override
    public void onDetachedFromWindow() {
        // The superclass detach runs first and outside the try, so the platform's own detach work
        // is done before any ad cleanup is attempted.
        super.onDetachedFromWindow();
        try {
            // Copying the field into a local means every step of the state walk, including the
            // null test and the destroy call, sees the same reference even if the field is
            // reassigned meanwhile.
            AdController controller = this.adController;
            // Flattened control flow: each state string's hash selects the next step.
            String state = "\u06e4\u06db\u06e1\u06e0\u06d9\u06e2\u06df\u06db\u06dc\u06d8\u06d8\u06df\u06e7\u06da\u06e8\u06d8\u06eb\u06eb\u06e5\u06d8\u06ec\u06db\u06e6\u06d8\u06e2\u06e5\u06e2\u06d9\u06db\u06e7\u06e6\u06eb\u06d8\u06eb\u06db\u06ec\u06df\u06db\u06d7\u06d6\u06d6\u06da\u06e1\u06e5\u06dc\u06d8\u06e8\u06db\u06e6\u06d8\u06e7\u06df\u06e5\u06dc\u06d9\u06dc\u06d8\u06e7\u06d9\u06d8";
            // The label lets the nested loops hand a new outer state back here with continue
            // outer, so the outer switch dispatches again.
            outer: while (true) {
                // A case is chosen by the string's hashCode XORed with 0x14262443; each nested
                // level uses a different mask, so the case values are only meaningful within their
                // own switch.
                switch (state.hashCode() ^ 0x14262443) {
                    // Moves to another state without doing any work.
                    case -1500936156:
                        state = "\u06da\u06e8\u06eb\u06e5\u06df\u06d7\u06e2\u06d9\u06e5\u06d8\u06e7\u06d6\u06e6\u06d8\u06e7\u06ec\u06dc\u06d8\u06d7\u06df\u06db\u06e4\u06d7\u06dc\u06d7\u06e0\u06dc\u06e8\u06d6\u06d7\u06d8\u06e0\u06e6\u06da\u06e5\u06e5\u06da\u06e1\u06d6\u06d7\u06d9\u06e6\u06e5\u06e1\u06d8\u06ec\u06d8\u06d9\u06df\u06e4\u06d6\u06d9\u06e8\u06e1\u06d8\u06e6\u06e8\u06d7\u06df\u06db\u06e6\u06d8\u06e5\u06eb\u06e4\u06e6\u06e4\u06d6\u06d8\u06e0\u06e5\u06df\u06e2\u06d8\u06db\u06dc\u06e5\u06d9\u06e7\u06e0\u06da\u06e5\u06e8\u06ec\u06da\u06d6";
                        continue;
                    // Enters the second-level machine. That loop never exits normally; it leaves
                    // only through continue outer, so this case never falls into the next one.
                    case 159649515:
                        {
                            String innerState = "\u06e1\u06e8\u06e0\u06e8\u06da\u06e5\u06d8\u06d6\u06e7\u06dc\u06e4\u06e2\u06e7\u06e4\u06e6\u06e1\u06d7\u06df\u06e1\u06e2\u06e5\u06e2\u06d6\u06da\u06e5\u06eb\u06e8\u06da\u06eb\u06db\u06d8\u06dc\u06e6\u06e4\u06da\u06e5\u06dc\u06d8\u06e4\u06db\u06d8\u06df\u06db\u06e1\u06e6\u06df\u06e6\u06ec\u06d9\u06d7\u06e8\u06d8\u06d8\u06da\u06d6\u06e5\u06e8\u06eb\u06eb\u06e4\u06e1\u06d6\u06d8\u06ec\u06d8\u06d6\u06df\u06ec\u06dc\u06d8\u06db\u06e6\u06db\u06df\u06d8\u06d9\u06db\u06e5\u06d8\u06e7\u06e1\u06d8\u06d8\u06db\u06db\u06e6\u06d8";
                            inner: while (true) {
                                // Same dispatch scheme with mask 0x3c7b7d0a; innerState is local
                                // to this block and starts fresh each time the outer case is
                                // entered.
                                switch (innerState.hashCode() ^ 0x3c7b7d0a) {
                                    case -735370341:
                                        state = "\u06db\u06e0\u06e8\u06d8\u06eb\u06e8\u06e1\u06e1\u06d7\u06e1\u06ec\u06d8\u06e7\u06d8\u06e1\u06e4\u06dc\u06d8\u06e8\u06e2\u06d6\u06e0\u06d9\u06d8\u06d8\u06ec\u06ec\u06e4\u06e5\u06e7\u06db\u06da\u06e1\u06da\u06db\u06e6\u06e8\u06e1\u06e7\u06eb\u06df\u06d7\u06e1\u06e7\u06e4\u06d7\u06e5\u06e1\u06e2\u06e4\u06e0\u06e1\u06e5\u06e1\u06e7\u06eb\u06da\u06df\u06e4\u06e4\u06e2\u06e7\u06df\u06d8\u06da\u06e8\u06e1\u06d9\u06e2\u06d8\u06eb\u06da\u06df\u06d8\u06e1\u06e6\u06df\u06eb\u06d6\u06e5\u06e5\u06e0\u06e2\u06d8\u06d8";
                                        // Sets the next outer state and abandons the inner loop so
                                        // the outer switch re-dispatches.
                                        continue outer;
                                    case 509478524:
                                        state = "\u06e0\u06d6\u06e7\u06d6\u06e6\u06e0\u06d8\u06e5\u06df\u06e2\u06e5\u06e6\u06d8\u06e6\u06d6\u06d9\u06e5\u06db\u06e5\u06e5\u06df\u06db\u06d8\u06e4\u06e4\u06da\u06ec\u06e2\u06d9\u06d9\u06e4\u06e1\u06e8\u06e7\u06e8\u06e8\u06e7\u06d8\u06d8\u06df\u06ec\u06da\u06e7\u06e6\u06d8\u06e1\u06eb\u06dc\u06e6\u06d9\u06e4\u06e8\u06eb\u06df\u06e6\u06d9\u06da\u06d7\u06e1\u06e2\u06d9\u06e5\u06d6\u06d8\u06e1\u06d6\u06e1\u06d8\u06e4\u06d8\u06df\u06d7\u06e6\u06d7\u06da\u06d9\u06e8";
                                        continue outer;
                                    case 938151828:
                                        {
                                            // Third-level machine; it leaves only through continue
                                            // inner, which sets a new innerState, so case
                                            // 938151828 never falls through to case 1593953732.
                                            String branchState = "\u06e4\u06e1\u06d8\u06d8\u06ec\u06dc\u06d7\u06dc\u06d6\u06e0\u06d6\u06e1\u06d8\u06e2\u06da\u06e8\u06e0\u06e6\u06d6\u06d8\u06e0\u06e7\u06d8\u06d8\u06d9\u06db\u06e1\u06ec\u06e2\u06da\u06d8\u06eb\u06e5\u06d8\u06d9\u06d7\u06d8\u06e0\u06eb\u06e6\u06dc\u06e8\u06df\u06db\u06d7\u06e1\u06d8\u06e2\u06e0\u06d6\u06db\u06eb\u06eb\u06e1\u06e8\u06d8\u06e2\u06e5\u06e6\u06d8\u06d8\u06eb\u06ec\u06e8\u06d8\u06dc\u06e0\u06e6\u06e5\u06d8\u06e5\u06e4\u06e0\u06e6\u06e2\u06db\u06d8\u06d6\u06e7\u06d8";
                                            while (true) {
                                                switch (branchState.hashCode() ^ 0x9cb9890d) {
                                                    case -592264451:
                                                        innerState = "\u06db\u06e4\u06eb\u06d9\u06d9\u06e8\u06dc\u06e8\u06e8\u06e7\u06eb\u06e6\u06e4\u06e8\u06d8\u06d8\u06d7\u06eb\u06ec\u06db\u06e1\u06e0\u06e6\u06e8\u06e7\u06d8\u06da\u06dc\u06d7\u06e1\u06d9\u06e5\u06d8\u06db\u06e4\u06e0\u06d9\u06d7\u06da\u06d7\u06e1\u06e4\u06d6\u06e7\u06e4\u06d7\u06d6\u06db\u06e8\u06e5\u06d8\u06d6\u06ec\u06d6\u06d6\u06e7\u06e6\u06df\u06e8\u06e7\u06d8\u06e8\u06df\u06dc\u06d8\u06e6\u06d9\u06db";
                                                        continue inner;
                                                    case -297133155:
                                                        // The only choice in the walk that depends on data:
                                                        // the next state depends on whether the controller
                                                        // copied at the start is null.
                                                        branchState = controller != null
                                                                ? "\u06d7\u06e7\u06e2\u06e7\u06d6\u06d8\u06d7\u06d8\u06e1\u06d8\u06dc\u06e0\u06e1\u06da\u06d9\u06eb\u06db\u06dc\u06db\u06d9\u06eb\u06e6\u06d8\u06e4\u06e4\u06e8\u06d8\u06d9\u06dc\u06e4\u06ec\u06eb\u06e0\u06e1\u06ec\u06d8\u06e5\u06e0\u06e5\u06e2\u06eb\u06db\u06e7\u06d6\u06d8\u06db\u06da\u06e5\u06d8\u06e2\u06eb\u06e4\u06db\u06e7\u06e8\u06d8\u06d8\u06df\u06dc\u06d8\u06e4\u06e5\u06e2\u06e4\u06e5\u06da\u06e1\u06e2\u06d7\u06d9\u06e5\u06d6\u06e5\u06d9\u06dc\u06dc\u06db"
                                                                : "\u06db\u06d8\u06e6\u06d8\u06ec\u06da\u06eb\u06d6\u06df\u06e5\u06d8\u06e7\u06da\u06d9\u06dc\u06e7\u06e4\u06e6\u06d9\u06d8\u06d8\u06e8\u06e6\u06e0\u06d9\u06ec\u06d8\u06e4\u06e4\u06eb\u06dc\u06d7\u06e8\u06e8\u06df\u06e7\u06d9\u06e4\u06dc\u06d8\u06db\u06d8\u06e8\u06d8\u06e0\u06e1\u06d8\u06d8\u06e5\u06e2\u06e5\u06d8\u06e0\u06e0\u06d8\u06e8\u06e5\u06eb\u06eb\u06e0\u06e6\u06d8\u06e8\u06db\u06e4\u06ec\u06d7\u06d6\u06dc\u06d6\u06dc\u06dc\u06d8\u06da\u06da\u06e5\u06e8\u06da\u06e5\u06e8\u06d8";
                                                        continue;
                                                    case -281120486:
                                                        branchState = "\u06d9\u06e8\u06db\u06db\u06df\u06e6\u06d8\u06e7\u06e5\u06e2\u06e5\u06eb\u06e0\u06eb\u06d6\u06d8\u06ec\u06dc\u06e1\u06d8\u06e7\u06da\u06df\u06e0\u06e0\u06e1\u06d8\u06e4\u06eb\u06d8\u06da\u06e5\u06e5\u06dc\u06df\u06e1\u06e1\u06eb\u06ec\u06d7\u06e5\u06d8\u06e4\u06dc\u06e0\u06db\u06df\u06e6";
                                                        continue;
                                                    case 33068040:
                                                        innerState = "\u06ec\u06d6\u06e8\u06d8\u06d7\u06e1\u06e8\u06e0\u06d8\u06eb\u06e5\u06e8\u06e5\u06e2\u06e2\u06d9\u06eb\u06eb\u06ec\u06da\u06db\u06e5\u06d8\u06e4\u06e2\u06da\u06e8\u06df\u06e1\u06d8\u06e6\u06eb\u06e8\u06dc\u06e6\u06d6\u06d8\u06da\u06df\u06d8\u06e5\u06d7\u06db\u06d6\u06d7\u06e2\u06d9\u06d6\u06df";
                                                        continue inner;
                                                    // Default keeps the same state, so the same hash is
                                                    // computed again; the walk moves forward only when
                                                    // the state matches a listed case.
                                                    default:
                                                        continue;
                                                }
                                            }
                                        }
                                    case 1593953732:
                                        innerState = "\u06e1\u06e7\u06ec\u06da\u06e5\u06e4\u06d7\u06ec\u06e2\u06e8\u06d6\u06e0\u06d7\u06e5\u06e8\u06d7\u06e1\u06d9\u06df\u06e4\u06da\u06df\u06e1\u06ec\u06eb\u06e1\u06e7\u06e0\u06d8\u06d7\u06da\u06d7\u06e6\u06d8\u06e0\u06d8\u06e8\u06df\u06df\u06e4\u06e2\u06db\u06ec\u06e2\u06e7\u06e5\u06d8\u06ec\u06d9\u06e4\u06df\u06d9\u06e7\u06e0\u06da\u06dc\u06db\u06d8\u06e6\u06da\u06e8\u06e7\u06d9\u06dc\u06d8";
                                        continue;
                                    // Unmatched inner states repeat the inner switch with the
                                    // state unchanged.
                                    default:
                                        continue;
                                }
                            }
                        }
                    // Reached only through continue outer from the nested machines or from an
                    // initial state that hashes here; the loops above never fall through into it.
                    case 267396562:
                        // Releases the ad; any exception it throws, including one from calling it
                        // on a null reference, is swallowed by the catch below.
                        controller.destroy();
                        // Ends the method after the controller is destroyed.
                        return;
                    // Ends the method without calling destroy.
                    case 729810739:
                        return;
                    // An unmatched outer state repeats the outer switch with the same value.
                    default:
                        continue;
                }
            }
        } catch (Exception e) {
            // Failures while releasing the ad are ignored on detach.
        }
    }
}
