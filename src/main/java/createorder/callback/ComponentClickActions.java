/*
 * Collects eight static click hooks for an OnComponentClickListener, some taking a name or text
 * and some taking insured-info layouts. Each body is empty, so none of them reads its arguments,
 * calls the listener or throws on null.
 */
package createorder.callback;

import com.galravo.module_createorder.widget.InsuredInfoChildLayout;
import com.galravo.module_createorder.widget.InsuredInfoLayout;
import com.galravo.module_createorder.widget.MainInsuredInfoLayout;
import com.galravo.module_login.listener.OnComponentClickListener;

public final class ComponentClickActions {
    public static void dispatchClick(OnComponentClickListener listener) {
    }

    public static void dispatchClickNamed(OnComponentClickListener listener, String name) {
    }

    /**
     * Passing null for either layout has no effect, since the empty body reads neither.
     */
    public static void dispatchMainInsuredClick(OnComponentClickListener listener, MainInsuredInfoLayout mainLayout, InsuredInfoChildLayout childLayout) {
    }

    public static void dispatchInsuredClick(OnComponentClickListener listener, InsuredInfoLayout layout, InsuredInfoChildLayout childLayout) {
    }

    public static void dispatchChildClick(OnComponentClickListener listener, InsuredInfoChildLayout childLayout) {
    }

    public static void dispatchClickWithText(OnComponentClickListener listener, String text) {
    }

    public static void dispatchDefaultClick(OnComponentClickListener listener) {
    }

    public static void dispatchRefreshClick(OnComponentClickListener listener) {
    }
}
