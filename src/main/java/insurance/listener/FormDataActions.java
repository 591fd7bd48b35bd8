/*
 * Three static hooks for a form-data listener; the save hook takes a FormBean and a login type,
 * but no body uses any argument.
 */
package insurance.listener;

import com.galravo.base.db.entity.FormBean;
import com.galravo.insurance.listener.OnFormDataListener;

public final class FormDataActions {
    public static void notifyFormLoaded(OnFormDataListener listener) {
    }

    public static void notifyFormSaved(OnFormDataListener listener, FormBean formBean, String loginType) {
    }

    public static void notifyFormCleared(OnFormDataListener listener) {
    }
}
